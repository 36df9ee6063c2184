package com.meldano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldano.R;
import com.meldano.model.MoneyType;

import java.util.List;

public class MoneyTypeAdapter extends BaseAdapter {
    private Context context;
    private List<MoneyType> list;

    public MoneyTypeAdapter(Context context, List<MoneyType> list) {
        this.context = context;
        this.list = list;
    }

    public void updata(List<MoneyType> list) {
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
        MoneyType info = list.get(position);
        ((TextView) convertView).setText(info.remark);
        return convertView;
    }
}
