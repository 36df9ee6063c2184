package com.meldano.model;

/**
 * des  点入单   列表
 * <p>
 * 点击进入详情：
 *            单号   时间
 * 点击出现窗口：
 * 卖家账号  【点击复制】   【拨打号码】
 * 支付宝   张三   账号
 * 微信  张三   账号
 */

public class OrderDetailsInfo {
    /**
     * uid  => 发布人id
     * use_time   => 时间
     */

    public String pay_img;   //收款二维码
    public String pay_way;
    //    id          单号
    public String status;  //1 等待买家付款 2卖家等待确认收款 3申诉中 4成功 5失败 6交易完成 7强制完成
    public String per;
    public String bond;     //保证金
    public String fee;    //手续费
    public String buyer;
    public String seller;
    public String createtime;
    public String type;    //1充值 2报单 3挂单5手续费5配对6解冻 7点入8桥接9代数10升级11日常费用12购买码子13释放14服务费15理财16理财转入17转出18转出手续费  19对接
    public String ordersn;
    /**
     * Only numeric field here; other times such as createtime stay strings.
     */
    public long use_time;
    public String uid; //当前用户
    public String id;
    public String money;
    public String account;
    public String num;
    public String to_phone;
    public String to_user;
}
