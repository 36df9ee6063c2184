/*
 * Shows a list of miner items from the "Trading/shopping" request and lets the user buy one
 * through a confirmation dialog. initView attaches the adapter to an empty list and then requests
 * the catalogue. getDataSuccess handles replies by endpoint name: a shopping reply with flag "1"
 * replaces the rows, and a buy reply only shows its message as a toast. Tapping a row records its
 * position and shows one dialog that is built on first use. Its buy button encrypts the typed
 * password and the chosen item's id with publicKey into the shared map, then sends "Trading/buy".
 */
package com.meldano.activity.shop;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.meldano.R;
import com.meldano.activity.BaseActivity;
import com.meldano.adapter.MinerShopAdapter;
import com.meldano.api.ResponseData;
import com.meldano.model.MinerShopInfo;
import com.meldano.model.UserInfo;
import com.meldano.util.RSAUtui;
import com.meldano.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MinerShopActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.list_miner)
    ListView listMiner;
    /**
     * Rows shown by the adapter. Each successful catalogue reply replaces them, and the buy button
     * reads them by row position.
     */
    private List<MinerShopInfo> shopInfos;
    private MinerShopAdapter adapter;
    /**
     * Built on the first row tap and reused after that. The four view fields below are looked up
     * in its layout at that moment.
     */
    private Dialog dialog;
    private TextView tv_name;
    private TextView btn_buy;
    private TextView btn_cancel;
    private TextView et_pw;
    // item the dialog currently offers for purchase
    private int selectedPosition;

    @Override
    public void getDataSuccess(String data, String apiFlag) {
        super.getDataSuccess(data, apiFlag);

        // Replies are told apart by the endpoint name given to SendRequest. Any other name is
        // ignored here.
        if ("Trading/shopping".equals(apiFlag)) {
            ResponseData<List<MinerShopInfo>> from
                    = gson.fromJson(data, new TypeToken<ResponseData<List<MinerShopInfo>>>() {
            }.getType());

            // Only flag "1" replaces the rows. Any other catalogue reply leaves the current list
            // as it was.
            if ("1".equals(from.getFlag())) {
                shopInfos = from.getData();
                adapter.UpDate(shopInfos);
            }

        } else if ("Trading/buy".equals(apiFlag)) {
            ResponseData<UserInfo> from
                    = gson.fromJson(data, new TypeToken<ResponseData<UserInfo>>() {
            }.getType());
            ToastUtils.showShort(from.getMsg());

        }
    }

    @Override
    protected void initView() {
        tvTitle.setText("矿机商城");

        shopInfos = new ArrayList<>();
        adapter = new MinerShopAdapter(this, shopInfos);
        listMiner.setOnItemClickListener(this);
        listMiner.setAdapter(adapter);

        Request();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_miner_shop;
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

        // map holds the shared request parameters. It is cleared so that values from an earlier
        // buy are not sent with the catalogue request.
        map.clear();
        SendRequest(this, "Trading/shopping");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BuyDialog(position);
    }

    private void BuyDialog(final int position) {
        // The buy listener is attached only once, so it reads this field and not the position from
        // the first tap. For example, tapping row 3 after row 0 buys row 3.
        selectedPosition = position;
        if (dialog == null) {

            //填充对话框的布局
            View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_miner_shop, null);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            //设置宽高
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog = new Dialog(this);
            //将布局设置给Dialog
            dialog.setContentView(inflate, params);

            tv_name = inflate.findViewById(R.id.tv_name);
            btn_cancel = inflate.findViewById(R.id.btn_cancel);
            btn_buy = inflate.findViewById(R.id.btn_buy);
            et_pw = inflate.findViewById(R.id.et_pw);

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btn_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.clear();
                    // The password and the item id are each turned into bytes and encrypted with
                    // publicKey before they go into the cleared map.
                    map.put("pwd2", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(et_pw.getText().toString()),publicKey));
                    map.put("machine", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(shopInfos.get(selectedPosition).id),publicKey));
                    SendRequest(MinerShopActivity.this, "Trading/buy");
                    // The dialog closes as soon as the request is sent. The outcome appears later
                    // only as a toast from getDataSuccess.
                    dialog.dismiss();
                }
            });


        }

        // Set on every call, because otherwise the reused dialog would keep showing the first
        // item's name.
        tv_name.setText("是否确认购买" + shopInfos.get(position).name);

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
