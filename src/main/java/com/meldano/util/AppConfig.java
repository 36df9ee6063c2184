/*
 * Constants shared across the app: two base API URLs, a local database name and version, an APK
 * file name, and the addresses of static notice pages.
 */
package com.meldano.util;

public class AppConfig {
    /**
     * Both base URLs end with a slash, so paths appended to them need no leading slash.
     */
    public static final String FORMAL_URL = "https://www.formal-api.example/Web/";
    public static final String TEST_URL = "http://www.test-api.example/Web/";

    public static final String DB_NAME = "baibaoxiang.db";
    public static final int DB_VERSION = 1;    //数据库版本

    public static final String APK_NAME = "Shares.apk";//Shares
    public static final String JIANJIE = "http://www.notice-pages.example/notice26.html";//简介

    public static final String FUTURES = "http://www.notice-pages.example/notice19.html";//期货基本知识
    public static final String K_line = "http://www.notice-pages.example/notice20.html";//k 线图入门知识
    public static final String NOUN = "http://www.notice-pages.example/notice21.html";//名词解释
    public static final String CAPITAL = "http://www.notice-pages.example/notice22.html";//资本论
    public static final String FINANCIAL = "http://www.notice-pages.example/notice23.html";//我的产品
    public static final String PRODUCT = "http://www.notice-pages.example/notice24.html";//理财知识

}
