// Stand-in for handmark PullToRefresh's PullToRefreshBase (library not served): a drag down at the top or up at the bottom of the held view asks the listener to refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public enum Mode { BOTH }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final int touchSlop;
    private Mode mode;
    private OnRefreshListener2<T> listener;
    private boolean scrollingWhileRefreshing, refreshing, downAtTop, downAtBottom;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isAtTop();

    protected abstract boolean isAtBottom();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshing = enabled;
    }

    public boolean isPullToRefreshEnabled() {
        return mode != null;
    }

    /**
     * Only clears the flag, as this stub has no loading view to hide.
     */
    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (refreshing && !scrollingWhileRefreshing) return true;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            downAtTop = isAtTop();
            downAtBottom = isAtBottom();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && isPullToRefreshEnabled() && listener != null) {
            // The listener fires on release once the finger has moved past the touch slop, and no
            // header or footer is shown, unlike the library, which draws a loading layout that
            // follows the drag.
            float dy = ev.getY() - downY;
            if (dy > touchSlop && downAtTop) {
                refreshing = true;
                listener.onPullDownToRefresh(this);
            } else if (dy < -touchSlop && downAtBottom) {
                refreshing = true;
                listener.onPullUpToRefresh(this);
            }
        }
        super.dispatchTouchEvent(ev);
        return true;
    }
}
