package com.meldano.model;

/**
 * des  矿机码子
 */

public class MinerShopInfo {
    /**
     * Rates and dates are strings; parse them before any calculation.
     */
    public String per;//挖矿
    public String producing;//预计收益
    public String name;//名称
    public String id;
    public String endtime;
}
