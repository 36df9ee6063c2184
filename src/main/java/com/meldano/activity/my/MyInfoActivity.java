/*
 * Shows and edits the user's profile and payout details. initView creates a 60-second countdown
 * and requests User/person_data, and getDataSuccess fills the views from that reply, passing each
 * value through RSAUtui.getStringDecrypt. The code button requests User/send_sms_data, and the
 * countdown starts only once the server answers with flag "1". The bank button opens
 * BankListActivity for a result that replaces the bank name shown. The update button sends the SMS
 * code and every editable value, each through RSAUtui.encryptDataByPublicKey, to
 * User/change_person_data, and the screen closes on success.
 */
package com.meldano.activity.my;

import android.content.Intent;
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
import com.meldano.activity.home.BankListActivity;
import com.meldano.api.ResponseData;
import com.meldano.model.UserInfo;
import com.meldano.util.RSAUtui;
import com.meldano.util.ToastUtils;

/**
 * 功能描述：个人资料界面
 ******/
public class MyInfoActivity extends BaseActivity {


    /**
     * Holds the last name returned by the bank picker, which is also written into btnBank.
     */
    private String bank_name;
    @BindView(R.id.tv_user)
    TextView tvUser;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_ID)
    TextView tvID;
    @BindView(R.id.btn_bank)
    TextView btnBank;
    /**
     * Created in initView, which onDestroy relies on when it cancels the countdown.
     */
    private TimeCount time;
    @BindView(R.id.et_bank_name)
    EditText etBankName;
    @BindView(R.id.et_bank_num)
    EditText etBankNum;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_wx)
    EditText etWx;
    @BindView(R.id.et_Alipay)
    EditText etAlipay;
    @BindView(R.id.btn_code)
    TextView btnCode;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 0: the request code matches the one used to start BankListActivity,
        // and the picker must return result code 0 with a "name" extra; a null intent keeps the
        // current name.
        if (requestCode == 0 && resultCode == 0) {
            if (data != null) {
                bank_name = data.getStringExtra("name");
                btnBank.setText(bank_name);
            }
        }
    }

    @Override
    public void getDataSuccess(String data, String type) {
        super.getDataSuccess(data, type);
        ResponseData<UserInfo> responseData = gson.fromJson(data, new TypeToken<ResponseData<UserInfo>>() {
        }.getType());
        // All three replies share one parse as ResponseData<UserInfo>; the type parameter names
        // which request finished.
        if ("User/send_sms_data".equals(type)) {
            ToastUtils.showShort(responseData.getMsg());
            if ("1".equals(responseData.getFlag())) {
                // A failed send does not start the countdown, so the button stays clickable for
                // another try.
                time.start();
            }
        } else if ("User/change_person_data".equals(type)) {
            ToastUtils.showShort(responseData.getMsg());
            if ("1".equals(responseData.getFlag())) {
                finish();
            }
        } else if ("User/person_data".equals(type)) {
            if ("1".equals(responseData.getFlag())) {
                UserInfo info = responseData.getData();
                tvUser.setText(RSAUtui.getStringDecrypt(info.username));
                tvPhone.setText(RSAUtui.getStringDecrypt(info.phone));
                tvName.setText(RSAUtui.getStringDecrypt(info.real_name));
                tvID.setText(RSAUtui.getStringDecrypt(info.id_num));
                // btnBank shows the bank name (name_bank) while etBankName holds the branch
                // (zhi_bank); update sends them back under the same keys.
                btnBank.setText(RSAUtui.getStringDecrypt(info.name_bank));
                etBankName.setText(RSAUtui.getStringDecrypt(info.zhi_bank));
                etBankNum.setText(RSAUtui.getStringDecrypt( info.id_bank));
                etWx.setText(RSAUtui.getStringDecrypt(info.wechat));
                etAlipay.setText(RSAUtui.getStringDecrypt(info.alipay));
            } else {
                // Only a failed profile load toasts; a successful one fills the fields without a
                // message.
                ToastUtils.showShort(responseData.getMsg());
            }
        }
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
    protected int getLayoutId() {
        return R.layout.activity_my_info;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        tvTitle.setText("个人资料");
        // 60,000 ms in total with a tick every 1,000 ms, so the code button stays locked for about
        // a minute.
        time = new TimeCount(60000, 1000);
        map.clear();
        SendRequest(this, "User/person_data");
    }

    @OnClick({R.id.btn_code, R.id.btn_bank, R.id.btn_update, R.id.tv_return})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_code:
                map.clear();
                // The map is cleared and sent empty; this screen adds no phone number or other
                // field to the code request.
                SendRequest(this, "User/send_sms_data");
                break;
            case R.id.btn_bank:
                Intent i = new Intent(this, BankListActivity.class);
                // Request code 0 pairs with the check in onActivityResult.
                startActivityForResult(i, 0);
                break;
            case R.id.btn_update:
                map.clear();
                map.put("SMSCode", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etCode.getText().toString()), publicKey));//验证码Key
                map.put("alipay", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etAlipay.getText().toString()), publicKey));//支付宝
                map.put("wechat", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etWx.getText().toString()), publicKey));//微信
                // The bank name is read from the button text, so whichever was shown last, from
                // the picker or from the server, is what gets sent.
                map.put("name_bank",RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(btnBank.getText().toString()), publicKey));//银行名称
                map.put("zhi_bank", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etBankName.getText().toString()), publicKey));//支行名称
                map.put("id_bank",RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etBankNum.getText().toString()), publicKey));//卡号
                SendRequest(this, "User/change_person_data");
                break;
            case R.id.tv_return:
                finish();

                break;
        }
    }

    /**
     * Drives the code button: each tick disables it and shows the seconds left, and the finish
     * restores the send label and makes the button clickable again.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            try {
                btnCode.setText("发送");
                btnCode.setClickable(true);
            } catch (Exception e) {
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            try {
                btnCode.setClickable(false);
                // Integer division truncates, so 42,500 ms left shows "42秒".
                btnCode.setText(millisUntilFinished / 1000 + "秒");
            } catch (Exception e) {
            }
        }
    }
}
