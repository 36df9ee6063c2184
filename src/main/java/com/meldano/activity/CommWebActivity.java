/*
 * Shows a web page inside the app: initView puts the starting intent's title on the header and
 * loads its URL, and the return button closes the screen.
 */
package com.meldano.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.meldano.R;

/**
 * Shows the page of the "url" extra under the "title" extra.
 */
public class CommWebActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.web_view)
    WebView webView;

    @Override
    protected void initView() {
        tvTitle.setText(getIntent().getStringExtra("title"));
        // A plain WebViewClient keeps links the page follows inside this WebView instead of
        // passing them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

    }

    @OnClick(R.id.tv_return)
    public void onViewClicked() {
        finish();
    }
}
