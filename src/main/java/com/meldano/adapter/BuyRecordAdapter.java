/*
 * Lists purchase orders in the shared record row, passing each item's order number, time, amount
 * and status to RecordAdapter's row filler; OnRevokeListener is the type RecordAdapter calls when
 * a row's revoke button is tapped.
 */
package com.meldano.adapter;

import android.content.Context;
import android.view.View;

import com.meldano.model.BuyRecordInfo;

import java.util.List;

public class BuyRecordAdapter extends RecordAdapter<BuyRecordInfo> {
    public interface OnRevokeListener {
        void OnRevoke(int position);
    }

    public BuyRecordAdapter(Context context, List<BuyRecordInfo> list) {
        super(context, list);
    }

    public void Update(List<BuyRecordInfo> list) {
        replace(list);
    }

    @Override
    protected void bind(View row, BuyRecordInfo info, int position) {
        bind(row, position, info.ordersn, info.createtime, info.money, info.status);
    }
}
