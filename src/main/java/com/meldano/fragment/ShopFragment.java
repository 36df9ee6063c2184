/*
 * Shop tab. It shows a fixed title, hides the return label and makes no request. Of the four
 * buttons, only the miner shop opens an activity; the other three show the same not-open notice
 * and start nothing.
 */
package com.meldano.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.meldano.R;
import com.meldano.activity.shop.MinerShopActivity;
import com.meldano.util.ToastUtils;

public class ShopFragment extends BaseFragment {


    Unbinder unbinder;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_return)
    TextView tvReturn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_shop, null);
        // Bound here so the title lines below can use the views. onCreateView binds again to keep
        // the unbinder.
        ButterKnife.bind(this, rootView);
        tvTitle.setText("应用商城");
        tvReturn.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made for this view.
        unbinder.unbind();
    }

    @OnClick({R.id.btn_MinerShop, R.id.btn_p, R.id.btn_LivingPayment,R.id.you})
    public void onViewClicked(View view) {
        Intent intent =null;
        switch (view.getId()) {
            case R.id.btn_MinerShop:
                intent = new Intent(getActivity(), MinerShopActivity.class);
                break;
            case R.id.btn_p:
                // intent stays null in these three cases, so the check below skips startActivity.
                ToastUtils.showShort("功能暂未开放");
                break;
            case R.id.btn_LivingPayment:
                ToastUtils.showShort("功能暂未开放");
                break;
            case R.id.you:
                ToastUtils.showShort("功能暂未开放");
                break;
        }
        if (intent!=null) {
            startActivity(intent);
        }
    }
}
