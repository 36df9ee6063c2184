/*
 * Base for the app's list adapters: holds the item list and one row layout, inflates a row only
 * when the ListView has none to reuse, and hands it with its item and position to the subclass's
 * bind. replace swaps the list and asks the ListView to redraw.
 */
package com.meldano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

abstract class RowAdapter<T> extends BaseAdapter {
    private Context context;
    /**
     * Package-visible so a subclass can assign it directly; null counts as an empty list.
     */
    List<T> list;
    private int layout;

    RowAdapter(Context context, List<T> list, int layout) {
        this.context = context;
        this.list = list;
        this.layout = layout;
    }

    void replace(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * The row must hold a TextView with that id, or the cast or setText call throws.
     */
    static void text(View row, int id, CharSequence text) {
        ((TextView) row.findViewById(id)).setText(text);
    }

    protected abstract void bind(View row, T item, int position);

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // No null check: the ListView asks only for positions below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the row the parent's layout parameters
            // while leaving the ListView to add it.
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        // Reused rows come here too, so each bind must set every view it changes.
        bind(convertView, list.get(position), position);
        return convertView;
    }
}
