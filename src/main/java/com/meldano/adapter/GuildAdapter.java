package com.meldano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldano.R;
import com.meldano.model.GuildInfo;

import java.util.List;

public class GuildAdapter extends BaseAdapter {
    private Context context;
    private List<GuildInfo> list;

    public GuildAdapter(Context context, List<GuildInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void Update(List<GuildInfo> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_guild, parent, false);
        }
        GuildInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_num)).setText(String.valueOf(position + 1));
        ((TextView) convertView.findViewById(R.id.tv_username)).setText(info.username);
        ((TextView) convertView.findViewById(R.id.tv_max)).setText(info.max);
        ((TextView) convertView.findViewById(R.id.tv_star)).setText(info.star);
        return convertView;
    }
}
