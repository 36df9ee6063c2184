package com.meldano.model;

/**
 * des  实时
 */

public class KdataInfo {

    public String id;

    /**
     * One price point of TransactionBean.kdata; value and time stay strings.
     */
    public String value;  //价格

    public String create_time; //时间
}
