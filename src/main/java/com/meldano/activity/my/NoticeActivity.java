/*
 * Lists system notices and opens one in detail. initView attaches an adapter over an empty list
 * and requests User/system. On flag "1", getDataSuccess swaps in the returned list; otherwise it
 * toasts the message. Tapping a row passes that notice's title, time and content as extras to
 * NoticeDetailsActivity.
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
import com.meldano.adapter.NoticeAdapter;
import com.meldano.api.ResponseData;
import com.meldano.model.NoticeInfo;
import com.meldano.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述： 系统公告界面
 ******/
public class NoticeActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.list_notice)
    ListView listNotice;
    /**
     * Reassigned to the list from each successful reply; the click handler reads this field at
     * click time, so a tapped position is looked up in the latest reply's list.
     */
    private List<NoticeInfo> infos;
    private NoticeAdapter noticeAdapter;

    @Override
    public void getDataSuccess(String data, String type) {
        super.getDataSuccess(data, type);
        ResponseData<List<NoticeInfo>> responseData = gson.fromJson(data, new TypeToken<ResponseData<List<NoticeInfo>>>() {
        }.getType());
        if ("1".equals(responseData.getFlag())) {
            infos=responseData.getData();
            noticeAdapter.Update(infos);
        } else {
            ToastUtils.showShort(responseData.getMsg());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        tvTitle.setText("系统公告");
        infos=new ArrayList<>();
        // The adapter starts on an empty list so the ListView can be wired before the reply
        // arrives.
        noticeAdapter=new NoticeAdapter(this,infos);
        listNotice.setAdapter(noticeAdapter);
        SendRequest(this, "User/system");
        listNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NoticeActivity.this, NoticeDetailsActivity.class);
                // The keys "title", "time" and "content" are the ones NoticeDetailsActivity reads.
                intent.putExtra("title", infos.get(position).ntitle);
                intent.putExtra("time", infos.get(position).ntime);
                intent.putExtra("content", infos.get(position).ncontent);
                startActivity(intent);
            }
        });
    }

    @OnClick(R.id.tv_return)
    public void onViewClicked() {
        finish();
    }
}
