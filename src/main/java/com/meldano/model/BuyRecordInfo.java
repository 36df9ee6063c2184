package com.meldano.model;

/**
 * des   买入记录
 */

public class BuyRecordInfo {
    /**
     *   交易时间  交易方式  交易状态  交易单量  交易金额
     */
    public String id;
    public String money;
    public String ordersn;
    public String createtime;  //交易时间
    /**
     * Compare status as text, e.g. "6", not as an int.
     */
    public String status;    //0 投卖单 1 卖方已支付 2 已完成 6交易完成 7强制完成'
}
