package com.meldano.model;

import java.util.List;

/**
 * des  卖出
 */

public class SellRecordBean {
    /**
     * Same shape as BuyRecordBean; only the row type differs.
     */
    public List<SellRecordInfo> list;
    public String order_price;    //挂单
    public String match_price;   //成交
}
