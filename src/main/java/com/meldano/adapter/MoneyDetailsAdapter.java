/*
 * Lists balance changes with remark, labelled amount and labelled balance after the change, and
 * time, in item_money_details; updata swaps in a new list and redraws.
 */
package com.meldano.adapter;

import android.content.Context;
import android.view.View;

import com.meldano.R;
import com.meldano.model.MoneyDetailsInfo;

import java.util.List;

public class MoneyDetailsAdapter extends RowAdapter<MoneyDetailsInfo> {
    public MoneyDetailsAdapter(Context context, List<MoneyDetailsInfo> list) {
        super(context, list, R.layout.item_money_details);
    }

    public void updata(List<MoneyDetailsInfo> list) {
        replace(list);
    }

    @Override
    protected void bind(View row, MoneyDetailsInfo info, int position) {
        text(row, R.id.tv_remark, info.remark);
        text(row, R.id.tv_money, "金额:" + info.money);
        text(row, R.id.tv_allmoney, "余额:" + info.allmoney);
        text(row, R.id.tv_time, info.time);
    }
}
