/*
 * Lists trade offers with user, labelled unit price and labelled quantity, and one action button
 * whose label comes from type: "0" gives the sell label, any other value the buy label. A tap on
 * the button sends the row position to the onClick listener. Updat changes type and list together
 * so the labels redraw with the new list.
 */
package com.meldano.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.meldano.R;
import com.meldano.model.TransactionInfo;

import java.util.List;

public class TransactionAdapter extends RowAdapter<TransactionInfo> {
    private String type;
    private onClick listener;

    public interface onClick {
        void OnListener(int position);
    }

    public TransactionAdapter(Context context, List<TransactionInfo> list, String type) {
        super(context, list, R.layout.item_transaction);
        this.type = type;
    }

    /**
     * type is set before replace so the redraw it triggers uses the new label.
     */
    public void Updat(List<TransactionInfo> list, String type) {
        this.type = type;
        replace(list);
    }

    public void setListener(onClick listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(View row, TransactionInfo info, final int position) {
        text(row, R.id.tv_username, info.username);
        text(row, R.id.tv_per, "单价:" + info.per);
        text(row, R.id.tv_num, "数量:" + info.num);
        TextView btn = row.findViewById(R.id.btn_deal);
        btn.setText("0".equals(type) ? "出售" : "购买");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing; the field is read at tap time.
                if (listener != null) {
                    listener.OnListener(position);
                }
            }
        });
    }
}
