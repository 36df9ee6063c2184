package com.meldano.model;

/**
 * des 挂单
 * // uid   用户id  id 序号  username 用户名   num 单价   per 挂单量
 * deal_bond       保证金
 * deal_fee        手续费
 */

public class TransactionInfo {
    public String uid;
    public String id;
    public String username;
    public String per;  //单量
    /**
     * num is an int, so a fractional unit price cannot be held.
     */
    public int num;    //单价
}
