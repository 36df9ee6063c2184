/*
 * Shows the user's mining machines, fetched from the "Trading/my_machine" endpoint, in a list.
 * initView installs an empty adapter and sends the request. getDataSuccess passes a successful
 * reply to the adapter, and onDestroy cancels the adapter's timers.
 */
package com.meldano.activity.home;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.meldano.R;
import com.meldano.activity.BaseActivity;
import com.meldano.adapter.MyMinerAdapter;
import com.meldano.api.ResponseData;
import com.meldano.model.MyMinerInfo;

import java.util.ArrayList;
import java.util.List;

public class MyMinerActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.list_miner)
    ListView listMiner;
    private MyMinerAdapter adapter;
    private List<MyMinerInfo> myMinerInfos;

    @Override
    public void getDataSuccess(String data, String type) {
        super.getDataSuccess(data, type);
        ResponseData<List<MyMinerInfo>> responseData = gson.fromJson(data, new TypeToken<ResponseData<List<MyMinerInfo>>>() {
        }.getType());
        // Only a flag of "1" updates the list. Any other reply is ignored with no message, unlike
        // on the bank list screen.
        if ("1".equals(responseData.getFlag())) {
            myMinerInfos = responseData.getData();
            adapter.UpDate(myMinerInfos);
        }
    }

    @Override
    protected void initView() {
        tvTitle.setText("我的矿机");
        myMinerInfos = new ArrayList<>();
        adapter = new MyMinerAdapter(this, myMinerInfos);
        listMiner.setAdapter(adapter);
        Request();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_miner;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    @OnClick(R.id.tv_exit)
    public void onViewClicked() {
        finish();
    }


    private void Request() {
        // Empties the inherited map before calling SendRequest, so no entries from an earlier
        // request remain in it.
        map.clear();
        SendRequest(this, "Trading/my_machine");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter exists only after initView, and this check prevents a crash if the activity
        // is destroyed before then. Here super.onDestroy runs first, the reverse of
        // HomePageActivity's order.
        if (adapter != null) {
            adapter.cancelAllTimers();
        }
    }
}
