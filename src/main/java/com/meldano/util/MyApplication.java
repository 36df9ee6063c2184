/*
 * Application subclass that keeps a static reference to itself and caches the app version at
 * startup. It wraps SharedPreferences storage: the "UserInfo" file holds uid and a decrypted
 * transfer_fee after login, and the "API" file holds one API string. getUserInfo rebuilds a fresh
 * UserInfo from the stored values on each call, and clearUserInfo wipes the whole UserInfo file.
 * It also creates the shared ImageLoader lazily.
 */
package com.meldano.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.meldano.model.UserInfo;

/**
 * des  application
 */

public class MyApplication extends Application {
    public String version=null;
    public  UserInfo userInfo;

    /**
     * Set in onCreate, so it is null until the application object has been created.
     */
    public static MyApplication myApplication;
      /**
       * Each preference method reassigns this to the file it uses, so it points only at the last
       * file opened.
       */
      SharedPreferences mShared = null;
    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;

        // FileUtils.init runs only below API level 23 (M).
        if (Build.VERSION.SDK_INT< Build.VERSION_CODES.M){
            FileUtils.init(this);
        }

      // Read once at startup; it is an empty string if the package lookup fails.
      version=  getVersion();

    }
    public static MyApplication getMyApplication() {
        return myApplication;
    }

    public static  ImageLoader getImageloader(Context context){
        ImageLoader instance=  ImageLoader.getInstance();
        // Sets up the singleton with the default configuration on the first call only; later calls
        // reuse it.
        if (!instance.isInited()){
            instance.init(ImageLoaderConfiguration.createDefault(context));
        }
        return instance;
    }


    /**
     * description:登陆接口保存数据
     * @param uid 用户id
     * @param fell 加密的转让标记，解密后保存
     */

    public void
    SaveUserInfo(String uid,String fell) {
        mShared = getSharedPreferences("UserInfo", MODE_PRIVATE);
        SharedPreferences.Editor editor = mShared.edit();
        editor.putString("uid", uid);
        editor.putString("transfer_fee", RSAUtui.getStringDecrypt(fell));
        // commit writes to storage synchronously before the method returns.
        editor.commit();

    }

    /**
     * description: 获取保存数据
     */
    public UserInfo getUserInfo() {
        // Also overwrites the userInfo field on each call. Missing keys read as empty strings,
        // never null, and SaveUserInfo writes only uid and transfer_fee.
        userInfo = new UserInfo();
        mShared = getSharedPreferences("UserInfo", MODE_PRIVATE);
        userInfo.uid =mShared.getString("uid", "");
        userInfo.username = mShared.getString("username", "");
        userInfo.phone = mShared.getString("phone", "");
        userInfo.start = mShared.getString("start", "");
        userInfo.transfer_fee = mShared.getString("transfer_fee", "");
        return userInfo;
    }
    /**
     * Keeps a single API value and replaces any earlier one; getApi returns an empty string when
     * none was saved.
     */
    public void SaveApi(String Api) {
        mShared = getSharedPreferences("API", MODE_PRIVATE);
        SharedPreferences.Editor editor = mShared.edit();
        editor.putString("API", Api);
        editor.commit();
    }

    public String getApi() {
        mShared = getSharedPreferences("API", MODE_PRIVATE);
        return mShared.getString("API","");
    }
    /*清除缓存*/

    public void clearUserInfo() {
        mShared = getSharedPreferences("UserInfo", MODE_PRIVATE);
        SharedPreferences.Editor editor = mShared.edit();
        // Removes every key in the UserInfo file, uid included; the API file is left untouched.
        editor.clear();
        editor.commit();

    }

    public String getVersion(){
        String v = "";
        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
             // If the package is not found, the empty string is returned.
             v = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return v;
    }
}
