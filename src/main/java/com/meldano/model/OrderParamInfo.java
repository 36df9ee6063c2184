package com.meldano.model;

/**
 * [{"id":"1","name":"每日转账手续费","value":"0","name_en":"dailyFee"},
 * {"id":"2","name":"不省钱手续费","value":"200","name_en":"transferFee"},
 * {"id":"3","name":"融资每日最高上涨","value":"100","name_en":"addPercent"},
 * {"id":"4","name":"单号最大额（天）","value":"1","name_en":"maxVal"},
 * {"id":"5","name":"推荐配对率","value":"80","name_en":"recommendRate"},
 * {"id":"6","name":"升级费用 (会员)","value":"20","name_en":"memberUpFee"},
 * {"id":"7","name":"升级费用 (彩鹭)","value":"50","name_en":"shadowUpFee"},
 * {"id":"8","name":"升级费用 (黑天鹅)","value":"500","name_en":"swanUpFee"},
 * {"id":"9","name":"升级费用 (白天鹅)","value":"1000","name_en":"swanWhiteFee"},
 * {"id":"10","name":"管理1 (会员)","value":"90000","name_en":"member"},
 * {"id":"11","name":"管理1 (彩鹭)","value":"80000","name_en":"shadow"},
 * {"id":"12","name":"管理1 (黑天鹅)","value":"100000","name_en":"swan"},
 * {"id":"13","name":"提现费率","value":"10","name_en":"cashFee"},
 * {"id":"14","name":"每日配对上限","value":"10000","name_en":"matchMax"},
 * {"id":"15","name":"交易保证金(天)","value":"20","name_en":"tradeBond"},
 * {"id":"16","name":"交易手续费(天)","value":"3","name_en":"tradeFee"},
 * {"id":"17","name":"外币交易转入","value":"0","name_en":"fromAddress"},
 * {"id":"18","name":"外币交易转出","value":"0","name_en":"toAddress"},
 * {"id":"19","name":"存在货币(币种类型)","value":"CNY","name_en":"moneyType"},
 * {"id":"20","name":"报单最大密值(天数)","value":"300","name_en":"maxVal2"},
 * {"id":"21","name":"交易价格(启)","value":"0.8","name_en":"deal_price_1"},
 * {"id":"22","name":"交易价格(末)","value":"1.2","name_en":"deal_price_2"},
 * {"id":"23","name":"跟踪价格","value":"1.2","name_en":"price"},
 * {"id":"24","name":"每日提现最大额度","value":"10000","name_en":"maxDayMoney"},
 * {"id":"25","name":"报单审核金额","value":"10000","name_en":"verifyVal"},
 * {"id":"26","name":"每日领取","value":"2","name_en":"dailyGet"},
 * {"id":"27","name":"升级费用 (新升级专用) (黑天鹅 =》白天鹅)","value":"500","name_en":"upFeeNew"},
 * {"id":"28","name":"积分报单","value":"0.1","name_en":"scoreRate"},
 * {"id":"29","name":"日常起扣点","value":"10","name_en":"dayStart"},
 * {"id":"30","name":"保留两位的理财收益周期(天)","value":"10","name_en":"holdStart"},
 * {"id":"32","name":"转账手续费","value":"8","name_en":"usdtFee"},
 * {"id":"33","name":"转账出手续费","value":"8","name_en":"setUsdtFee"},
 * {"id":"34","name":"普通补单锁单","value":"24","name_en":"lockTime"},
 * {"id":"35","name":"加速补单锁单","value":"1","name_en":"acceLockTime"},
 * {"id":"37","name":"桥接佣金","value":"8","name_en":"bridge_ratio"},
 * {"id":"38","name":"本息理财周期月  新用户","value":"1","name_en":"prinFinaLimit"},
 * {"id":"39","name":"通证挂单手续费(返佣)","value":"20","name_en":"bondBuyRate"},
 * {"id":"40","name":"报单交易手续费转币释放比例","value":"5","name_en":"convert_fee_ratio"},
 * {"id":"41","name":"保证金转币释放比例","value":"10","name_en":"convert_bond_ratio"}]
 */

public class OrderParamInfo {
    /**
     * Every field is a float, unlike the string models. An unset field reads as 0.0f, and amounts
     * keep only about seven significant digits.
     */
    public float deal_bond;//保证金
    /**
     * The same two values also exist as floats in TransactionBean.
     */
    public float deal_fee; //手续费
    public float today_price; //当前价格
    /**
     * Above 16777216 a float cannot hold every whole number exactly, because it has a 24-bit
     * mantissa.
     */
    public float money;
    public float ex_percent; //挂单手续费
    public float add_percent; //涨盈率
    /**
     * price_high and price_low are floats here but strings in TransactionBean, so convert them
     * before comparing across the two.
     */
    public float price_high; //最高价
    public float price_low; //最低价
}
