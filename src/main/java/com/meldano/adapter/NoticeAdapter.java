/*
 * Lists notices with title and time, in item_notice; Update swaps in a new list and redraws.
 */
package com.meldano.adapter;

import android.content.Context;
import android.view.View;

import com.meldano.R;
import com.meldano.model.NoticeInfo;

import java.util.List;

public class NoticeAdapter extends RowAdapter<NoticeInfo> {
    public NoticeAdapter(Context context, List<NoticeInfo> list) {
        super(context, list, R.layout.item_notice);
    }

    public void Update(List<NoticeInfo> list) {
        replace(list);
    }

    @Override
    protected void bind(View row, NoticeInfo info, int position) {
        text(row, R.id.tv_title, info.ntitle);
        text(row, R.id.tv_time, info.ntime);
    }
}
