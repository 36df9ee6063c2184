package com.meldano.model;

/**
 * des  我的服务
 */

public class MyMinerInfo {
    public String endtime;//到期时间     时间
    public String producing;//预计收益
    public String name;    //名称
    public String producing_money;      //累计收益
    /**
     * Separate from endtime above; the two keys map to different fields.
     */
    public String end_time;
}
