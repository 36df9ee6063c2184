package com.meldano.util;

import android.os.Environment;

public class SelectImageUtil {
    /**
     * The app's picture folder on external storage.
     */
    public static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/meldano/";
}
