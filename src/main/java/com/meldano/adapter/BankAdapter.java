/*
 * Lists bank entries, one name per row, in the item_text layout; updata swaps in a new list and
 * redraws.
 */
package com.meldano.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.meldano.R;
import com.meldano.model.BankInfo;

import java.util.List;

public class BankAdapter extends RowAdapter<BankInfo> {
    public BankAdapter(Context context, List<BankInfo> list) {
        super(context, list, R.layout.item_text);
    }

    public void updata(List<BankInfo> list) {
        replace(list);
    }

    /**
     * The cast needs the root of item_text to be a TextView.
     */
    @Override
    protected void bind(View row, BankInfo info, int position) {
        ((TextView) row).setText(info.name);
    }
}
