/*
 * Lists the user's miners with a live countdown per row. setEnds turns each item's end_time, read
 * as seconds remaining, into an end time on the elapsedRealtime clock when the list arrives, so a
 * row bound again later still counts to the same moment. bind starts a CountDownTimer for each
 * bound row, tags it on the row's countdown view and records it in timers, so cancelAllTimers can
 * stop them all; UpDate cancels them before swapping the list.
 */
package com.meldano.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.meldano.R;
import com.meldano.model.MyMinerInfo;
import com.meldano.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MyMinerAdapter extends RowAdapter<MyMinerInfo> {
    // End of each row's countdown, on the elapsedRealtime clock.
    private long[] ends;
    /**
     * Timers now running; bind adds to it and cancelAllTimers empties it.
     */
    private List<CountDownTimer> timers = new ArrayList<>();

    public MyMinerAdapter(Context context, List<MyMinerInfo> list) {
        super(context, list, R.layout.item_my_miner);
        setEnds();
    }

    public void UpDate(List<MyMinerInfo> list) {
        // Stops the old timers first so they no longer write into row views that will show other
        // items.
        cancelAllTimers();
        this.list = list;
        // Must run before notifyDataSetChanged, since bind reads ends[position] and ends must
        // match the new list's size.
        setEnds();
        notifyDataSetChanged();
    }

    public void cancelAllTimers() {
        for (CountDownTimer timer : timers) {
            timer.cancel();
        }
        timers.clear();
    }

    private void setEnds() {
        // getCount is 0 for a null list, giving an empty array.
        ends = new long[getCount()];
        for (int i = 0; i < ends.length; i++) {
            long s = 0;
            try {
                // Example: end_time " 90 " trims to 90, so the end is now plus 90000 ms; text that
                // fails to parse leaves s at 0, and that row ends at once.
                s = Long.parseLong(list.get(i).end_time.trim());
            } catch (Exception e) {
            }
            ends[i] = SystemClock.elapsedRealtime() + s * 1000;
        }
    }

    @Override
    protected void bind(View row, MyMinerInfo info, int position) {
        text(row, R.id.tv_name, info.name);
        text(row, R.id.tv_producing, "预计收益:" + info.producing);
        text(row, R.id.tv_producing_money, "累计收益:" + info.producing_money);
        text(row, R.id.tv_endtime, "到期时间:" + info.endtime);
        final TextView tvCount = row.findViewById(R.id.tv_countdown);
        // A reused row view drops the timer of the row it showed before.
        CountDownTimer old = (CountDownTimer) tvCount.getTag();
        if (old != null) {
            old.cancel();
            timers.remove(old);
        }
        // If the end has already passed the length is zero or negative, and CountDownTimer goes
        // straight to onFinish, showing the expired text.
        CountDownTimer timer = new CountDownTimer(ends[position] - SystemClock.elapsedRealtime(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvCount.setText("剩余:" + DateUtil.strDateTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // The expired label replaces the remaining-time text.
                tvCount.setText("已到期");
            }
        };
        tvCount.setTag(timer);
        timers.add(timer);
        timer.start();
    }
}
