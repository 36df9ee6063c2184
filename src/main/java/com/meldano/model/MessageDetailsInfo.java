/*
 * Holds one message's title, content and time, plus its reply and reply time.
 */
package com.meldano.model;

/**
 * des   留言详情
 */

public class MessageDetailsInfo {
    public String title;
    public String content;
    public String time;
    public String reply;
    public String reply_time;
}
