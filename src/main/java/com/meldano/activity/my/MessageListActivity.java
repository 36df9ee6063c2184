/*
 * Lists the user's messages. initView attaches the adapter to an empty list and requests
 * "User/my_message" with an empty parameter map. A successful reply replaces the infos field and
 * the adapter's data, while a failed one only shows its message. Tapping a row opens
 * MessageDetailsActivity with that row's id.
 */
package com.meldano.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.meldano.R;
import com.meldano.activity.BaseActivity;
import com.meldano.adapter.MessageListAdapter;
import com.meldano.api.ResponseData;
import com.meldano.model.MyMessageInfo;
import com.meldano.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    @BindView(R.id.tv_title)
    TextView           tvTitle;
    @BindView(R.id.list)
    ListView           list;
    MessageListAdapter adapter;
    /**
     * Replaced by each successful reply. onItemClick reads rows from this field by position, so it
     * has to stay the list last given to the adapter.
     */
    private List<MyMessageInfo> infos;

    @Override
    public void getDataSuccess(String data, String type) {
        super.getDataSuccess(data, type);
        ResponseData<List<MyMessageInfo>> responseData = gson.fromJson(data, new TypeToken<ResponseData<List<MyMessageInfo>>>
            () {
        }.getType());
        if ("1".equals(responseData.getFlag())) {
            infos = responseData.getData();
            adapter.Update(infos);
        } else {
            ToastUtils.showShort(responseData.getMsg());
        }
    }


    @Override
    protected void initView() {
        tvTitle.setText("我的消息");
        list.setOnItemClickListener(this);
        infos = new ArrayList<>();
        adapter = new MessageListAdapter(this, infos);
        list.setAdapter(adapter);
        // Clearing the shared map means this request goes out with no parameters.
        map.clear();
        SendRequest(this, "User/my_message");
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_messagelist;
    }


    @Override
    protected void afterCreate(Bundle savedInstanceState) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.tv_return)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, MessageDetailsActivity.class);
        // The id is passed under "mid", the key MessageDetailsActivity reads.
        intent.putExtra("mid", infos.get(position).id);
        startActivity(intent);
    }
}
