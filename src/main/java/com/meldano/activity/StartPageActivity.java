/*
 * Splash screen. initView asks Web/get_api for the API data. On a flag of "1" the returned string
 * is saved in the application, and after a two-second pause on a worker thread the screen opens
 * LoginActivity and finishes itself. Any other flag shows the server message in a toast and leaves
 * the splash open.
 */
package com.meldano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.gson.reflect.TypeToken;
import com.meldano.R;
import com.meldano.activity.login.LoginActivity;
import com.meldano.api.ResponseData;
import com.meldano.util.ToastUtils;

public class StartPageActivity extends BaseActivity {

    @Override
    public void getDataSuccess(String data, String class_id) {
        super.getDataSuccess(data, class_id);
        // The data part is read as a plain string and stored through SaveApi.
        final ResponseData<String> responseData = gson.fromJson(data, new TypeToken<ResponseData<String>>() {
        }.getType());
        if ("1".equals(responseData.getFlag())) {
            myApplication.SaveApi(responseData.getData());
            // The 2000 ms wait runs on its own thread so the main thread is not blocked; finishing
            // afterwards drops the splash from the back stack.
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    SystemClock.sleep(2000);
                    Intent intent = new Intent(StartPageActivity.this, LoginActivity.class);
                    startActivity(intent);
                    StartPageActivity.this.finish();
                }
            });
            thread.start();
        } else {
            ToastUtils.showShort(responseData.getMsg());
        }
    }

    @Override
    protected void initView() {
        getAppInfo();

        // Cleared first so only api=get_api is sent.
        map.clear();
        map.put("api", "get_api");
        SendRequest(this, "Web/get_api");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_page;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

    }


    /**
     * 获取应用的包名、版本名、版本code
     */
    private String getAppInfo() {
        try {
            // On any exception, such as an unknown package name, the method returns null instead
            // of the info string.
            String pkName = this.getPackageName();
            String versionName = this.getPackageManager().getPackageInfo(
                    pkName, 0).versionName;
            int versionCode = this.getPackageManager()
                    .getPackageInfo(pkName, 0).versionCode;
            return pkName + "   " + versionName + "  " + versionCode;
        } catch (Exception e) {
        }
        return null;
    }
}
