/*
 * Shows the user's sale orders with their order and matched totals, and lets an order be revoked.
 * initView sets up an adapter over an empty list, registers this activity as its revoke listener
 * and calls Request, which posts type "1" to User/mytransaction. getDataSuccess fills the totals
 * and the list from that reply. After a successful Trading/quit_order it toasts and calls Request
 * again, so the list shows the revoke. Tapping a row opens SellDetailsActivity unless its status
 * is "-1", "3", "8" or "9".
 */
package com.meldano.activity.my;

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
import com.meldano.activity.transaction.SellDetailsActivity;
import com.meldano.adapter.BuyRecordAdapter;
import com.meldano.adapter.SellRecordAdapter;
import com.meldano.api.ResponseData;
import com.meldano.model.SellRecordBean;
import com.meldano.model.SellRecordInfo;
import com.meldano.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述： 卖出记录界面
 ******/
public class SellRecordListActivity extends BaseActivity implements BuyRecordAdapter.OnRevokeListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.list)
    ListView list_sell;
    SellRecordAdapter adapter;
    /**
     * Replaced by bean.list on every load; row taps and revokes both index into it by position.
     */
    private List<SellRecordInfo> list;
    @BindView(R.id.tv_order_num)
    TextView tvOrderNum;
    @BindView(R.id.tv_matching_num)
    TextView tvMatchingNum;
    @BindView(R.id.tv_right)
    TextView tvRight;

    @Override
    public void getDataSuccess(String data, String type) {
        super.getDataSuccess(data, type);
        // Both endpoints are parsed as ResponseData<SellRecordBean>, but only the list reply's
        // data is read; a failure from either one just toasts.
        ResponseData<SellRecordBean> responseData = gson.fromJson(data, new TypeToken<ResponseData<SellRecordBean>>() {
        }.getType());
        if ("1".equals(responseData.getFlag())) {
            if ("Trading/quit_order".equals(type)) {
                ToastUtils.showShort(responseData.getMsg());
                Request();
            } else if ("User/mytransaction".equals(type)) {
                SellRecordBean bean = responseData.getData();
                tvMatchingNum.setText("已匹配数额:" + bean.match_price);
                tvOrderNum.setText("订单数额：" + bean.order_price);
                list = bean.list;
                adapter.Update(list);
            }
        } else {
            ToastUtils.showShort(responseData.getMsg());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sell_list;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        tvTitle.setText("出售记录");
        list = new ArrayList<>();
        adapter = new SellRecordAdapter(this, list);
        list_sell.setAdapter(adapter);
        list_sell.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: a row with status "2" opens its details, while a row with status "8"
                // ignores the tap.
                if (!"-1".equals(list.get(position).status) && !"3".equals(list.get(position).status) && !"8".equals(list.get(position).status) && !"9".equals(list.get(position).status)) {
                    Intent intent = new Intent(SellRecordListActivity.this, SellDetailsActivity.class);
                    intent.putExtra("id", list.get(position).id);
                    // The row's status goes to the details screen under the key "type".
                    intent.putExtra("type", list.get(position).status);
                    startActivity(intent);
                }
            }
        });
        adapter.setListener(this);
        Request();
    }

    @OnClick(R.id.tv_return)
    public void onViewClicked(View view) {
        finish();
    }

    private void Request() {
        // Clearing first drops the id left by a revoke, so the list request carries only type.
        map.clear();
        map.put("type", "1");
        SendRequest(this, "User/mytransaction");
    }
    @Override
    public void OnRevoke(int position) {
        map.clear();
        // Sends the id of the row at that position; a successful reply reloads the list through
        // getDataSuccess.
        map.put("id", list.get(position).id);
        SendRequest(this, "Trading/quit_order");
    }
}
