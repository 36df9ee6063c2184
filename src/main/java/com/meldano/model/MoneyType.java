package com.meldano.model;

/**
 * des  提款
 */

public class MoneyType {
    /**
     * Only field; each entry of remark_list carries one such label.
     */
    public String remark;  // 佣金红利 奖励补拨  奖励金
}
