/*
 * Common base for the app's screens. onCreate locks portrait, inflates getLayoutId, binds views,
 * fetches the shared application and ApiMain, registers the activity as current, and then calls
 * initView followed by afterCreate. Subclasses fill the shared map and call SendRequest, which
 * hands the map to ApiMain with this screen's application context; the default success and failure
 * callbacks empty the map afterwards. onDestroy raises isFinishPage first, so subclass callbacks
 * can drop replies that arrive after the screen has ended.
 */
package com.meldano.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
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

public abstract class BaseActivity extends AppCompatActivity implements GetDataListener {
    protected Gson gson = new Gson();
    /**
     * Fields for the next SendRequest. The same map object goes out with every request of this
     * screen, so subclasses clear it before filling it.
     */
    protected Map<String, String> map = new HashMap<>();
    protected MyApplication myApplication;
    private Unbinder unbinder;
    public boolean isFinishPage=false;  //如果当前界面已结束，不记载数据

    /**
     * The app's 2048-bit key pair, shared with its server. Subclasses encrypt request fields with
     * publicKey.
     */
    protected KeyPair keyPair = RSAUtui.generateRSAKeyPair(2048); //获取一个秘钥

    protected PublicKey publicKey = keyPair.getPublic();
    protected Context context;

    protected ApiMain apiMain;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set before ButterKnife.bind, which looks up the views in it.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        myApplication = MyApplication.getMyApplication();
        apiMain = ApiMain.getApiMain();

        // Registers this screen and marks it current; onResume marks it current again whenever the
        // user comes back to it.
        ActivityUtils.addActivity(this);
        ActivityUtils.setCurrentActivity(this);
        context = getApplicationContext();
        imageLoader= MyApplication.getImageloader(context);    //初始化imageloader

        // Both hooks run after binding and helper setup, so they may use views, apiMain, context
        // and imageLoader.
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

        // Passes true as the last argument; the three-argument overload lets the caller choose
        // that value.
        apiMain.ApiMain(context,class_id, dataListener, map, true);
    }

    /**
     * 显示或关闭dialog
     * @param dataListener
     * @param class_id
     * @param dialog
     */
    public void SendRequest(GetDataListener dataListener,String class_id,boolean dialog) {
        apiMain.ApiMain(context,class_id, dataListener, map, dialog);
    }

    @Override
    protected void onDestroy() {
        isFinishPage=true;
        super.onDestroy();
        // Releases the views bound in onCreate; removeActivity undoes the addActivity call there.
        unbinder.unbind();
        ActivityUtils.removeActivity(this);
    }



    @Override
    public void getDataSuccess(String data, String class_id) {
        // Subclasses call super first, so the map is already empty when they parse data.
        map.clear();
    }

    @Override
    public void getDataFailed(String data, String class_id) {
        map.clear();
    }

}
