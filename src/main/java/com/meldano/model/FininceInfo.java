package com.meldano.model;

/**
 * des 理财
 *
 *
 *

 【货币种类】    当前版本只支持人民币
 【总投资额】    所有理财投入的人民币总和
 【回报】
 【操作】

 */

public class FininceInfo {
    public String money;    //回报
    public String machine;  //参与机单
    public String dongjie;  //操作 冻结
    /**
     * Amounts arrive as strings, so parse them before any arithmetic.
     */
    public String total_money; //总投资额
}
