package com.meldano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldano.R;
import com.meldano.model.TransactionInfo;

import java.util.List;

public class TransactionAdapter extends BaseAdapter {
    private Context context;
    private List<TransactionInfo> list;
    private String type;
    private onClick listener;

    public interface onClick {
        void OnListener(int position);
    }

    public TransactionAdapter(Context context, List<TransactionInfo> list, String type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    public void Updat(List<TransactionInfo> list, String type) {
        this.list = list;
        this.type = type;
        notifyDataSetChanged();
    }

    public void setListener(onClick listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_transaction, parent, false);
        }
        TransactionInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_username)).setText(info.username);
        ((TextView) convertView.findViewById(R.id.tv_per)).setText("单价:" + info.per);
        ((TextView) convertView.findViewById(R.id.tv_num)).setText("数量:" + info.num);
        TextView btn = convertView.findViewById(R.id.btn_deal);
        btn.setText("0".equals(type) ? "出售" : "购买");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnListener(position);
                }
            }
        });
        return convertView;
    }
}
