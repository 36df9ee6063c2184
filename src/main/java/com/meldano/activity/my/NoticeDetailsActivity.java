/*
 * Shows a single notice from the "title", "time" and "content" extras that NoticeActivity
 * supplies, with no network request; the back button closes it.
 */
package com.meldano.activity.my;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meldano.R;
import com.meldano.activity.BaseActivity;

/**
 * 功能描述：公告详情界面
 ******/
public class NoticeDetailsActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_notice_title)
    TextView tvNoticeTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_content)
    TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_details;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        tvTitle.setText("公告详情");
        // A missing extra gives null, which TextView shows as empty text.
        tvNoticeTitle.setText(getIntent().getStringExtra("title"));
        tvContent.setText(getIntent().getStringExtra("content"));
        tvTime.setText(getIntent().getStringExtra("time"));
    }

    @OnClick(R.id.tv_return)
    public void onViewClicked() {
        finish();
    }
}
