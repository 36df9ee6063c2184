/*
 * Signs a user in with a phone number and password, both RSA-encrypted into the shared request
 * map, then routes on the reply's flag. Flag "1" saves the user's uid and transfer fee in the
 * application object, opens the home page and closes the login screen. Flag "2" saves the same
 * values but opens the profile form, with this screen left below it. Any other flag only toasts
 * the message.
 */
package com.meldano.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.meldano.R;
import com.meldano.activity.BaseActivity;
import com.meldano.activity.home.HomePageActivity;
import com.meldano.activity.home.PerfectActivity;
import com.meldano.api.ResponseData;
import com.meldano.model.UserInfo;
import com.meldano.util.RSAUtui;
import com.meldano.util.ToastUtils;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_pw)
    EditText etPw;

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void getDataSuccess(String data, String type) {
        super.getDataSuccess(data, type);
        ResponseData<UserInfo> responseData = gson.fromJson(data, new TypeToken<ResponseData<UserInfo>>() {
        }.getType());
        ToastUtils.showShort(responseData.getMsg());
        // The message is shown for every reply, so a failed login reports the server's text and
        // stays on this screen.
        if ("1".equals(responseData.getFlag())) {
            UserInfo userInfo = responseData.getData();
            myApplication.SaveUserInfo(userInfo.uid, userInfo.transfer_fee);
            Intent intent = new Intent(this, HomePageActivity.class);
            startActivity(intent);
            finish();
        } else if ("2".equals(responseData.getFlag())) {
            UserInfo userInfo = responseData.getData();
            myApplication.SaveUserInfo(userInfo.uid, userInfo.transfer_fee);

            // There is no finish here, so leaving the profile form returns to login.
            Intent intent = new Intent(this, PerfectActivity.class);
            startActivity(intent);
        }
    }

    @OnClick({R.id.btn_login, R.id.btn_register, R.id.btn_forget})
    public void onViewClicked(View view) {
        // Stays null for the login button, which sends a request instead of opening a screen. The
        // other two buttons set it, and the shared startActivity below opens their screen without
        // closing this one.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.btn_login:
                map.clear();
                map.put("tel", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etAccount.getText().toString()), publicKey));
                map.put("usrPwd", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etPw.getText().toString()), publicKey));
                SendRequest(this, "Login/login");
                break;
            case R.id.btn_register:
                intent = new Intent(this, RegisterActivity.class);
                break;
            case R.id.btn_forget:
                intent = new Intent(this, ForgetPwActivityActivity.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
}
