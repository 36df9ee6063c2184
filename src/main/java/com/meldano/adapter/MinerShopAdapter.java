/*
 * Lists miners on sale with name, and labelled price, expected earnings and term, in
 * item_miner_shop; UpDate swaps in a new list and redraws.
 */
package com.meldano.adapter;

import android.content.Context;
import android.view.View;

import com.meldano.R;
import com.meldano.model.MinerShopInfo;

import java.util.List;

public class MinerShopAdapter extends RowAdapter<MinerShopInfo> {
    public MinerShopAdapter(Context context, List<MinerShopInfo> list) {
        super(context, list, R.layout.item_miner_shop);
    }

    public void UpDate(List<MinerShopInfo> list) {
        replace(list);
    }

    @Override
    protected void bind(View row, MinerShopInfo info, int position) {
        text(row, R.id.tv_name, info.name);
        text(row, R.id.tv_per, "价格:" + info.per);
        text(row, R.id.tv_producing, "预计收益:" + info.producing);
        text(row, R.id.tv_endtime, "期限:" + info.endtime);
    }
}
