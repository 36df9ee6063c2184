/*
 * Shows one message thread. initView reads the "mid" extra and sends it, RSA-encrypted, to
 * "User/message_detail". The reply fills the title, the user's own message and its time. The
 * service reply block is hidden when the reply text is empty, and shown with its formatted time
 * otherwise. A reply without flag "1" changes nothing on screen and shows no toast.
 */
package com.meldano.activity.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.meldano.R;
import com.meldano.activity.BaseActivity;
import com.meldano.api.ResponseData;
import com.meldano.model.MessageDetailsInfo;
import com.meldano.util.DateUtil;
import com.meldano.util.RSAUtui;

public class MessageDetailsActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView       tvTitle;
    @BindView(R.id.tv_service_time)
    TextView       tvServiceTime;
    @BindView(R.id.tv_service_content)
    TextView       tvServiceContent;
    @BindView(R.id.layout_service)
    LinearLayout   layoutService;
    @BindView(R.id.tv_my_content)
    TextView       tvMyContent;
    @BindView(R.id.tv_my_time)
    TextView       tvMyTime;
    /**
     * Message id from the launching intent; MessageListActivity passes it under "mid".
     */
    private String mid;

    @Override
    public void getDataSuccess(String data, String type) {
        super.getDataSuccess(data, type);
        ResponseData<MessageDetailsInfo> responseData = gson.fromJson(data, new TypeToken<ResponseData<MessageDetailsInfo>>()
        {}.getType());
        if ("1".equals(responseData.getFlag())) {
            MessageDetailsInfo info = responseData.getData();
            // TextUtils.isEmpty treats null and "" alike, so a missing reply also hides the block.
            if (TextUtils.isEmpty(info.reply)) {
                layoutService.setVisibility(View.GONE);
            } else {
                layoutService.setVisibility(View.VISIBLE);
                tvServiceContent.setText(info.reply);
                // reply_time, like time below, is formatted by DateUtil.getStrTime before display.
                tvServiceTime.setText(DateUtil.getStrTime(info.reply_time));
            }

            tvTitle.setText(info.title);
            tvMyContent.setText(info.content);
            tvMyTime.setText(DateUtil.getStrTime(info.time));
        }


    }


    @Override
    protected void initView() {
        mid = getIntent().getStringExtra("mid");
        Request();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_details;
    }


    @Override
    protected void afterCreate(Bundle savedInstanceState) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.tv_return)
    public void onViewClicked() {
        finish();
    }

    private void Request() {
        map.clear();
        // mid is read once in initView, just before this request is built.
        map.put("mid", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(mid),publicKey));
        SendRequest(this, "User/message_detail");

    }
}
