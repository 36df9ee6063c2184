/*
 * Sends the app's server requests through one shared instance from getApiMain. Its ApiMain method
 * stores the call's arguments and, when asked, broadcasts a type "1" loading signal. It then adds
 * uid and secret to the parameter map and posts it through OkhttpUtil to a fixed base plus the
 * endpoint path. Either outcome broadcasts type "2" and then reports to the listener together with
 * the url.
 */
package com.meldano.api;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.meldano.util.MyApplication;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ApiMain {


    private GetDataListener listener;
    private String url;
    private boolean dialog;
    private Map map = new HashMap();
    /**
     * Created on the first getApiMain call and reused for every later request.
     */
    public static ApiMain apiMain;
    private Context context;

    public static ApiMain getApiMain() {
        if (apiMain == null) {
            apiMain = new ApiMain();
        }
        return apiMain;
    }


    /**
     * An ordinary method, not a constructor. Each call's reply goes to that call's listener and
     * url, even when a later call has replaced the fields before it arrives.
     */
    public void ApiMain(Context context, String url, GetDataListener gListener, Map<String, String> mMap, boolean dialog) {
        this.dialog = dialog;
        this.url = url;
        // The caller's map is stored as is, so put adds uid and secret into that same map object.
        map = mMap;
        this.context = context;
        listener = gListener;
        if (dialog) {
            //显示加载框
            Intent intentDialog = new Intent("com.shop.broadcast.FORCE_EXIT");
            intentDialog.putExtra("type", "1");
            context.sendBroadcast(intentDialog);
        }
        HttpTreat();
    }

    private void put() {
        // Reads the current user from MyApplication, so a user must be set before any request.
        map.put("uid", MyApplication.myApplication.getUserInfo().uid);
        map.put("secret", MyApplication.myApplication.getApi());
    }

    private void HttpTreat() {
        put();
        // Only listener, url and dialog are captured; context is read from the field when the
        // reply arrives.
        final GetDataListener listener = this.listener;
        final String url = this.url;
        final boolean dialog = this.dialog;
        OkhttpUtil.okHttpPost("https://app.example/Web/" + url, map, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                Logger.d(e);
                Intent intentDialog = new Intent("com.shop.broadcast.FORCE_EXIT");
                intentDialog.putExtra("type", "2");
                context.sendBroadcast(intentDialog);
                if (dialog) {
                    // The network toast appears only for calls that asked for the loading dialog.
                    Toast.makeText(context, "请检查网络设置", Toast.LENGTH_SHORT).show();
                }
                // The listener learns of the failure through getDataFailed, with the error's text.
                DataCallback(listener, url);
                listener.getDataFailed(e.toString(), url);
            }

            @Override
            public void onResponse(String response) {
                Intent intentDialog = new Intent("com.shop.broadcast.FORCE_EXIT");
                intentDialog.putExtra("type", "2");
                context.sendBroadcast(intentDialog);
                Logger.json(response);
                listener.getDataSuccess(response, url);
            }
        });
    }

    /**
     * Points the shared fields back at the given call's listener and url.
     */
    private void DataCallback(GetDataListener listener, String url) {
        this.listener = listener;
        this.url = url;
    }
}
