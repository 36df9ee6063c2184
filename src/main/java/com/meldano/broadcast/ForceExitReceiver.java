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
        // An extra "type" of "1" shows the foreground activity's dialog and "2" dismisses the one
        // shown.
        Activity activity = ActivityUtils.getCurrentActivity();
        String type = intent.getStringExtra("type");

        if ("1".equals(type)) {
            dialog = ProgressShowDialog.newInstance(activity);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else if ("2".equals(type)) {
            // No context: this dismisses and drops the dialog that was shown, whichever screen is
            // in front now, and leaves this field null.
            dialog = ProgressShowDialog.newInstance(null);
        }
    }
}
