// Stand-in for TakePhoto's TakePhotoActivity (library not served): hands picked or captured pictures to takeSuccess.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

public class TakePhotoActivity extends Activity {
    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) takePhoto = new TakePhoto(this);
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != TakePhoto.GALLERY && requestCode != TakePhoto.CAPTURE) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode != RESULT_OK) {
            takeCancel();
        } else {
            try {
                // Success carries the uncropped, uncompressed file path, because no crop or
                // compress runs in this stub.
                takeSuccess(new TResult(new TImage(getTakePhoto().path(requestCode, data))));
            } catch (Exception e) {
                takeFail(null, e.getMessage());
            }
        }
    }

    public void takeSuccess(TResult result) {
    }

    public void takeFail(TResult result, String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void takeCancel() {
    }
}
