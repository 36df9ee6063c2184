package com.meldano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldano.R;
import com.meldano.model.MyMessageInfo;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    private Context context;
    private List<MyMessageInfo> list;

    public MessageListAdapter(Context context, List<MyMessageInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void Update(List<MyMessageInfo> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
        }
        MyMessageInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(info.title);
        ((TextView) convertView.findViewById(R.id.tv_status)).setText("状态:" + info.status);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(info.reply_time);
        return convertView;
    }
}
