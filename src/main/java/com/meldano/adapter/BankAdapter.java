package com.meldano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldano.R;
import com.meldano.model.BankInfo;

import java.util.List;

public class BankAdapter extends BaseAdapter {
    private Context context;
    private List<BankInfo> list;

    public BankAdapter(Context context, List<BankInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void updata(List<BankInfo> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text, parent, false);
        }
        BankInfo info = list.get(position);
        ((TextView) convertView).setText(info.name);
        return convertView;
    }
}
