/*
 * Lists the user's messages with title, a labelled status and reply time, in item_message; Update
 * swaps in a new list and redraws.
 */
package com.meldano.adapter;

import android.content.Context;
import android.view.View;

import com.meldano.R;
import com.meldano.model.MyMessageInfo;

import java.util.List;

public class MessageListAdapter extends RowAdapter<MyMessageInfo> {
    public MessageListAdapter(Context context, List<MyMessageInfo> list) {
        super(context, list, R.layout.item_message);
    }

    public void Update(List<MyMessageInfo> list) {
        replace(list);
    }

    @Override
    protected void bind(View row, MyMessageInfo info, int position) {
        text(row, R.id.tv_title, info.title);
        text(row, R.id.tv_status, "状态:" + info.status);
        text(row, R.id.tv_time, info.reply_time);
    }
}
