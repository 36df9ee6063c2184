package com.meldano.api;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts forms asynchronously and hands the result to the callback on the main thread.
 */
public class OkhttpUtil {
    /**
     * Unset on a device. Set (e.g. to http://127.0.0.1:8090/) to send the requests to that server
     * instead: the part of the address from Web/ on stays as it is.
     */
    public static final String SERVER_PROPERTY = "meldano.server";

    private static final OkHttpClient client = new OkHttpClient();

    public static void okHttpPost(String url, Map<String, String> paramsMap, final CallBackUtil.CallBackString callBack) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null) {
            url = server + url.substring(url.indexOf("Web/"));
        }
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        client.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                final String text = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResponse(text);
                    }
                });
            }
        });
    }
}
