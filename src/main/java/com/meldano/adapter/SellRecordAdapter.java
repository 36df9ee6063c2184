package com.meldano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldano.R;
import com.meldano.model.SellRecordInfo;

import java.util.List;

public class SellRecordAdapter extends BaseAdapter {
    private Context context;
    private List<SellRecordInfo> list;
    private BuyRecordAdapter.OnRevokeListener listener;

    public SellRecordAdapter(Context context, List<SellRecordInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void Update(List<SellRecordInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setListener(BuyRecordAdapter.OnRevokeListener listener) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_record, parent, false);
        }
        SellRecordInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_ordersn)).setText("订单号:" + info.ordersn);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(info.createtime);
        ((TextView) convertView.findViewById(R.id.tv_money)).setText("金额:" + info.money);
        ((TextView) convertView.findViewById(R.id.tv_status)).setText("状态:" + info.status);
        View btn = convertView.findViewById(R.id.btn_revoke);
        btn.setVisibility("0".equals(info.status) ? View.VISIBLE : View.GONE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnRevoke(position);
                }
            }
        });
        return convertView;
    }
}
