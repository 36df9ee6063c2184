/*
 * Manages the user's guild. On start, and on each search tap, it sends the phone field's text,
 * RSA-encrypted, to "User/myguild". On success it loads the reply's member list into the adapter
 * and shows the decrypted team and use counts. A reply without flag "1" only shows its message,
 * leaving the previous list and counts as they were.
 */
package com.meldano.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.meldano.R;
import com.meldano.activity.BaseActivity;
import com.meldano.adapter.GuildAdapter;
import com.meldano.api.ResponseData;
import com.meldano.model.GuildBean;
import com.meldano.model.GuildInfo;
import com.meldano.util.RSAUtui;
import com.meldano.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GuildActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView    tvTitle;
    @BindView(R.id.tv_use_count)
    TextView    tvUseCount;
    @BindView(R.id.tv_team_count)
    TextView    tvTeamCount;
    @BindView(R.id.list)
    ListView    listGuild;
    @BindView(R.id.et_phone)
    EditText    etPhone;
    private GuildAdapter adapter;
    private List<GuildInfo> list;
    /**
     * Replaced by each successful reply. The empty instance made in initView only stands until the
     * first reply arrives.
     */
    private GuildBean guildBean;

    @Override
    public void getDataSuccess(String data, String type) {
        super.getDataSuccess(data, type);
        ResponseData<GuildBean> responseData = gson.fromJson(data, new TypeToken<ResponseData<GuildBean>>()
        {}.getType());
        if ("1".equals(responseData.getFlag())) {
            guildBean = responseData.getData();
            list = guildBean.list;
            adapter.Update(list);
            // The two counts arrive encrypted and are decrypted with RSAUtui before they are
            // displayed.
            tvTeamCount.setText(RSAUtui.getStringDecrypt(guildBean.team_count));
            tvUseCount.setText(RSAUtui.getStringDecrypt(guildBean.use_count));
        } else {
            ToastUtils.showShort(responseData.getMsg());
        }
    }


    @Override
    protected void initView() {
        tvTitle.setText("公会管理");
        guildBean = new GuildBean();
        list = new ArrayList<>();
        adapter = new GuildAdapter(this, list);
        listGuild.setAdapter(adapter);
        // The first request runs before the user types, so it sends whatever the phone field holds
        // at start.
        Request();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_guild;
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
        // The filter is the phone field's text, read fresh on each call.
        map.put("tel", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etPhone.getText().toString()),publicKey));
        SendRequest(this, "User/myguild");

    }

    /**
     * Search reruns the same request with the current phone text.
     */
    @OnClick({R.id.tv_return, R.id.btn_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_return:
                finish();
                break;
            case R.id.btn_search:
                Request();
                break;
        }
    }
}
