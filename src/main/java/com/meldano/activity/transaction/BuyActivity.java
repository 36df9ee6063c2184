/*
 * Form for placing a buy order. initView listens for edits to the coin field and requests
 * "Trading/order_param". That reply fills the price range, the added-price limit, today's price
 * and the wallet balance, and keeps the numbers in fields. While the coin amount is typed, the
 * bond shown is that amount times deal_bond. The OK button sends coin, per, pwd and type "0" to
 * "Trading/sell_order", and a reply with flag "1" closes the screen.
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

//我要购买
public class BuyActivity extends BaseActivity implements TextWatcher {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_coin)
    EditText etCoin;
    @BindView(R.id.et_per)
    EditText etPer;
    @BindView(R.id.et_add_price)
    EditText etAddPrice;
    @BindView(R.id.et_pw)
    EditText etPw;
    @BindView(R.id.tv_per)
    TextView tvPer;
    @BindView(R.id.tv_add_price)
    TextView tvAddPrice;
    @BindView(R.id.tv_Bond)
    TextView tvBond;
    @BindView(R.id.tv_today_price)
    TextView tvTodayPrice;
    @BindView(R.id.tv_money)
    TextView tvMoney;

    /**
     * Filled only by a successful order_param reply, so they stay 0 until it arrives. Before that,
     * the bond shown is 0.0 for any amount.
     */
    private float price_high;
    private float price_low;
    private float deal_bond;
    private float today_price;
    private float add_percent;

    @Override
    public void getDataSuccess(String data, String apiFlag) {
        super.getDataSuccess(data, apiFlag);
        if ("Trading/order_param".equals(apiFlag)) {
            ResponseData<OrderParamInfo> from
                    = gson.fromJson(data, new TypeToken<ResponseData<OrderParamInfo>>() {
            }.getType());

            if ("1".equals(from.getFlag())) {
                OrderParamInfo orderParamInfo = from.getData();
                price_high = orderParamInfo.price_high;
                price_low = orderParamInfo.price_low;
                deal_bond = orderParamInfo.deal_bond;
                today_price = orderParamInfo.today_price;
                add_percent = orderParamInfo.add_percent;


                tvPer.setText("(" + price_low + "～" + price_high + ")");
                // The upper bound shown is price_high times add_percent. For example, 10 and 0.5
                // give "(0～5.0)".
                tvAddPrice.setText("(0～" + price_high * add_percent + ")");
                tvTodayPrice.setText("今日价格：" + today_price);
                tvMoney.setText("DPC钱包（" + orderParamInfo.money + ")");
            } else {
                ToastUtils.showShort(from.getMsg());
            }

        } else {
            // Every reply other than order_param, including the order submission, is parsed here.
            // Its message is shown, and flag "1" closes the screen.
            ResponseData<OrderParamInfo> from
                    = gson.fromJson(data, new TypeToken<ResponseData<OrderParamInfo>>() {
            }.getType());
            ToastUtils.showShort(from.getMsg());
            if ("1".equals(from.getFlag())) {
                finish();
            }
        }
    }

    @Override
    protected void initView() {
        tvTitle.setText("我要购买");
        etCoin.addTextChangedListener(this);

        SendRequest(this, "Trading/order_param");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tv_return, R.id.btn_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_return:
                finish();
                break;
            case R.id.btn_ok:
                Request();
                break;

        }
    }

    private void Request() {

        // The shared map is cleared so that only this order's four fields are sent.
        map.clear();
        map.put("coin", etCoin.getText().toString());
        map.put("type", "0");
        map.put("per", etPer.getText().toString());
        map.put("pwd", etPw.getText().toString());

        SendRequest(this, "Trading/sell_order");


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        try {
            // Reads the whole field and parses it as an int. For example, "3" with deal_bond 0.5
            // shows "1.5". Empty text or a decimal such as "2.5" throws, the exception is caught,
            // and the previous bond text stays.
            tvBond.setText("" + Integer.parseInt(etCoin.getText().toString()) * deal_bond);
        } catch (Exception e) {

        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
