/*
 * Bundles price summary strings, kdata points as KdataInfo and TransactionInfo rows; only
 * deal_bond and deal_fee are floats, so they hold numbers directly.
 */
package com.meldano.model;

import java.util.List;

/**
 * des  交易
 */

public class TransactionBean {
    public String total_num;//SRC发行总量
    public String price_high;//最高价
    public String price_low;//最低价
    public String average_price;//挂单均价
    public String today_price; //今日参考价
    public List<KdataInfo> kdata;
    public List<TransactionInfo> list;
    public float deal_bond;
    public float deal_fee;
}
