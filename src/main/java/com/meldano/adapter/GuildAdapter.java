/*
 * Lists guild members by rank with name and two of their values, in item_guild; Update swaps in a
 * new list and redraws.
 */
package com.meldano.adapter;

import android.content.Context;
import android.view.View;

import com.meldano.R;
import com.meldano.model.GuildInfo;

import java.util.List;

public class GuildAdapter extends RowAdapter<GuildInfo> {
    public GuildAdapter(Context context, List<GuildInfo> list) {
        super(context, list, R.layout.item_guild);
    }

    public void Update(List<GuildInfo> list) {
        replace(list);
    }

    @Override
    protected void bind(View row, GuildInfo info, int position) {
        // Ranks are 1-based: the row at position 0 shows "1".
        text(row, R.id.tv_num, String.valueOf(position + 1));
        text(row, R.id.tv_username, info.username);
        text(row, R.id.tv_max, info.max);
        text(row, R.id.tv_star, info.star);
    }
}
