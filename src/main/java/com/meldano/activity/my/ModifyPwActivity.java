/*
 * Lets the user change either the login password or a second password, chosen by the "type" intent
 * extra. The right-hand button checks that the two new entries match and puts the old and new
 * passwords through RSAUtui.encryptDataByPublicKey into the shared request map. It then sends them
 * to the endpoint for the current mode. getDataSuccess toasts the server message and, on flag "1",
 * either opens the login screen or closes this one.
 */
package com.meldano.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.meldano.R;
import com.meldano.activity.BaseActivity;
import com.meldano.activity.login.LoginActivity;
import com.meldano.api.ResponseData;
import com.meldano.model.UserInfo;
import com.meldano.util.RSAUtui;
import com.meldano.util.ToastUtils;

/**
 * 功能描述： 修改密码界面
 ******/
public class ModifyPwActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_pw)
    EditText etPw;
    @BindView(R.id.et_new_pw)
    EditText etNewPw;
    @BindView(R.id.et_confirm_pw)
    EditText etConfirmPw;
    @BindView(R.id.btn_forget)
    TextView btnForget;
    /**
     * Mode from the "type" extra: "1" means the login password and any other value the second
     * password; it picks the title, whether the forget link shows, and the endpoint.
     */
    private String type;
    @BindView(R.id.tv_right)
    TextView tvRight;

    @Override
    public void getDataSuccess(String data, String type) {
        super.getDataSuccess(data, type);
        ResponseData<UserInfo> responseData = gson.fromJson(data, new TypeToken<ResponseData<UserInfo>>() {
        }.getType());
        ToastUtils.showShort(responseData.getMsg());
        if ("1".equals(responseData.getFlag())) {
            if ("User/change_login".equals(type)) {
                // After a login-password change the login screen is opened without finishing this
                // one; a second-password change just closes this screen.
                Intent intent = new Intent(ModifyPwActivity.this, LoginActivity.class);
                startActivity(intent);
            } else
                finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_pw;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        // The caller must supply this extra, since equals is called on it directly.
        type = getIntent().getStringExtra("type");
        tvTitle.setText(type.equals("1") ? "修改登录密码" : "修改二级密码");
        btnForget.setVisibility(type.equals("1") ? View.GONE : View.VISIBLE);
        tvRight.setText("完成");
    }
    @OnClick({R.id.btn_forget, R.id.tv_return,R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_forget:
                Intent intent = new Intent(ModifyPwActivity.this, ForgetSecondActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_return:
                finish();
                break;
            case R.id.tv_right:
                // The map is cleared first so keys from an earlier request are not sent; on a
                // mismatch it stays empty and nothing is sent.
                map.clear();
                // Only the two new entries are compared, as plain strings: "abc" against "abd"
                // shows the toast and stops, while two empty fields count as matching.
                if (!etNewPw.getText().toString().equals(etConfirmPw.getText().toString())) {
                    ToastUtils.showShort("2次输入密码不一致，请重新输入");
                    return;
                }
                map.put("old", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etPw.getText().toString()), publicKey));
                map.put("new", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etNewPw.getText().toString()), publicKey));
                if ("1".equals(type)) {
                    SendRequest(this, "User/change_login");
                } else {
                    SendRequest(this, "User/change_save");
                }
                break;
        }
    }
}
