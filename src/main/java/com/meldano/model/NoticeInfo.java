package com.meldano.model;

/**
 * des 消息内容
 */

public class NoticeInfo {
    // ntitle 表示title   ntime 表示time  ncontent 备注
    public String ntitle;
    /**
     * ntime is a string, not a number like use_time.
     */
    public String ntime;
    public String ncontent;
}
