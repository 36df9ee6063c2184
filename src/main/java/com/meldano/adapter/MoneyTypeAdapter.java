/*
 * Lists money types, one remark per row, in the item_text layout; updata swaps in a new list and
 * redraws.
 */
package com.meldano.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.meldano.R;
import com.meldano.model.MoneyType;

import java.util.List;

public class MoneyTypeAdapter extends RowAdapter<MoneyType> {
    public MoneyTypeAdapter(Context context, List<MoneyType> list) {
        super(context, list, R.layout.item_text);
    }

    public void updata(List<MoneyType> list) {
        replace(list);
    }

    /**
     * The cast needs the root of item_text to be a TextView.
     */
    @Override
    protected void bind(View row, MoneyType info, int position) {
        ((TextView) row).setText(info.remark);
    }
}
