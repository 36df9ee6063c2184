/*
 * Keeps one shared progress dialog, built from a centred layout with an optional message line.
 * newInstance reuses the cached dialog for the same context, builds a new one when the context's
 * hash changes, and on a null context dismisses and drops it.
 */
package com.meldano.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.meldano.R;

/**
 * 全局进度框
 */

public class ProgressShowDialog {

    private static CustomDialog customDialog;

    /**
     * Hash of the context the cached dialog was built for; 0 means none is cached.
     */
    private static int tag = 0;

    public static final class CustomDialog extends Dialog{

        private TextView tvMsg;

        public CustomDialog(Context context) {
            super(context, R.style.CustomProgressDialog);

            initData();
        }

        public CustomDialog(Context context, int theme) {
            super(context, theme);

            initData();
        }


        public void setMessage(String strMessage){
            if (tvMsg != null){
                // An empty or null message hides the text line rather than leaving a blank gap.
                if (!TextUtils.isEmpty(strMessage)){
                    tvMsg.setVisibility(View.VISIBLE);
                    tvMsg.setText(strMessage);
                }else{
                    tvMsg.setVisibility(View.GONE);
                    tvMsg.setText("");
                }
            }
        }

        private void initData() {
            this.setContentView(R.layout.progressdialog);
            tvMsg = findViewById(R.id.tv_msg);

            this.getWindow().getAttributes().gravity = Gravity.CENTER;
            this.setCanceledOnTouchOutside(false);
        }

    }

    public static CustomDialog newInstance(Context context) {
        if (context != null){
            // A different context gets a fresh dialog; the earlier one is replaced without being
            // dismissed here.
            if (tag != context.hashCode()){
                customDialog = new CustomDialog(context);
                tag = context.hashCode();
           }
        }else{
            if (customDialog != null && customDialog.isShowing()){
                customDialog.dismiss();
            }
            tag = 0;
            customDialog = null;
        }

        return customDialog;

    }

}
