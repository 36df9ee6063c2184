/*
 * Lists the user's transfer records. initView binds an adapter to an empty list and asks
 * Trading/accounts for the records. A reply with flag "1" hands the returned list to the adapter;
 * any other flag shows the server message in a toast.
 */
package com.meldano.activity.finance;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.meldano.R;
import com.meldano.activity.BaseActivity;
import com.meldano.adapter.TransferRecordAdapter;
import com.meldano.api.ResponseData;
import com.meldano.model.TransferAccountBean;
import com.meldano.model.TransferAccountInfo;
import com.meldano.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TransferRecordActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.list_record)
    ListView listRecord;

    private List<TransferAccountInfo> transferAccountInfos;
    private TransferRecordAdapter adapter;

    @Override
    public void getDataSuccess(String data, String class_id) {
        super.getDataSuccess(data, class_id);
        // The reply's data is a TransferAccountBean, and its list field holds the records to show.
        ResponseData<TransferAccountBean> responseData=gson.fromJson(data,new TypeToken<ResponseData<TransferAccountBean>>(){}.getType());
        if("1".equals(responseData.getFlag())){
            TransferAccountBean bean = responseData.getData();
            transferAccountInfos = bean.list;
            // Update receives the list object from the reply, not the empty one created in
            // initView.
            adapter.Update(transferAccountInfos);
        }else {
            ToastUtils.showShort(responseData.getMsg());
        }
    }

    @Override
    protected void initView() {
        tvTitle.setText("转账记录");

        transferAccountInfos = new ArrayList<>();
        adapter = new TransferRecordAdapter(this, transferAccountInfos);
        listRecord.setAdapter(adapter);

        // Sent with no fields, since this screen never fills its map.
        SendRequest(this,"Trading/accounts");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transfer_record;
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
}
