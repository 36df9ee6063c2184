package com.meldano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldano.R;
import com.meldano.model.NoticeInfo;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {
    private Context context;
    private List<NoticeInfo> list;

    public NoticeAdapter(Context context, List<NoticeInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void Update(List<NoticeInfo> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notice, parent, false);
        }
        NoticeInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(info.ntitle);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(info.ntime);
        return convertView;
    }
}
