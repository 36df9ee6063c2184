/*
 * Order-details screen for the seller: initView reads the order id and status type from the
 * intent, sets which action buttons show for that status, and requests Trading/get_detail. The
 * detail reply fills the buyer and payment fields and starts a TimeCount countdown from use_time,
 * whose ticks write the remaining time into tvTime until onDestroy cancels it. Confirm-receipt and
 * appeal send the order id encrypted with RSAUtui and publicKey; a successful confirm switches the
 * buttons to status "7", and a successful appeal opens FeedBackActivity. Every reply arrives in
 * getDataSuccess and is routed by its url.
 */
package com.meldano.activity.transaction;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.meldano.R;
import com.meldano.activity.BaseActivity;
import com.meldano.activity.my.FeedBackActivity;
import com.meldano.api.ResponseData;
import com.meldano.model.OrderDetailsInfo;
import com.meldano.util.DateUtil;
import com.meldano.util.RSAUtui;
import com.meldano.util.ToastUtils;

import java.lang.reflect.Type;

public class SellDetailsActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.btn_confirm)
    TextView btnConfirm;
    @BindView(R.id.btn_feedback)
    TextView btnFeedback;
    @BindView(R.id.tv_time)
    TextView tvTime;
    private String type;
    /**
     * id comes from the launching intent; pay_img stays null until get_detail succeeds, so the
     * image button passes a null url to BigImageActivity before then.
     */
    private String id, pay_img;
    private TimeCount timeCount;

    @Override
    public void getDataSuccess(String dataStr, String url) {
        super.getDataSuccess(dataStr, url);
        // Replies that arrive once isFinishPage is set are dropped before any view is touched.
        if (isFinishPage) return;
        if ("Trading/appeal".equals(url)) {
            Type type = new TypeToken<ResponseData<OrderDetailsInfo>>() {
            }.getType();
            ResponseData<OrderDetailsInfo> data = gson.fromJson(dataStr, type);
            ToastUtils.showShort(data.getMsg());
            if ("1".equals(data.getFlag())) {
                //客服
                Intent intent = new Intent(this, FeedBackActivity.class);
                startActivity(intent);
            }
        }

        // This if starts a separate chain from the appeal check above; because the urls differ, at
        // most one branch runs per reply.
        if ("Trading/confirm_get_money".equals(url)) {
            Type type = new TypeToken<ResponseData<OrderDetailsInfo>>() {
            }.getType();
            ResponseData<OrderDetailsInfo> data = gson.fromJson(dataStr, type);
            ToastUtils.showShort(data.getMsg());
            if ("1".equals(data.getFlag())) {
                //成功
                SetBtnConfiem("7");
            }
        } else if ("Trading/get_detail".equals(url)) {

            Type type = new TypeToken<ResponseData<OrderDetailsInfo>>() {
            }.getType();
            ResponseData<OrderDetailsInfo> data = gson.fromJson(dataStr, type);
            if ("1".equals(data.getFlag())) {
                OrderDetailsInfo info = data.getData();
                pay_img = info.pay_img;
                tvPrice.setText("收款金额:" + info.money);
                tvName.setText("买方姓名：" + info.to_user);
                // The phone number arrives encrypted and is passed through
                // RSAUtui.getStringDecrypt before display.
                tvPhone.setText("买方手机号码：" + RSAUtui.getStringDecrypt(info.to_phone));
                tvNum.setText("卖出数量：" + info.num);
                tvType.setText("支付方式：" + info.pay_way);
                tvAccount.setText("支付账户：" + info.account);
                // use_time is in seconds: 90 gives a 90000 ms countdown that ticks every 1000 ms
                // before showing the finish text.
                timeCount = new TimeCount(info.use_time * 1000L, 1000L);
                timeCount.start();
            } else {
                ToastUtils.showShort(data.getMsg());
            }
        }
    }

    /**
     * Countdown for the payment deadline; both callbacks swallow any exception thrown while
     * setting the text.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时结束时调用
            try {
                tvTime.setText("剩余打款时间：0");
            } catch (Exception c) {

            }

        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            try {
                // DateUtil.strDateTime turns the remaining milliseconds into the displayed text.
                tvTime.setText("剩余打款时间：" + DateUtil.strDateTime(millisUntilFinished));
            } catch (Exception c) {
            }

        }
    }

    @Override
    protected void initView() {
        tvTitle.setText("订单详情");
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        // Buttons are set from the intent's type before the detail arrives, so the right ones show
        // at once.
        SetBtnConfiem(type);
        map.clear();
        map.put("id", id);
        // get_detail sends the id as received, while the confirm and appeal clicks send it
        // encrypted.
        SendRequest(this, "Trading/get_detail");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sell_details;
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
        // The payment countdown ends with the screen, so it no longer holds or updates its views.
        if (timeCount != null) timeCount.cancel();
        super.onDestroy();
    }


    @OnClick({R.id.tv_return, R.id.btn_image, R.id.btn_confirm, R.id.btn_feedback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_return:
                finish();
                break;
            case R.id.btn_image:
                Intent detailIntent = new Intent(this, BigImageActivity.class);
                detailIntent.putExtra("url", pay_img);
                startActivity(detailIntent);
                break;
            case R.id.btn_confirm:
                map.clear();
                map.put("id", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(id), publicKey));
                SendRequest(this, "Trading/confirm_get_money");
                break;
            case R.id.btn_feedback:
                map.clear();
                map.put("id", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(id), publicKey));
                SendRequest(this, "Trading/appeal");
                break;
        }
    }

    /**
     * @param type 设置确定付款，申诉按钮
     */
    private void SetBtnConfiem(String type) {
        // "1" and "4" hide both buttons, "2" shows both, and "7" hides both plus the timer text;
        // any other type, null included, leaves the layout's default visibility.
        if ("1".equals(type)) {
            btnConfirm.setVisibility(View.GONE);
            btnFeedback.setVisibility(View.GONE);
        } else if ("2".equals(type)) {
            btnConfirm.setVisibility(View.VISIBLE);
            btnFeedback.setVisibility(View.VISIBLE);
        } else if ("4".equals(type)) {
            btnConfirm.setVisibility(View.GONE);
            btnFeedback.setVisibility(View.GONE);
        } else if ("7".equals(type)) {
            //成功
            btnConfirm.setVisibility(View.GONE);
            btnFeedback.setVisibility(View.GONE);
            // The timer keeps running after this (until the screen ends); only its text is hidden.
            tvTime.setVisibility(View.GONE);
        }
    }

}
