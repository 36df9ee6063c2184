/*
 * One balance-log row with type, time, remark, money and allmoney, all kept as strings.
 */
package com.meldano.model;

/**
 * des  余额明细
 */

public class MoneyDetailsInfo {
    public String log_type;
    public String time;
    public String remark;
    public String money;
    public String allmoney;
}
