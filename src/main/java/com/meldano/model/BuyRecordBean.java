package com.meldano.model;

import java.util.List;

/**
 * des  买入
 */

public class BuyRecordBean {
    /**
     * One entry per buy record; the two prices beside it are strings.
     */
    public List<BuyRecordInfo> list;
    public String order_price;    //挂单
    public String match_price;   //成交
}
