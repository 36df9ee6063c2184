/*
 * Fetches a list of banks from the "Login/get_bank" endpoint, shows it in a list, and returns the
 * tapped bank's name to the calling activity. initView builds an empty adapter and starts the
 * request. getDataSuccess fills the adapter when the reply arrives, and onItemClick returns the
 * result and closes the screen.
 */
package com.meldano.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.meldano.R;
import com.meldano.activity.BaseActivity;
import com.meldano.adapter.BankAdapter;
import com.meldano.api.ResponseData;
import com.meldano.model.BankInfo;
import com.meldano.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BankListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.list_bank)
    ListView listBank;
    private BankAdapter adapter;
    /**
     * Holds the list the adapter was last given. onItemClick reads from it by position, so it has
     * to be replaced together with the adapter's data, as getDataSuccess does.
     */
    private List<BankInfo> bankInfos;

    @Override
    public void getDataSuccess(String data, String type) {
        super.getDataSuccess(data, type);

        ResponseData<List<BankInfo>> responseData = gson.fromJson(data, new TypeToken<ResponseData<List<BankInfo>>>() {
        }.getType());
        // A flag of "1" marks success. Any other flag leaves the current list unchanged and only
        // shows the server's message.
        if ("1".equals(responseData.getFlag())) {
            bankInfos = responseData.getData();
            adapter.updata(bankInfos);
        } else {
            ToastUtils.showShort(responseData.getMsg());
        }
    }

    @Override
    protected void initView() {
        tvTitle.setText("选择银行");
        bankInfos = new ArrayList<>();
        adapter = new BankAdapter(this, bankInfos);
        listBank.setAdapter(adapter);
        listBank.setOnItemClickListener(this);
        SendRequest(this, "Login/get_bank");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bank;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.tv_exit)
    public void onViewClicked() {
        this.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent();
        intent.putExtra("name", bankInfos.get(position).name);
        // The caller receives result code 0, with the bank name under the "name" extra.
        setResult(0, intent);
        finish();
    }

}
