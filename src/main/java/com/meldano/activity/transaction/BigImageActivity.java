/*
 * Shows one image full screen. initView sets the title and has the shared imageLoader load the
 * address passed as the "url" extra into ivImage, and the return button closes the screen.
 */
package com.meldano.activity.transaction;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meldano.R;
import com.meldano.activity.BaseActivity;

public class BigImageActivity extends BaseActivity {


    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_title)
    TextView tvTitle;



    @Override
    protected void initView() {
        tvTitle.setText("查看大图");

        // The address comes straight from the launching intent. This screen neither checks nor
        // changes it.
        imageLoader.displayImage(getIntent().getStringExtra("url"), ivImage);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bigimage;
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
}
