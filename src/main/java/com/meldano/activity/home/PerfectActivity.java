/*
 * Collects identity, bank and payment details and submits them in one request. Each ID button
 * records the side being set in type and opens a photo-source dialog. The chosen source starts a
 * camera or gallery pick with a 3:4 crop and compression, and takeSuccess stores the picked image
 * as Base64 in ID1 or ID2 along with its file type. The bank button opens BankListActivity, whose
 * result fills btnBank. Submit RSA-encrypts the text fields and both types into the shared map,
 * refuses to send while either type is still the unrecognised-image marker, and a reply with flag
 * "1" closes the screen.
 */
package com.meldano.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.meldano.R;
import com.meldano.activity.MyTakePhotoActivity;
import com.meldano.api.ResponseData;
import com.meldano.model.UserInfo;
import com.meldano.util.CommUtil;
import com.meldano.util.RSAUtui;
import com.meldano.util.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PerfectActivity extends MyTakePhotoActivity implements View.OnClickListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_ID)
    EditText etID;
    @BindView(R.id.btn_ID1)
    TextView btnID1;
    @BindView(R.id.btn_ID2)
    TextView btnID2;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_bank_num)
    EditText etBankNum;
    @BindView(R.id.btn_bank)
    TextView btnBank;
    @BindView(R.id.et_bank_name)
    EditText etBankName;
    @BindView(R.id.et_pw)
    EditText etPw;
    @BindView(R.id.et_Alipay)
    EditText etAlipay;
    @BindView(R.id.et_wx)
    EditText etWx;
    /**
     * Which ID side the next picked photo belongs to: "1" for the front (btnID1) and "2" for the
     * back. takeSuccess treats any value other than "1" as the back.
     */
    private String type;
    /**
     * Front image: null until a pick succeeds, then the Base64 text of the file, which is sent
     * unencrypted as "front".
     */
    private String ID1;
    /**
     * Back image, kept the same way as ID1 and sent as "back".
     */
    private String ID2;
    /**
     * Until a photo is chosen and read, each holds the unrecognised-image marker, so a submit asks
     * for the photos.
     */
    private String front_type = "未能识别的图片";
    private String back_type = "未能识别的图片";
    /**
     * Built on the first ID click and reused afterwards, so its button listeners are wired only
     * once.
     */
    private Dialog selectDialog;
    /**
     * The bank name last returned by BankListActivity. The submit reads btnBank's text, not this
     * field.
     */
    private String bank_name;

    @Override
    protected void initView() {
        tvTitle.setText("完善资料");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_perfect;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the btn_bank launch uses request code 0. The result is used when resultCode is 0
        // and an Intent is present, and its "name" extra is shown on btnBank.
        if (requestCode == 0 && resultCode == 0 && data != null) {
            bank_name = data.getStringExtra("name");
            btnBank.setText(bank_name);
        }
    }

    @Override
    public void getDataSuccess(String data, String type) {
        super.getDataSuccess(data, type);
        // Only Login/perfect is sent from this screen, so every reply is read the same way. The
        // message is always toasted, and any flag other than "1" leaves the form open for another
        // try.
        ResponseData<UserInfo> responseData = gson.fromJson(data, new TypeToken<ResponseData<UserInfo>>() {
        }.getType());
        ToastUtils.showShort(responseData.getMsg());
        if ("1".equals(responseData.getFlag())) {
            finish();
        }
    }

    @OnClick({R.id.btn_ID1, R.id.btn_ID2, R.id.btn_submit, R.id.tv_return, R.id.btn_bank})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_ID1:
                type = "1";
                setSelectDialog();
                break;
            case R.id.btn_ID2:
                type = "2";
                setSelectDialog();
                break;
            case R.id.btn_submit:
                // Clears the shared request map so that keys from an earlier request are not sent
                // along.
                map.clear();
                map.put("id_number", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etID.getText().toString()), publicKey));
                // The images go as plain Base64 text, unlike the encrypted fields around them. A
                // side that was never picked sends null.
                map.put("front", ID1);
                map.put("back", ID2);
                map.put("real_name", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etName.getText().toString()), publicKey));
                map.put("id_bank", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etBankNum.getText().toString()), publicKey));
                // The bank name comes from btnBank's text, so it is whatever BankListActivity last
                // set there, or the layout's own text if no bank was chosen.
                map.put("name_bank", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(btnBank.getText().toString()), publicKey));
                map.put("zhi_bank", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etBankName.getText().toString()), publicKey));
                map.put("pwd2", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etPw.getText().toString()), publicKey));
                map.put("alipay", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etAlipay.getText().toString()), publicKey));
                map.put("wechat", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etWx.getText().toString()), publicKey));
                map.put("front_type", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(front_type), publicKey));
                map.put("back_type", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(back_type), publicKey));
                // Checked after the map is filled, so a refused submit leaves the map populated
                // but sends nothing. Either side still at the marker blocks the request, whether
                // it was never picked or its encoding failed.
                if (front_type.equals("未能识别的图片") || back_type.equals("未能识别的图片")) {
                    ToastUtils.showShort("身份证照片请选择图片文件上传");
                    return;
                }
                SendRequest(this, "Login/perfect");
                break;
            case R.id.tv_return:
                finish();
                break;
            case R.id.btn_bank:
                Intent intent = new Intent(this, BankListActivity.class);
                // Request code 0 ties the result back to onActivityResult.
                startActivityForResult(intent, 0);
                break;
        }
    }

    private void setSelectDialog() {
        // The first call inflates the layout and wires its three buttons to onClick in this
        // activity. Later calls only show the dialog again if it is not already showing.
        if (selectDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_select_photo, null);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            selectDialog = new Dialog(this);
            selectDialog.setContentView(view, layoutParams);
            TextView btn_Photo = view.findViewById(R.id.btn_Photo);
            TextView btn_Album = view.findViewById(R.id.btn_Album);
            TextView btn_photo_cancel = view.findViewById(R.id.btn_photo_cancel);
            btn_Photo.setOnClickListener(this);
            btn_Album.setOnClickListener(this);
            btn_photo_cancel.setOnClickListener(this);
        }
        if (!selectDialog.isShowing()) {
            selectDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each choice closes the dialog after starting the pick. The image comes back through
            // takeSuccess, which reads type to decide which side it fills.
            case R.id.btn_Album:
                takeAlbum();
                selectDialog.dismiss();
                break;
            case R.id.btn_Photo:
                takePhoto();
                selectDialog.dismiss();
                break;
            case R.id.btn_photo_cancel:
                selectDialog.dismiss();
                break;
        }
    }

    private void takeAlbum() {
        // The target file is named by the current time to the second under /temp on external
        // storage, so two picks within the same second share one name. The folder is created if it
        // is missing.
        File file = new File(Environment.getExternalStorageDirectory(),
                "/temp/" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);
        // Compression is enabled before the pick starts, with a size limit of 50 * 1024 = 51200
        // and at most 800 pixels.
        CompressConfig compressConfig = new CompressConfig.Builder()
                .setMaxSize(50 * 1024)
                .setMaxPixel(800)
                .create();
        getTakePhoto().onEnableCompress(compressConfig, true);

        // The crop is fixed at 3 wide by 4 high and uses the library's own crop screen.
        CropOptions cropOptions = new CropOptions.Builder()
                .setAspectX(3).setAspectY(4)
                .setWithOwnCrop(true).create();
        getTakePhoto().onPickFromGalleryWithCrop(imageUri, cropOptions);
    }

    private void takePhoto() {
        // Uses the same target file naming, compression and crop as takeAlbum. Only the source
        // differs: the camera instead of the gallery.
        File file = new File(Environment.getExternalStorageDirectory(),
                "/temp/" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);

        CompressConfig compressConfig = new CompressConfig.Builder()
                .setMaxSize(50 * 1024)
                .setMaxPixel(800)
                .create();
        getTakePhoto().onEnableCompress(compressConfig, true);

        CropOptions cropOptions = new CropOptions.Builder()
                .setAspectX(3).setAspectY(4)
                .setWithOwnCrop(true).create();

        getTakePhoto().onPickFromCaptureWithCrop(imageUri, cropOptions);
    }


    /**
     * Uses the original image path. On an encoding failure, the type becomes the unrecognised-image
     * marker, so the raw path left in the field is never submitted, and the button text is left
     * unchanged.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // type was set by whichever ID button opened the dialog that started this pick.
        if ("1".equals(type)) {
            // The file type is read from the original path before encoding. The encoded text then
            // replaces the path held in ID1.
            front_type = CommUtil.getFileType(result.getImage().getOriginalPath());
            ID1 = result.getImage().getOriginalPath();
            File f = new File(ID1);
            try {
                ID1 = CommUtil.encodeBase64File(f);
                // The button shows the chosen state only after encoding succeeds.
                btnID1.setText("已选择");
            } catch (Exception e) {
                e.printStackTrace();
                front_type = "未能识别的图片";
            }
        } else {
            // The back side mirrors the front: the type is read first, then the Base64 text goes
            // into ID2, then btnID2's text changes.
            back_type = CommUtil.getFileType(result.getImage().getOriginalPath());
            ID2 = result.getImage().getOriginalPath();
            File f = new File(ID2);
            try {
                ID2 = CommUtil.encodeBase64File(f);
                btnID2.setText("已选择");
            } catch (Exception e) {
                e.printStackTrace();
                back_type = "未能识别的图片";
            }
        }
    }

}
