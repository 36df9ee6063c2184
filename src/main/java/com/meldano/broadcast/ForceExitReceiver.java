package com.meldano.broadcast;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meldano.util.ActivityUtils;
import com.meldano.view.ProgressShowDialog;

public class ForceExitReceiver extends BroadcastReceiver {

    public Dialog dialog;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each broadcast wraps a new dialog for the current foreground activity; an extra "type"
        // of "1" shows it and "2" dismisses it.
        Activity activity = ActivityUtils.getCurrentActivity();
        String type = intent.getStringExtra("type");

        // A new dialog replaces this field on every broadcast, so a "2" broadcast only ever checks
        // the dialog built in the same call.
        dialog = ProgressShowDialog.newInstance(activity);
        if ("1".equals(type)) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else if ("2".equals(type)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
