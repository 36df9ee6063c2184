/*
 * Resets a forgotten password through an SMS code. The send button RSA-encrypts the phone number
 * into the shared request map and asks for a code. A reply with flag "1" starts the 60-second
 * TimeCount, which locks the button and shows the seconds left. The confirm button checks that
 * both new-password fields match, then sends the phone, new password and code encrypted, and a
 * flag "1" reply closes the screen. getDataSuccess tells the two replies apart by their request
 * type string.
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

public class ForgetPwActivityActivity extends BaseActivity {
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.btn_send)
    TextView btnSend;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_new_pw)
    EditText etNewPw;
    @BindView(R.id.et_confirm)
    EditText etConfirm;
    /**
     * Created in initView as a 60000 ms countdown that ticks every 1000 ms. Only a successful code
     * request starts it.
     */
    private TimeCount time;

    @Override
    public void getDataSuccess(String data, String type) {
        super.getDataSuccess(data, type);
        ResponseData<UserInfo> responseData = gson.fromJson(data, new TypeToken<ResponseData<UserInfo>>() {
        }.getType());
        ToastUtils.showShort(responseData.getMsg());
        // Every reply's message is toasted first. The request type decides what a flag "1"
        // triggers.
        if ("Login/send_sms_data".equals(type)) {
            if ("1".equals(responseData.getFlag())) {
                time.start();
            }
        } else if ("Login/forget_data".equals(type)) {
            if ("1".equals(responseData.getFlag())) {
                finish();
            }

        }
    }

    @Override
    protected void initView() {
        time = new TimeCount(60000, 1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pw;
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

    @OnClick({R.id.btn_return, R.id.btn_send, R.id.btn_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.btn_send:
                map.clear();
                // The code request sends the number under "phone", while the reset below sends it
                // under "tel".
                map.put("phone", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etPhone.getText().toString()), publicKey));
                SendRequest(this, "Login/send_sms_data");
                break;
            case R.id.btn_ok:
                map.clear();
                // A mismatch stops here with a toast, before any value is encrypted or sent.
                if (!etNewPw.getText().toString().equals(etConfirm.getText().toString())) {
                    ToastUtils.showShort("2次密码输入不一致，请重新输入");
                    return;
                }
                map.put("tel", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etPhone.getText().toString()), publicKey));
                map.put("password", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etNewPw.getText().toString()), publicKey));
                map.put("SMSCode", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etCode.getText().toString()), publicKey));
                SendRequest(this, "Login/forget_data");
                break;
        }
    }

    /**
     * Locks the send button while counting down and restores it at the end, so that a new code can
     * be requested.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            try {
                btnSend.setText("发送");
                btnSend.setClickable(true);
            } catch (Exception e) {
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                btnSend.setClickable(false);
                // Integer division gives whole seconds left. For example, 45800 ms shows 45.
                btnSend.setText(millisUntilFinished / 1000 + "秒");
            } catch (Exception e) {
            }
        }
    }
}
