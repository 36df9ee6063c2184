package com.meldano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldano.R;
import com.meldano.model.MinerShopInfo;

import java.util.List;

public class MinerShopAdapter extends BaseAdapter {
    private Context context;
    private List<MinerShopInfo> list;

    public MinerShopAdapter(Context context, List<MinerShopInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void UpDate(List<MinerShopInfo> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_miner_shop, parent, false);
        }
        MinerShopInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(info.name);
        ((TextView) convertView.findViewById(R.id.tv_per)).setText("价格:" + info.per);
        ((TextView) convertView.findViewById(R.id.tv_producing)).setText("预计收益:" + info.producing);
        ((TextView) convertView.findViewById(R.id.tv_endtime)).setText("期限:" + info.endtime);
        return convertView;
    }
}
