/*
 * Lists sale orders in the shared record row, passing each item's order number, time, amount and
 * status to RecordAdapter's row filler.
 */
package com.meldano.adapter;

import android.content.Context;
import android.view.View;

import com.meldano.model.SellRecordInfo;

import java.util.List;

public class SellRecordAdapter extends RecordAdapter<SellRecordInfo> {
    public SellRecordAdapter(Context context, List<SellRecordInfo> list) {
        super(context, list);
    }

    public void Update(List<SellRecordInfo> list) {
        replace(list);
    }

    @Override
    protected void bind(View row, SellRecordInfo info, int position) {
        bind(row, position, info.ordersn, info.createtime, info.money, info.status);
    }
}
