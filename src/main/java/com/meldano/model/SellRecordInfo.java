package com.meldano.model;

public class SellRecordInfo {
    public String id;
    public String ordersn;
    public String money;
    public String createtime;   //交易时间

    /**
     * Code 1 here means the buyer paid, unlike code 1 in BuyRecordInfo.
     */
    public String status;//  0 投卖单 1 买方已支付 2 卖方已确认 6交易完成 7强制完成'
}
