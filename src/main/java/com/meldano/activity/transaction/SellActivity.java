/*
 * Sell-order screen: on start it fetches the order parameters and shows the allowed price range, a
 * limit derived from price_high and ex_percent, today's price and the wallet balance, then
 * recomputes the service fee as the coin amount is typed. The two pay-way buttons set pay_way, and
 * the confirm button sends coin, per, password and pay_way to Trading/sell_order. The reply to
 * that request comes back through the same getDataSuccess and closes the screen on success. Until
 * order_param has answered, deal_fee is 0, so any fee shown is 0.
 */
package com.meldano.activity.transaction;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.meldano.model.OrderParamInfo;
import com.meldano.util.ToastUtils;

import java.lang.reflect.Type;

public class SellActivity extends BaseActivity implements TextWatcher {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_coin)
    EditText etCoin;
    @BindView(R.id.tv_Service)
    TextView tvService;
    @BindView(R.id.et_ex_price)
    EditText etExPrice;
    @BindView(R.id.tv_per)
    TextView tvPer;
    @BindView(R.id.et_per)
    EditText etPer;
    @BindView(R.id.tv_ex_percent)
    TextView tvExPercent;
    @BindView(R.id.tv_today_price)
    TextView tvTodayPrice;
    @BindView(R.id.et_pw)
    EditText etPw;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    /**
     * Filled only by a successful order_param reply; each stays 0 until then.
     */
    private float deal_fee, today_price, price_high, price_low, ex_percent;
    /**
     * Starts at "1", the same value the bank button sets; the Alipay button sets "2".
     */
    private String pay_way = "1";
    @BindView(R.id.btn_bank)
    TextView btnBank;
    @BindView(R.id.btn_Alipay)
    TextView btnAlipay;

    @Override
    public void getDataSuccess(String dataStr, String url) {
        super.getDataSuccess(dataStr, url);
        // Every url other than order_param is handled as the sell_order reply: its message is
        // shown and a flag of "1" finishes the activity.
        if ("Trading/order_param".equals(url)) {
            Type type = new TypeToken<ResponseData<OrderParamInfo>>() {
            }.getType();
            ResponseData<OrderParamInfo> data = gson.fromJson(dataStr, type);
            if ("1".equals(data.getFlag())) {
                OrderParamInfo info = data.getData();
                price_high = info.price_high;
                price_low = info.price_low;
                deal_fee = info.deal_fee;
                today_price = info.today_price;
                ex_percent = info.ex_percent;
                tvPer.setText("(" + price_low + "～" + price_high + ")");
                // The upper bound shown is price_high times ex_percent, e.g. price_high 2.0 and
                // ex_percent 0.5 give "(0～1.0)".
                tvExPercent.setText("(0～" + price_high * ex_percent + ")");
                tvTodayPrice.setText("今日价格：" + today_price);
                tvMoney.setText("DPC钱包（" + info.money + ")");
            } else {
                ToastUtils.showShort(data.getMsg());
            }
        } else {
            Type type = new TypeToken<ResponseData<OrderParamInfo>>() {
            }.getType();
            ResponseData<OrderParamInfo> data = gson.fromJson(dataStr, type);
            ToastUtils.showShort(data.getMsg());
            if ("1".equals(data.getFlag())) {
                finish();
            }
        }
    }

    @Override
    protected void initView() {
        tvTitle.setText("我要出售");
        // Only the coin field is watched, so editing the price or password fields does not refresh
        // the fee.
        etCoin.addTextChangedListener(this);
        SendRequest(this, "Trading/order_param");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sell;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound after the superclass onCreate has returned.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.btn_bank, R.id.btn_ok, R.id.tv_return, R.id.btn_Alipay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                Request();
                break;
            case R.id.btn_bank:
                pay_way = "1";
                btnBank.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_checkbox_fill), null, null);
                btnAlipay.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_checkbox), null, null);
                break;
            case R.id.btn_Alipay:
                pay_way = "2";
                btnBank.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_checkbox), null, null);
                btnAlipay.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_checkbox_fill), null, null);
                break;
            case R.id.tv_return:
                finish();
                break;
        }
    }

    private void Request() {
        if ("".equals(pay_way)) {
            ToastUtils.showShort("请选择交易方式");
        } else {
            // Cleared first so keys left from an earlier request are not sent with this one.
            map.clear();
            map.put("coin", etCoin.getText().toString());
            // This screen always sends type "1".
            map.put("type", "1");
            map.put("per", etPer.getText().toString());
            map.put("pwd", etPw.getText().toString());
            map.put("pay_way", pay_way);
            SendRequest(this, "Trading/sell_order");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // Fee is the whole-number coin amount times deal_fee, e.g. 10 coins at deal_fee 0.5
            // shows "5.0"; empty text or a decimal such as "1.5" makes parseInt throw, and the fee
            // field is blanked.
            tvService.setText(Integer.parseInt(etCoin.getText().toString()) * deal_fee + "");
        } catch (Exception c) {
            tvService.setText("");
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
