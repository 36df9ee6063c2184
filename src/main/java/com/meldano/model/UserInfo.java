/*
 * Plain holder for user details; MyApplication.getUserInfo fills only uid, username, phone, start
 * and transfer_fee from SharedPreferences, so the other fields stay null there.
 */
package com.meldano.model;

/**
 * des   用户信息
 */

public class UserInfo {
    public String phone;
    public String username;
    public String start;
    public String uid;
    public String score;
    public String wechat;
    public String alipay;
    public String zhi_bank;
    public String id_bank;
    public String PW;
    public String name_bank;
    public String tel;//隐藏手机号
    public String real_name;  //真实姓名
    public String id_num;  //身份证号
    public String transfer_fee;  //是否能转让  1 能
}
