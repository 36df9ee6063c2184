/*
 * Sends a feedback message. The user picks a category from a drop-down popup and types a title and
 * a body. The OK button sends all three to "User/add_message", each value RSA-encrypted with the
 * inherited public key. The category lives in the type field, which the popup's click handler sets
 * and Request reads. The reply's message is always shown as a toast, and the screen closes only
 * when the flag is "1".
 */
package com.meldano.activity.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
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

/**
 * The View.OnClickListener here serves the five popup rows, apart from the ButterKnife handler for
 * the screen's own buttons.
 */
public class FeedBackActivity extends BaseActivity implements  View.OnClickListener{

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.et_content)
    EditText etContent;
    private PopupWindow popupWindow;
    /**
     * Becomes "1" to "5" once a popup row is tapped. Request sends whatever value it holds at that
     * moment.
     */
    private String      type = "";
    @Override
    public void getDataSuccess(String data, String type) {
        super.getDataSuccess(data, type);
        // The reply is parsed with UserInfo as its data, but only the message and the flag are
        // read.
        ResponseData<UserInfo> responseData = gson.fromJson(data, new TypeToken<ResponseData<UserInfo>>
                () {
        }.getType());
        ToastUtils.showShort(responseData.getMsg());
        if ("1".equals(responseData.getFlag())) {
            finish();
        }
    }


    @Override
    protected void initView() {
        tvTitle.setText("留言反馈");

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }


    @Override
    protected void afterCreate(Bundle savedInstanceState) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tv_return, R.id.btn_ok, R.id.btn_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                Request();
                break;
            case R.id.btn_type:
                initpop();
                break;
            case R.id.tv_return:
                finish();
                break;
        }
    }


    private void initpop() {
        // The popup is built on first use and then reused, so later taps only show it again.
        if (popupWindow == null) {
            View popview = LayoutInflater.from(this).inflate(R.layout.pop_feedback, null);
            popupWindow = new PopupWindow(this);
            popupWindow.setContentView(popview);
            popupWindow.setOutsideTouchable(true);
            popview.findViewById(R.id.pop1).setOnClickListener(this);
            popview.findViewById(R.id.pop2).setOnClickListener(this);
            popview.findViewById(R.id.pop3).setOnClickListener(this);
            popview.findViewById(R.id.pop4).setOnClickListener(this);
            popview.findViewById(R.id.pop5).setOnClickListener(this);
        }
        // Checking isShowing keeps a second tap from showing the open window again.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(tvType);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop1:
                type = "1";
                tvType.setText("建议/意见");
                break;
            case R.id.pop2:
                type = "2";
                tvType.setText("投诉/举报");
                break;
            case R.id.pop3:
                type = "3";
                tvType.setText("账号被盗");
                break;
            case R.id.pop4:
                type = "4";
                tvType.setText("奖金问题");
                break;
            case R.id.pop5:
                type = "5";
                tvType.setText("其他");
                break;
        }
        // Each of the five rows stores its code and label first, then closes the popup.
        popupWindow.dismiss();
    }
    private void Request() {
        map.clear();
        // Each field is turned into bytes and encrypted on its own before it goes into the shared
        // map.
        map.put("type", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(type),publicKey));
        map.put("content", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etContent.getText().toString()),publicKey));
        map.put("title", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etTitle.getText().toString()),publicKey));
        SendRequest(this, "User/add_message");

    }
}
