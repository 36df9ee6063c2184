package com.meldano.model;

/**
 * des  银行卡
 */

public class BankInfo {
    /**
     * Only field on this model; the bank name is kept as text.
     */
    public String name;//银行名称
}
