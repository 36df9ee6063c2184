/*
 * Pairs a usermoney string with a list of TransferAccountInfo flow rows.
 */
package com.meldano.model;

import java.util.List;

/**
 * des
 * 流水列表
 */

public class TransferAccountBean {
    public String usermoney;
    public List<TransferAccountInfo> list;
}
