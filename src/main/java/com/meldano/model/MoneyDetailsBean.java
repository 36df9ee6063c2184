/*
 * Groups a remark, a list of MoneyType remarks and a list of MoneyDetailsInfo log rows.
 */
package com.meldano.model;

import java.util.List;

public class MoneyDetailsBean {
    public String remark;//本月总支出
    public List<MoneyType> remark_list;
    public List<MoneyDetailsInfo> log_list;
}
