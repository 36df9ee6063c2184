/*
 * Shows a short toast through the application object, so callers need no Activity.
 */
package com.meldano.util;

import android.widget.Toast;

public class ToastUtils {

    public static void showShort(String message) {
        Toast.makeText(MyApplication.getMyApplication(), message, Toast.LENGTH_SHORT).show();
    }
}
