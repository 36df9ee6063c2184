/*
 * Buyer's view of one order. initView reads the "id" and "type" extras, shows or hides the picture
 * and confirm buttons by type, and requests "Trading/get_detail". That reply fills in the seller's
 * details, decrypting the phone number, and starts a countdown of the remaining payment time. The
 * picture button opens a camera-or-album dialog, and takeSuccess previews the result and keeps it
 * as Base64 along with its file type. Confirm then sends the encrypted id and type with that text
 * to "Trading/confirm_already_pay". The shared map is cleared before each request.
 */
package com.meldano.activity.transaction;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.meldano.model.OrderDetailsInfo;
import com.meldano.util.CommUtil;
import com.meldano.util.DateUtil;
import com.meldano.util.RSAUtui;
import com.meldano.util.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

//购买详情(买)
public class BuyDetailsActivity extends MyTakePhotoActivity implements View.OnClickListener {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.btn_image)
    TextView btnImage;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.btn_confirm)
    TextView btnConfirm;

    /**
     * Order id from the launching intent. It is sent as plain text for the detail request and
     * encrypted for the confirm request.
     */
    private String id;
    /**
     * Both start empty. The confirm check only blocks the unrecognised-picture marker, so
     * confirming before any picture is chosen sends them empty.
     */
    private String pay_img = "";
    private String img_type = "";
    private String type;
    private Dialog selectDialog;
    private TimeCount timeCount;

    @Override
    public void getDataSuccess(String data, String apiFlag) {
        super.getDataSuccess(data, apiFlag);
        // Replies that arrive after the screen is destroyed are dropped, so they neither touch
        // views nor start a new timer.
        if (isDestroyed()) return;

        if ("Trading/confirm_already_pay".equals(apiFlag)) {

            ResponseData<OrderDetailsInfo> from
                    = gson.fromJson(data, new TypeToken<ResponseData<OrderDetailsInfo>>() {
            }.getType());
            ToastUtils.showShort(from.getMsg());

        } else if ("Trading/get_detail".equals(apiFlag)) {
            ResponseData<OrderDetailsInfo> from
                    = gson.fromJson(data, new TypeToken<ResponseData<OrderDetailsInfo>>() {
            }.getType());
            // On any flag other than "1", only the message is shown, and the fields and timer stay
            // as they were.
            if ("1".equals(from.getFlag())) {

                OrderDetailsInfo detailsInfo = from.getData();

                tvPrice.setText("收款金额:" + detailsInfo.money);

                tvName.setText("卖方姓名：" + detailsInfo.to_user);
                // Only the phone number is decrypted. The other fields are shown as they arrive.
                tvPhone.setText("卖方手机号码：" + RSAUtui.getStringDecrypt(detailsInfo.to_phone));
                tvNum.setText("买入数量：" + detailsInfo.num);
                tvType.setText("支付方式：" + detailsInfo.pay_way);
                tvAccount.setText("支付账户：" + detailsInfo.account);

                // use_time is in seconds, and the long literal keeps the product a long. For
                // example, 900 gives 900000 ms, ticking once per second. Each successful detail
                // reply starts a new timer, and ends the one before it.
                if (timeCount != null) timeCount.cancel();
                timeCount = new TimeCount(detailsInfo.use_time * 1000L, 1000L);
                timeCount.start();
            } else {
                ToastUtils.showShort(from.getMsg());
            }
        }
    }

    @Override
    protected void initView() {
        tvTitle.setText("订单详情");
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");

        // Button visibility depends only on the type extra and is set before the detail request
        // goes out.
        SetBtnConfiem(type);

        map.clear();
        map.put("id", id);
        SendRequest(this, "Trading/get_detail");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_details;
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
    protected void onDestroy() {
        // The payment countdown ends with the screen, so it no longer holds or updates its views.
        if (timeCount != null) timeCount.cancel();
        super.onDestroy();
    }

    @OnClick({R.id.tv_return, R.id.btn_image, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_return:
                finish();
                break;
            case R.id.btn_image:
                setSelectDialog();
                break;
            case R.id.btn_confirm:
                map.clear();
                // The map is filled and encrypted before the marker check. If the check fails,
                // nothing is sent, and the map keeps these values until the next clear.
                map.put("id", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(id),publicKey));
                map.put("pay_img", pay_img);
                map.put("img_type", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(img_type),publicKey));
                // This compares the plain img_type, not its encrypted copy. The marker is set only
                // by takeSuccess when encoding fails.
                if (img_type.equals("未能识别的图片")) {
                    ToastUtils.showShort("请选择图片文件上传");
                } else {
                    SendRequest(this, "Trading/confirm_already_pay");
                }
                break;

        }
    }

    private void setSelectDialog() {

        // Built once and reused. This activity is the listener for all three of its buttons, which
        // are handled in onClick.
        if (selectDialog == null) {

            //填充对话框的布局
            View inflate = LayoutInflater.from(this).inflate(R.layout.layout_select_photo, null);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            //设置宽高
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            selectDialog = new Dialog(this);
            //将布局设置给Dialog
            selectDialog.setContentView(inflate, params);

            TextView btn_Photo = inflate.findViewById(R.id.btn_Photo);
            TextView btn_Album = inflate.findViewById(R.id.btn_Album);
            TextView btn_photo_cancel = inflate.findViewById(R.id.btn_photo_cancel);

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
        // Each choice closes the dialog. Photo and album first start the picker, whose result
        // comes back through takeSuccess.
        switch (v.getId()) {
            case R.id.btn_Photo://照相
                takePhoto();
                selectDialog.dismiss();
                break;
            case R.id.btn_Album://相册
                takeAlbum();
                selectDialog.dismiss();
                break;
            case R.id.btn_photo_cancel://取消
                selectDialog.dismiss();
                break;
        }
    }

    private void takeAlbum() {
        // The target file is named from the current time to the second, so two picks within the
        // same second share a name. Its parent folder is created if missing.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);

        //压缩配置
        CompressConfig compressConfig = new CompressConfig.Builder()
                .setMaxSize(50 * 1024)
                .setMaxPixel(800)
                .create();

        getTakePhoto().onEnableCompress(compressConfig, true);

        // The crop is fixed at a 3:4 aspect ratio. It differs from takePhoto only in the final
        // call, which picks from the gallery instead of the camera.
        CropOptions cropOptions = new CropOptions.Builder().setAspectX(3).setAspectY(4).setWithOwnCrop(true).create();

        getTakePhoto().onPickFromGalleryWithCrop(imageUri, cropOptions);
    }

    private void takePhoto() {
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);


        //压缩配置
        CompressConfig compressConfig = new CompressConfig.Builder()
                .setMaxSize(50 * 1024)
                .setMaxPixel(800)
                .create();

        getTakePhoto().onEnableCompress(compressConfig, true);

        CropOptions cropOptions = new CropOptions.Builder().setAspectX(3).setAspectY(4).setWithOwnCrop(true).create();

        // Same setup as takeAlbum, but the image comes from the camera.
        getTakePhoto().onPickFromCaptureWithCrop(imageUri, cropOptions);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // pay_img first holds the path so the preview can load it, then is overwritten with the
        // Base64 text. If encoding throws, it keeps the path, and img_type becomes the
        // unrecognised-picture marker so that the path is not sent.
        pay_img = result.getImage().getOriginalPath();
        // The file type is worked out from the original path before that path is replaced by the
        // encoded text.
        img_type = CommUtil.getFileType(result.getImage().getOriginalPath());

        // universal-image-loader takes addresses with a scheme, a file as file://<path>.
        imageLoader.displayImage("file://" + pay_img, ivImage);
        File f = new File(pay_img);

        try {
            // The Base64 text of the file replaces the path, and it is what the confirm button
            // sends.
            pay_img = CommUtil.encodeBase64File(f);

        } catch (Exception e) {
            e.printStackTrace();
            img_type = "未能识别的图片";
        }
    }

    /**
     * Countdown that writes the remaining payment time into tvTime once per tick and "0" when it
     * ends. A new one is created for each successful detail reply.
     */
    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Any exception from updating the text is caught and ignored, so a failing view update
            // never escapes the timer callback.
            try {
                tvTime.setText("剩余打款时间：0");
            } catch (Exception e) {

            }

        }

        @Override
        public void onTick(long millisUntilFinished) {

            try {
                // millisUntilFinished is formatted by DateUtil.strDateTime before it is shown.
                tvTime.setText("剩余打款时间：" + DateUtil.strDateTime(millisUntilFinished));
            } catch (Exception e) {

            }

        }


    }

    /**
     * Types "4", "6" and "7" hide both buttons, and "5" shows them. Any other value, null
     * included, leaves the visibility set by the layout.
     */
    private void SetBtnConfiem(String type) {

        if ("4".equals(type)) {
            btnImage.setVisibility(View.GONE);
            btnConfirm.setVisibility(View.GONE);
        } else if ("5".equals(type)) {
            btnImage.setVisibility(View.VISIBLE);
            btnConfirm.setVisibility(View.VISIBLE);
        } else if ("6".equals(type)) {
            btnImage.setVisibility(View.GONE);
            btnConfirm.setVisibility(View.GONE);
        } else if ("7".equals(type)) {
            btnImage.setVisibility(View.GONE);
            btnConfirm.setVisibility(View.GONE);
        }
    }
}
