/*
 * Base for the app's tab fragments. onCreateView first fills the shared context, image loader,
 * application and API fields, then asks the subclass's initView for the root view, so initView can
 * use those fields. Subclasses put request parameters into the shared map and call SendRequest,
 * which hands them to a new ApiMain along with the current activity and this listener. Replies
 * come back through getDataSuccess or getDataFailed, with the request path as the type. isFinish
 * is set in onDestroy, and subclasses check it before touching views.
 */
package com.meldano.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public abstract class BaseFragment extends Fragment implements GetDataListener {
    protected View rootView;
    protected Gson gson = new Gson();
    /**
     * Parameters for the next SendRequest. Subclasses clear it before filling it, and
     * getDataFailed clears it too.
     */
    protected Map<String, String> map = new HashMap<>();
    protected ImageLoader imageLoader;
    protected Context mContext;
    protected MyApplication myApplication;
    public boolean isFinish;
    protected ApiMain apiMain;
    /**
     * The app's 2048-bit key pair, shared with its server.
     */
    protected KeyPair keyPair = RSAUtui.generateRSAKeyPair(2048);
    /**
     * Field initializers run in declaration order, so keyPair already exists here. Each fragment
     * instance generates its own pair when it is constructed.
     */
    protected PublicKey publicKey = keyPair.getPublic();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity().getApplicationContext();
        imageLoader = MyApplication.getImageloader(mContext);
        myApplication = MyApplication.getMyApplication();
        apiMain = ApiMain.getApiMain();
        // Runs after the shared fields are set, so a subclass's initView can start a request
        // through SendRequest.
        rootView = initView(inflater);
        return rootView;
    }

    protected abstract View initView(LayoutInflater inflater);

    /**
     * Behaves like the three-argument form with show set to true.
     */
    public void SendRequest(GetDataListener listener, String url) {
        ApiMain apiMain =new ApiMain();
        apiMain.ApiMain(ActivityUtils.getCurrentActivity(),url,listener,map,true);
    }

    public void SendRequest(GetDataListener listener, String url, boolean show) {
        ApiMain apiMain =new ApiMain();
        apiMain.ApiMain(ActivityUtils.getCurrentActivity(),url,listener,map,show);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Replies that arrive later leave the unbound views alone.
        isFinish = true;

    }

    @Override
    public void getDataSuccess(String result, String type) {

    }

    @Override
    public void getDataFailed(String error, String type) {
        // Dropping the parameters stops a failed request's values from being sent with the next
        // request.
        map.clear();
    }
}
