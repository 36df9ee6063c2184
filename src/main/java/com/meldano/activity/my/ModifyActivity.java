/*
 * Menu for changing passwords. The login and secondary password buttons both open
 * ModifyPwActivity, differing only in the "type" extra: "1" for the login button and "2" for the
 * secondary one. The return button closes the screen.
 */
package com.meldano.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meldano.R;
import com.meldano.activity.BaseActivity;

public class ModifyActivity extends BaseActivity {
    @BindView(R.id.tv_title) TextView tvTitle;


    @Override protected void initView() {
        tvTitle.setText("修改密码");
    }


    @Override protected int getLayoutId() {
        return R.layout.activity_modify;
    }


    @Override protected void afterCreate(Bundle savedInstanceState) {

    }


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tv_return, R.id.btn_login_pw, R.id.btn_second_pw})
    public void onViewClicked(View view) {
        // Stays null for the return button, so only the two password buttons start an activity.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.tv_return:
                finish();
                break;
            case R.id.btn_login_pw:
                intent = new Intent(ModifyActivity.this, ModifyPwActivity.class);
                intent.putExtra("type", "1");
                break;
            case R.id.btn_second_pw:
                intent = new Intent(ModifyActivity.this, ModifyPwActivity.class);
                intent.putExtra("type", "2");
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
}
