/*
 * Shows a paged list of fund records in a pull-to-refresh grid, filtered by a type chosen from a
 * popup list. initView sends only page 1. Later requests go through Requset, which also sends the
 * text shown in tvType as the remark, each value run through RSAUtui.encryptDataByPublicKey with
 * publicKey. Pulling down or pressing query resets to page 1, and pulling up moves on a page. A
 * page-1 reply replaces the records and later pages are appended. A failed page steps pagenum
 * back, so the next pull asks for it again.
 */
package com.meldano.activity.finance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.meldano.R;
import com.meldano.activity.BaseActivity;
import com.meldano.adapter.MoneyDetailsAdapter;
import com.meldano.adapter.MoneyTypeAdapter;
import com.meldano.api.ResponseData;
import com.meldano.model.MoneyDetailsBean;
import com.meldano.model.MoneyDetailsInfo;
import com.meldano.model.MoneyType;
import com.meldano.util.RSAUtui;
import com.meldano.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MoneyDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.list_details)
    PullToRefreshGridView listDetails;
    @BindView(R.id.tv_type)
    TextView tvType;

    private PopupWindow popupWindow;

    private ListView listType;
    private MoneyTypeAdapter typeAdapter;
    private MoneyDetailsAdapter adapter;

    /**
     * Type choices from the server. The popup's item click reads remark from the entry at the
     * clicked position, so this list must match what typeAdapter shows.
     */
    private List<MoneyType> remark_list;
    private List<MoneyDetailsInfo> log_list;
    /**
     * True until the first successful reply, which alone fills remark_list; later replies leave
     * the type choices unchanged.
     */
    private boolean isFirst = true;

    /**
     * One-based page number. It is raised before a pull-up request and lowered again if that page
     * fails, so it stays on the last page actually loaded.
     */
    private int pagenum = 1;

    @Override
    public void getDataSuccess(String data, String class_id) {
        super.getDataSuccess(data, class_id);
        // Replies that arrive after onDestroy are dropped; super has already cleared the map.
        if(isFinishPage)return;
        // Stops the pull spinner as soon as any reply arrives, before the reply is parsed.
        if(listDetails.isPullToRefreshEnabled()){
            listDetails.onRefreshComplete();
        }
        ResponseData<MoneyDetailsBean> responseData = gson.fromJson(data, new TypeToken<ResponseData<MoneyDetailsBean>>() {
        }.getType());
        if ("1".equals(responseData.getFlag())) {
            MoneyDetailsBean moneyDetailsBean = responseData.getData();
            if (isFirst) {
                remark_list = moneyDetailsBean.remark_list;
                typeAdapter.updata(remark_list);
                isFirst = false;
            }
            // Example: pages 1 and 2 of 10 rows each build a 20-row log_list; a later page-1 reply
            // replaces it with the server's list.
            if (pagenum == 1)
                log_list = moneyDetailsBean.log_list;
            else {
                // If either list is missing, the page is not added and pagenum drops back, so the
                // next pull-up requests the same page again.
                if(null!= log_list && null!=moneyDetailsBean.log_list)
                log_list.addAll(moneyDetailsBean.log_list);
                else pagenum--;
            }
            adapter.updata(log_list);

        } else {
            // Only pages above 1 are stepped back, so a failed first page leaves pagenum at 1.
            if(pagenum>1)pagenum--;
            ToastUtils.showShort(responseData.getMsg());
        }
    }

    @Override
    public void getDataFailed(String data, String class_id) {
        super.getDataFailed(data, class_id);
        // As in getDataSuccess, a screen that has ended keeps its page number and views alone.
        if(isFinishPage)return;
        if(listDetails.isPullToRefreshEnabled()){
            listDetails.onRefreshComplete();
        }
        // A failed pull-up returns pagenum to the last loaded page; for example, a failed request
        // for page 3 leaves it at 2.
        if(pagenum>1)pagenum--;
    }

    @Override
    protected void initView() {
        tvTitle.setText("资金明细");

        // Must run before listType is used, because initpop creates listType from the popup
        // layout.
        initpop();

        remark_list = new ArrayList<>();
        typeAdapter = new MoneyTypeAdapter(this, remark_list);
        listType.setAdapter(typeAdapter);

        log_list = new ArrayList<>();
        adapter = new MoneyDetailsAdapter(this, log_list);
        listDetails.setAdapter(adapter);
        listDetails.setOnRefreshListener(this);
        listDetails.setMode(PullToRefreshBase.Mode.BOTH);      //使能上拉和下拉刷新
        listDetails.setScrollingWhileRefreshingEnabled(true);    //刷新过程中允许滚动

        map.clear();
        // The first request carries only the page; later ones from Requset also carry the chosen
        // type.
        map.put("page", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(pagenum + ""), publicKey));
        SendRequest(this, "Trading/finance");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_money_details;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tv_return, R.id.btn_query, R.id.btn_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_return:
                finish();
                break;
            case R.id.btn_query:
                // A new query restarts at page 1, so its reply replaces the list instead of being
                // appended.
                pagenum = 1;
                Requset();
                break;
            case R.id.btn_type:
                if(popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }else {
                    popupWindow.showAsDropDown(tvType);
                }
                break;

        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pagenum=1;
        Requset();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pagenum++;
        Requset();
    }

    private void initpop() {
        // The window and listType are built once; the item listener is set again on each call.
        if(popupWindow ==null){
            View popview = LayoutInflater.from(this).inflate(R.layout.pop_money_type, null);
            popupWindow=new PopupWindow(popview,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
            popupWindow.setOutsideTouchable(true);

            listType=popview.findViewById(R.id.list_type);
        }
        listType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen remark becomes tvType's text, which Requset sends as the filter on
                // the next query.
                tvType.setText(remark_list.get(position).remark);
                popupWindow.dismiss();
            }
        });
    }

    private void Requset(){
        map.clear();
        map.put("page", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(pagenum + ""), publicKey));
        map.put("remark", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(tvType.getText().toString()), publicKey));
        SendRequest(this, "Trading/finance");
    }
}
