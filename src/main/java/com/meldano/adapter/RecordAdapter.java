/*
 * Base for the buy and sell record lists: both use item_record and fill it through the
 * six-argument bind, which labels order number, amount and status and shows the revoke button only
 * for status "0". One listener, set through setListener, gets the position of the row whose button
 * was tapped.
 */
package com.meldano.adapter;

import android.content.Context;
import android.view.View;

import com.meldano.R;

import java.util.List;

abstract class RecordAdapter<T> extends RowAdapter<T> {
    private BuyRecordAdapter.OnRevokeListener listener;

    RecordAdapter(Context context, List<T> list) {
        super(context, list, R.layout.item_record);
    }

    public void setListener(BuyRecordAdapter.OnRevokeListener listener) {
        this.listener = listener;
    }

    void bind(View row, final int position, String ordersn, String createtime, String money, String status) {
        text(row, R.id.tv_ordersn, "订单号:" + ordersn);
        text(row, R.id.tv_time, createtime);
        text(row, R.id.tv_money, "金额:" + money);
        text(row, R.id.tv_status, "状态:" + status);
        View btn = row.findViewById(R.id.btn_revoke);
        // Set on every bind because rows are reused: a row that once showed status "0" must hide
        // the button for other statuses.
        btn.setVisibility("0".equals(status) ? View.VISIBLE : View.GONE);
        // A new click listener each bind captures this bind's position, so a reused row reports
        // the item it shows now.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time, so a listener set after binding still receives
                // taps; with none set taps do nothing.
                if (listener != null) {
                    listener.OnRevoke(position);
                }
            }
        });
    }
}
