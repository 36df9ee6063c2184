/*
 * Lists transfers with labelled user and amount, two remarks and time, in item_transfer_record;
 * Update swaps in a new list and redraws.
 */
package com.meldano.adapter;

import android.content.Context;
import android.view.View;

import com.meldano.R;
import com.meldano.model.TransferAccountInfo;

import java.util.List;

public class TransferRecordAdapter extends RowAdapter<TransferAccountInfo> {
    public TransferRecordAdapter(Context context, List<TransferAccountInfo> list) {
        super(context, list, R.layout.item_transfer_record);
    }

    public void Update(List<TransferAccountInfo> list) {
        replace(list);
    }

    @Override
    protected void bind(View row, TransferAccountInfo info, int position) {
        text(row, R.id.tv_username, "用户:" + info.username);
        text(row, R.id.tv_money, "金额:" + info.money);
        text(row, R.id.tv_remark, info.remark);
        text(row, R.id.tv_remark2, info.remark2);
        text(row, R.id.tv_time, info.time);
    }
}
