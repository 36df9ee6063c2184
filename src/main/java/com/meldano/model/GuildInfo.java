package com.meldano.model;

/**
 * des  报单
 * 序号  用户名 挂单量 星排等级  操作
 */

public class GuildInfo {
    public String real_name;
    public String phone;
    public String id;
    public String username;
    public String max;
    public String star;
    /**
     * Both flags are kept as strings, so compare them by text.
     */
    public String update_status;
    public String is_trade;

}
