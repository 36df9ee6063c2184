/*
 * Home tab. initView starts a three-image banner, loaded through Glide, that turns every 2000 ms.
 * Request posts "Trading/index". A reply with flag "1" is decrypted field by field into nine
 * labels; the last is the wallet address, which the copy button puts on the clipboard. Other
 * buttons open the miner, transfer and guild activities. SetBanner holds a second banner setup
 * with its own images, animation and 1500 ms delay.
 */
package com.meldano.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;
import com.meldano.R;
import com.meldano.activity.finance.transferAccountsActivity;
import com.meldano.activity.home.MyMinerActivity;
import com.meldano.activity.my.GuildActivity;
import com.meldano.api.ResponseData;
import com.meldano.model.HomeInfo;
import com.meldano.util.RSAUtui;
import com.meldano.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {


    @BindView(R.id.banner)
    Banner banner;
    Unbinder unbinder;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_today_price)
    TextView tvTodayPrice;
    @BindView(R.id.tv_Frozen)
    TextView tvFrozen;
    @BindView(R.id.tv_release)
    TextView tvRelease;
    @BindView(R.id.tv_Guild_num)
    TextView tvGuildNum;
    @BindView(R.id.tv_Guild_effective)
    TextView tvGuildEffective;
    @BindView(R.id.tv_level)
    TextView tvLevel;
    @BindView(R.id.tv_machine)
    TextView tvMachine;
    @BindView(R.id.tv_wallet)
    TextView tvWallet;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // initView already bound the views to set up the banner. This bind supplies the unbinder
        // that onDestroyView releases.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_home, null);
        // Must run before the banner lines, which need the bound banner view.
        ButterKnife.bind(this, rootView);
        List<Integer> res = new ArrayList<>();
        res.add(R.mipmap.home_image1);
        res.add(R.mipmap.home_image2);
        res.add(R.mipmap.home_image3);

        // The loader passes each resource id to Glide, which loads it into the page's ImageView.
        // start begins the rotation.
        this.banner.setImages(res).setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        }).setDelayTime(2000).start();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    public void Request() {
        // Cleared first so that no parameter left from an earlier request is sent with this one.
        map.clear();
        SendRequest(HomeFragment.this, "Trading/index", false);
    }

    @Override
    public void getDataSuccess(String result, String type) {
        super.getDataSuccess(result, type);
        if (isFinish) return;
        // Parsed as ResponseData<HomeInfo> without checking the request type.
        ResponseData<HomeInfo> info = gson.fromJson(result, new TypeToken<ResponseData<HomeInfo>>() {
        }.getType());
        if ("1".equals(info.getFlag())) {
            HomeInfo data = info.getData();
            // Each field is decrypted and shown as is, with no parsing, so whatever text the
            // decryption returns is displayed.
            tvMoney.setText(RSAUtui.getStringDecrypt(data.money));
            tvTodayPrice.setText(RSAUtui.getStringDecrypt(data.today_price));
            tvFrozen.setText(RSAUtui.getStringDecrypt(data.dongjie));
            tvRelease.setText(RSAUtui.getStringDecrypt(data.release_amount));
            tvGuildNum.setText(RSAUtui.getStringDecrypt(data.team_count));
            tvGuildEffective.setText(RSAUtui.getStringDecrypt(data.effect_count));
            tvLevel.setText(RSAUtui.getStringDecrypt(data.start));
            tvMachine.setText(RSAUtui.getStringDecrypt(data.machine));
            tvWallet.setText(RSAUtui.getStringDecrypt(data.wallet_address));

        } else {
            ToastUtils.showShort(info.getMsg());
        }
    }

    @OnClick({R.id.btn_Miner, R.id.btn_Transfer, R.id.btn_Guild, R.id.btn_copy})
    public void onViewClicked(View view) {
        Intent intent =null;
        switch (view.getId()) {
            case R.id.btn_Miner:
                intent = new Intent(getActivity(), MyMinerActivity.class);
                break;
            case R.id.btn_Transfer:
                intent = new Intent(getActivity(), transferAccountsActivity.class);
                break;
            case R.id.btn_Guild:
                intent = new Intent(getActivity(), GuildActivity.class);
                break;
            case R.id.btn_copy:
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever the wallet label currently shows. Before a successful reply,
                // that is the layout's initial text.
                cm.setText(tvWallet.getText().toString());
                ToastUtils.showShort("复制成功");
                break;
        }
        // The copy case leaves intent null, so no activity starts for it.
        if (intent!=null) {
            startActivity(intent);
        }
    }

    private void SetBanner() {
        List<Integer> res = new ArrayList<>();
        // The images run 3, 2, 2, so image 2 appears twice in each cycle.
        res.add(R.mipmap.home_image3);
        res.add(R.mipmap.home_image2);
        res.add(R.mipmap.home_image2);
        this.banner.setBannerStyle(4);
        this.banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });
        this.banner.setImages(res);
        // Pages turn with a depth animation, every 1500 ms once start runs.
        this.banner.setBannerAnimation(Transformer.DepthPage);
        this.banner.isAutoPlay(true);
        this.banner.setDelayTime(1500);
        this.banner.setIndicatorGravity(6);
        this.banner.start();
    }
}
