package com.meldano.model;

/**
 * des 首页
 item1: 矿机数量 有效矿机口  待激活矿机口

 item2:总资产：
 线下现金(余额)：    提现：  充值：
 是否绑定钱包    钱包地址： 是否有效   有效矿机口

 item3: 升级包  最新消息

 item4：  发布区资产：
 挂单
 未交易的挂单（挂单一半手续费+冻结的）
 理财     冻结的
 换币余额      冻结的
 交易中（即匹配与对方双双确认后交易时间才开始）

 item5：发布区
 买入/卖出/理财/交易


 */

public class HomeInfo {
    /**
     * Every figure on the home screen is a string, including counts and amounts, so parse before
     * any arithmetic.
     */
    public String effect_count; //有效矿机
    public String start;         //待激活矿机
    public String money;     //  线下现金(余额)
    public String wallet_address;    //   是否绑定钱包
    public String machine; //         有效矿机口
    public String today_price;    //     最新消息
    public String release_amount;   //       挂单 卖出
    public String dongjie;         //     冻结金额
    public String team_count;    //理财
}
