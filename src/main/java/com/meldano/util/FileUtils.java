package com.meldano.util;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /**
     * Makes the app's picture folder.
     */
    public static void init(Context context) {
        new File(SelectImageUtil.FILE_SAVEPATH).mkdirs();
    }
}
