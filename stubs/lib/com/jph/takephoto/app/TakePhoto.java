// Stand-in for TakePhoto's TakePhoto (library not served): starts the system gallery / camera; no crop or compress.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhoto {
    static final int GALLERY = 1001, CAPTURE = 1002;
    private final Activity activity;
    private Uri out;
    private CompressConfig compressConfig;
    private boolean showCompressDialog;
    private CropOptions cropOptions;

    TakePhoto(Activity activity) {
        this.activity = activity;
    }

    /**
     * Stored only: this stub never compresses and shows no dialog.
     */
    public void onEnableCompress(CompressConfig config, boolean showDialog) {
        compressConfig = config;
        showCompressDialog = showDialog;
    }

    /**
     * Crop options are kept but never used, so the picture comes back uncropped, unlike the
     * library, which crops before reporting success.
     */
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        out = outPutUri;
        cropOptions = options;
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), GALLERY);
    }

    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        out = outPutUri;
        cropOptions = options;
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, outPutUri), CAPTURE);
    }

    /** The picture's file path: the camera's output file, a picked file, or a picked content Uri copied into the output file. */
    String path(int requestCode, Intent data) throws Exception {
        File file = new File(out.getPath());
        if (requestCode == GALLERY) {
            Uri uri = data == null ? null : data.getData();
            if (uri == null) throw new FileNotFoundException("没有选择图片");
            if ("file".equals(uri.getScheme())) return uri.getPath();
            try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
            }
        }
        if (!file.exists()) throw new FileNotFoundException("没有获取到图片");
        return file.getPath();
    }
}
