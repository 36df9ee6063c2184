// Stand-in for handmark PullToRefresh's PullToRefreshGridView (library not served): a GridView (given the layout's attributes) inside PullToRefreshBase.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {
    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView grid = new GridView(context, attrs);
        // This stub leaves the grid with no id, where the library gives it its own generated
        // gridview id.
        grid.setId(View.NO_ID);
        return grid;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    @Override
    protected boolean isAtTop() {
        GridView g = getRefreshableView();
        return g.getChildCount() == 0 || g.getFirstVisiblePosition() == 0 && g.getChildAt(0).getTop() >= g.getPaddingTop();
    }

    @Override
    protected boolean isAtBottom() {
        GridView g = getRefreshableView();
        int n = g.getChildCount();
        return n == 0 || g.getLastVisiblePosition() == g.getCount() - 1 && g.getChildAt(n - 1).getBottom() <= g.getHeight() - g.getPaddingBottom();
    }
}
