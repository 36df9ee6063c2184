/*
 * Resets the secondary password by phone. The code button sends the encrypted phone to
 * "Login/send_sms_data". The complete button first checks that the two new password fields match,
 * then sends the phone, new password and SMS code, each RSA-encrypted, to "User/forget_pwd". A
 * 60-second CountDownTimer starts only after a successful SMS reply; it keeps the code button
 * disabled while it runs and re-enables it when it finishes. Every reply's message is toasted, and
 * the screen closes after a successful reset.
 */
package com.meldano.activity.my;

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

public class ForgetSecondActivity extends BaseActivity {
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.btn_code) TextView btnCode;
    @BindView(R.id.tv_right) TextView tvRight;

    @BindView(R.id.et_phone) EditText etPhone;
    @BindView(R.id.et_code) EditText etCode;
    @BindView(R.id.et_new_pw) EditText etNewPw;
    @BindView(R.id.et_confirm_pw) EditText etConfirmPw;

    /**
     * Created in initView with a 60000 ms span and 1000 ms ticks. getDataSuccess starts it and
     * onDestroy cancels it, so both rely on initView having run first.
     */
    private TimeCount time;
    @Override public void getDataSuccess(String data, String type) {
        super.getDataSuccess(data, type);
        ResponseData<UserInfo> responseData =
            gson.fromJson(data, new TypeToken<ResponseData<UserInfo>>() {
            }.getType());
        ToastUtils.showShort(responseData.getMsg());
        // type is the path that was passed to SendRequest, which tells the two replies apart.
        if ("Login/send_sms_data".equals(type)) {
            if ("1".equals(responseData.getFlag())) {
                // The timer starts only on flag "1", so a failed send leaves the button clickable
                // for a retry.
                time.start();
            }
        } else if ("User/forget_pwd".equals(type)) {
            if ("1".equals(responseData.getFlag())) {
                finish();
            }
        }
    }

    @Override protected void initView() {
        tvTitle.setText("找回二级密码");
        tvRight.setText("完成");
        time = new TimeCount(60000, 1000);
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_forget_second_pw;
    }

    @Override protected void afterCreate(Bundle savedInstanceState) {

    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override protected void onDestroy() {
        // The code countdown ends with the screen, so it no longer holds or updates its views.
        time.cancel();
        super.onDestroy();
    }

    @OnClick({R.id.tv_return, R.id.tv_right, R.id.btn_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_return:
                finish();
                break;
            case R.id.btn_code:
                map.clear();
                // The SMS request sends the phone under the key "phone", while the reset request
                // below sends it as "tel".
                map.put("phone", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etPhone.getText().toString()), publicKey));
                SendRequest(this, "Login/send_sms_data");
                break;
            case R.id.tv_right:
                // The new password and its confirmation must be identical strings. Otherwise
                // nothing is sent and a mismatch toast is shown.
                if (etNewPw.getText().toString().equals(etConfirmPw.getText().toString())){
                    map.clear();
                    map.put("tel", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etPhone.getText().toString()), publicKey));
                    map.put("new_pwd", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etNewPw.getText().toString()), publicKey));
                    map.put("SMSCode", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etCode.getText().toString()), publicKey));
                    SendRequest(this, "User/forget_pwd");
                }else{
                    ToastUtils.showShort("2次输入的密码不一致，请重新输入");
                }
                break;
        }
    }

    /**
     * Drives the code button's countdown label: each tick disables the button and shows the
     * seconds left, and the finish restores it.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        @Override public void onFinish() {
            // Exceptions from these view updates are caught and dropped, so they never propagate
            // out of the timer callback.
            try {
                btnCode.setText("发送");
                btnCode.setClickable(true);
            } catch (Exception e) {

            }
        }


        @Override public void onTick(long millisUntilFinished) {
            try {
                btnCode.setClickable(false);
                // Integer division drops the fraction; for example, 59500 ms left shows as "59秒".
                btnCode.setText(millisUntilFinished / 1000 + "秒");
            } catch (Exception e) {

            }
        }
    }
}
