package com.meldano.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldano.R;
import com.meldano.model.MyMinerInfo;
import com.meldano.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MyMinerAdapter extends BaseAdapter {
    private Context context;
    private List<MyMinerInfo> list;
    // End of each row's countdown, on the elapsedRealtime clock.
    private long[] ends;
    private List<CountDownTimer> timers = new ArrayList<>();

    public MyMinerAdapter(Context context, List<MyMinerInfo> list) {
        this.context = context;
        setList(list);
    }

    public void UpDate(List<MyMinerInfo> list) {
        cancelAllTimers();
        setList(list);
        notifyDataSetChanged();
    }

    public void cancelAllTimers() {
        for (CountDownTimer timer : timers) {
            timer.cancel();
        }
        timers.clear();
    }

    private void setList(List<MyMinerInfo> list) {
        this.list = list;
        ends = new long[getCount()];
        for (int i = 0; i < ends.length; i++) {
            long s = 0;
            try {
                s = Long.parseLong(list.get(i).end_time.trim());
            } catch (Exception e) {
            }
            ends[i] = SystemClock.elapsedRealtime() + s * 1000;
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_miner, parent, false);
        }
        MyMinerInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(info.name);
        ((TextView) convertView.findViewById(R.id.tv_producing)).setText("预计收益:" + info.producing);
        ((TextView) convertView.findViewById(R.id.tv_producing_money)).setText("累计收益:" + info.producing_money);
        ((TextView) convertView.findViewById(R.id.tv_endtime)).setText("到期时间:" + info.endtime);
        final TextView tvCount = convertView.findViewById(R.id.tv_countdown);
        // A reused row view drops the timer of the row it showed before.
        CountDownTimer old = (CountDownTimer) tvCount.getTag();
        if (old != null) {
            old.cancel();
            timers.remove(old);
        }
        CountDownTimer timer = new CountDownTimer(ends[position] - SystemClock.elapsedRealtime(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvCount.setText("剩余:" + DateUtil.strDateTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                tvCount.setText("已到期");
            }
        };
        tvCount.setTag(timer);
        timers.add(timer);
        timer.start();
        return convertView;
    }
}
