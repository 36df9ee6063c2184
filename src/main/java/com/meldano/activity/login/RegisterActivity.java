/*
 * Creates an account in two requests. The code button sends the RSA-encrypted phone number, and a
 * flag "1" reply starts a 60-second countdown that locks the button and shows the seconds left.
 * The register button sends the name, phone, password, SMS code and invitation code, and a flag
 * "1" reply closes the screen. getDataSuccess parses only replies whose request type matches one
 * of these two. Any other type gets nothing beyond the base handling.
 */
package com.meldano.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.meldano.R;
import com.meldano.activity.BaseActivity;
import com.meldano.api.ResponseData;
import com.meldano.model.UserInfo;
import com.meldano.util.RSAUtui;
import com.meldano.util.ToastUtils;

public class RegisterActivity extends BaseActivity {
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.btn_code)
    TextView btnCode;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_pw)
    EditText etPw;
    @BindView(R.id.et_confirm)
    EditText etConfirm;
    @BindView(R.id.et_Invitation)
    EditText etInvitation;
    /**
     * A 60000 ms countdown that ticks every 1000 ms. It is created in initView and started only
     * after a successful code request.
     */
    private TimeCount time;

    @Override
    protected void initView() {
        time = new TimeCount(60000, 1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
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
    protected void onDestroy() {
        // The code countdown ends with the screen, so it no longer holds or updates its views.
        time.cancel();
        super.onDestroy();
    }

    @Override
    public void getDataSuccess(String data, String type) {
        super.getDataSuccess(data, type);
        // The message is toasted for both requests. Flag "1" starts the countdown after a code
        // request and leaves the screen after registration.
        if ("Login/img_send_sms_data".equals(type)) {
            ResponseData<UserInfo> responseData = gson.fromJson(data, new TypeToken<ResponseData<UserInfo>>() {
            }.getType());
            ToastUtils.showShort(responseData.getMsg());
            if ("1".equals(responseData.getFlag())) {
                time.start();
            }
        } else if ("Login/register".equals(type)) {
            ResponseData<UserInfo> responseData = gson.fromJson(data, new TypeToken<ResponseData<UserInfo>>() {
            }.getType());
            ToastUtils.showShort(responseData.getMsg());
            if ("1".equals(responseData.getFlag())) {
                finish();
            }
        }
    }


    @OnClick({R.id.btn_return, R.id.btn_code, R.id.btn_register})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.btn_code:
                map.clear();
                // The code request uses the same "phone" key that registration uses.
                map.put("phone", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etPhone.getText().toString()), publicKey));
                // The reply is matched in getDataSuccess on exactly this type string, which
                // differs from the one the forgot-password screen sends.
                SendRequest(this, "Login/img_send_sms_data");
                break;
            case R.id.btn_register:
                // All five values are RSA-encrypted. An empty invitation code is encrypted and
                // sent as well. The password and its confirmation must match first.
                map.clear();
                if (!etPw.getText().toString().equals(etConfirm.getText().toString())) {
                    ToastUtils.showShort("2次密码输入不一致，请重新输入");
                    return;
                }
                map.put("username", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etName.getText().toString()), publicKey));
                map.put("phone", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etPhone.getText().toString()), publicKey));
                map.put("passwd", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etPw.getText().toString()), publicKey));
                map.put("SMSCode", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etCode.getText().toString()), publicKey));
                map.put("invate_code", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etInvitation.getText().toString()), publicKey));
                // The reply returns through getDataSuccess under this type string, and only flag
                // "1" closes the screen.
                SendRequest(this, "Login/register");
                break;
        }
    }

    /**
     * Keeps the code button unclickable until the countdown ends, then restores its text so that a
     * new code can be requested.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            try {
                btnCode.setText("发送");
                btnCode.setClickable(true);
            } catch (Exception e) {
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            try {
                btnCode.setClickable(false);
                // Integer division gives whole seconds left. For example, 12900 ms shows 12.
                btnCode.setText(millisUntilFinished / 1000 + "秒");
            } catch (Exception e) {
            }

        }
    }
}
