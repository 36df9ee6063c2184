package com.meldano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldano.R;
import com.meldano.model.TransferAccountInfo;

import java.util.List;

public class TransferRecordAdapter extends BaseAdapter {
    private Context context;
    private List<TransferAccountInfo> list;

    public TransferRecordAdapter(Context context, List<TransferAccountInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void Update(List<TransferAccountInfo> list) {
        this.list = list;
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_transfer_record, parent, false);
        }
        TransferAccountInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_username)).setText("用户:" + info.username);
        ((TextView) convertView.findViewById(R.id.tv_money)).setText("金额:" + info.money);
        ((TextView) convertView.findViewById(R.id.tv_remark)).setText(info.remark);
        ((TextView) convertView.findViewById(R.id.tv_remark2)).setText(info.remark2);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(info.time);
        return convertView;
    }
}
