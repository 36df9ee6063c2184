/*
 * Gives screens built on TakePhotoActivity the same setup as BaseActivity: portrait lock, layout
 * inflation, view binding and registration as the current activity, then initView and afterCreate
 * in that order. Requests go through the static ApiMain.apiMain with the shared map and this
 * screen's application context. The default callbacks clear the map after each reply. Unlike
 * BaseActivity, it keeps no apiMain field and no isFinishPage flag.
 */
package com.meldano.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhotoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.meldano.api.ApiMain;
import com.meldano.api.GetDataListener;
import com.meldano.util.ActivityUtils;
import com.meldano.util.MyApplication;
import com.meldano.util.RSAUtui;

import java.security.KeyPair;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 活动的基类
 */

public abstract class MyTakePhotoActivity extends TakePhotoActivity implements GetDataListener {
    protected Gson gson = new Gson();
    /**
     * Request fields shared by every SendRequest from this screen; callers clear and refill the
     * map before each call.
     */
    protected Map<String, String> map = new HashMap<>();
    protected MyApplication myApplication;
    private Unbinder unbinder;

    protected KeyPair keyPair = RSAUtui.generateRSAKeyPair(2048); //获取一个秘钥

    protected PublicKey publicKey = keyPair.getPublic();

    protected Context context;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Set before binding, since ButterKnife looks up views in this layout.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        myApplication = MyApplication.getMyApplication();

        ActivityUtils.addActivity(this);
        ActivityUtils.setCurrentActivity(this);
        context = getApplicationContext();
        imageLoader= MyApplication.getImageloader(context);    //初始化imageloader

        // initView runs before afterCreate, and both run after the views, context and imageLoader
        // are ready.
        initView();
        afterCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityUtils.setCurrentActivity(this);
    }

    protected abstract void afterCreate(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract int getLayoutId();

    protected ImageLoader imageLoader;

    /**
     * 发送请求
     *
     * @param dataListener
     */
    public void SendRequest(GetDataListener dataListener, String class_id) {

        // Sends with true as the last argument; the other overload lets the caller pick that
        // value.
        ApiMain.apiMain.ApiMain(context,class_id, dataListener, map, true);
    }

    /**
     * 显示或关闭dialog
     * @param dataListener
     * @param class_id
     * @param dialog
     */
    public void SendRequest(GetDataListener dataListener,String class_id,boolean dialog) {
        ApiMain.apiMain.ApiMain(context,class_id, dataListener, map, dialog);
    }

    @Override
    protected void onDestroy() {
        // Unbinding releases the views bound in onCreate; removeActivity pairs with addActivity
        // there.
        super.onDestroy();
        unbinder.unbind();
        ActivityUtils.removeActivity(this);
    }

    @Override
    public void getDataSuccess(String data, String class_id) {
        // Emptying the map after a reply means the next request starts with no leftover fields.
        map.clear();
    }

    @Override
    public void getDataFailed(String data, String class_id) {
        map.clear();
    }

}
