/*
 * One flow row with remark, remark2, money, time and username, all as strings.
 */
package com.meldano.model;

/**
 * des  流水信息  转让列表
 * 1注册2日常领取3充值4提现5转账6转入7转出8手续费 12购买码子13解冻14服务费15理财16理财转入17转出18转出手续费’
 */

public class TransferAccountInfo {

    public String remark;
    public String money;
    public String time;
    public String remark2;
    public String username;
}
