/*
 * One message-list entry with id, title, status and reply time strings.
 */
package com.meldano.model;

/**
 * des  我的消息
 */

public class MyMessageInfo {
    public String id;
    public String title;
    public String status;
    public String reply_time;
}
