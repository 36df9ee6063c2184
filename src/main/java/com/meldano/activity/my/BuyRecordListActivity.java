/*
 * Shows the user's purchase records. On start it requests "User/mytransaction" with type "0",
 * fills the two total labels from the reply, and hands the reply's list to the adapter. A row can
 * either open a details screen or be revoked through the adapter's callback. A revoke sends
 * "Trading/quit_order" for that row's id, and when the reply flag is "1" the list is requested
 * again. The list field is shared by the click listener and OnRevoke, so their positions are read
 * against the list last handed to the adapter.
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
import com.meldano.activity.transaction.BuyDetailsActivity;
import com.meldano.adapter.BuyRecordAdapter;
import com.meldano.api.ResponseData;
import com.meldano.model.BuyRecordBean;
import com.meldano.model.BuyRecordInfo;
import com.meldano.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BuyRecordListActivity extends BaseActivity implements BuyRecordAdapter.OnRevokeListener {


    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.list)
    ListView   listView;
    @BindView(R.id.tv_title)
    TextView   tvTitle;
    @BindView(R.id.tv_matching_num)
    TextView   tvMatchingNum;
    @BindView(R.id.tv_order_num)
    TextView   tvOrderNum;
    BuyRecordAdapter adapter;

    private List<BuyRecordInfo> list;

    @Override
    public void getDataSuccess(String data, String type) {
        super.getDataSuccess(data, type);
        // Both kinds of reply are parsed as a BuyRecordBean, but for the revoke reply only the
        // flag and message are used.
        ResponseData<BuyRecordBean> responseData = gson.fromJson(data, new TypeToken<ResponseData<BuyRecordBean>>()
        {}.getType());
        if ("1".equals(responseData.getFlag())) {
            // type is the same path string that was given to SendRequest, so it tells the revoke
            // reply apart from the list reply.
            if ("Trading/quit_order".equals(type)) {
                ToastUtils.showShort(responseData.getMsg());
                Request();
            } else {
                BuyRecordBean buyRecordBean = responseData.getData();
                tvMatchingNum.setText("已匹配数额:" + buyRecordBean.match_price);
                tvOrderNum.setText("订单数额：" + buyRecordBean.order_price);
                // The field is replaced, not filled, so the click listener and OnRevoke read the
                // same list object the adapter was just given.
                list = buyRecordBean.list;
                adapter.Update(list);
            }

        } else {
            ToastUtils.showShort(responseData.getMsg());
        }
    }

    @Override
    protected void initView() {
        tvTitle.setText("购买记录");
        tvRight.setText("出售记录");
        list = new ArrayList<>();
        adapter = new BuyRecordAdapter(this, list);
        listView.setAdapter(adapter);
        adapter.setListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with status "-1", "3", "8" or "9" do nothing when tapped. Any other status
                // opens the details screen with the row's id, and with its status passed as
                // "type".
                if (!"-1".equals(list.get(position).status) && !"3"
                    .equals(list.get(position).status) && !"8".equals(list
                    .get(
                        position).status) && !"9".equals(list.get(position).status)) {
                    Intent intent = new Intent(BuyRecordListActivity.this, BuyDetailsActivity.class);
                    intent.putExtra("id", list.get(position).id);
                    intent.putExtra("type", list.get(position).status);
                    startActivity(intent);
                }
            }
        });
        Request();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_list;
    }


    @Override
    protected void afterCreate(Bundle savedInstanceState) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tv_return, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_return:
                finish();
                break;
            case R.id.tv_right:
                Intent intent = new Intent(this, SellRecordListActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void Request() {
        // map is shared with OnRevoke, and clearing it keeps an "id" left over from a revoke out
        // of the list request.
        map.clear();
        map.put("type", "0");
        SendRequest(this, "User/mytransaction");

    }

    @Override
    public void OnRevoke(int position) {
        // position comes from the adapter and indexes the current list. The refresh happens later,
        // in getDataSuccess, and only after a successful reply.
        map.clear();
        map.put("id", list.get(position).id);
        SendRequest(this, "Trading/quit_order");
    }
}
