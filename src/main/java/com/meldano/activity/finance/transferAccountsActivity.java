/*
 * Transfer screen. Typing an 11-character phone number quietly asks Trading/transfer for the
 * payee's name, tagged as request "1", and the reply fills or blanks tvName. The amount field
 * shows the fee as the user's transfer_fee times the whole-number amount. Pressing OK submits the
 * form to the same endpoint, tagged "2"; its message is toasted and the screen closes on flag "1".
 * The right-hand title text opens TransferRecordActivity.
 */
package com.meldano.activity.finance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.meldano.R;
import com.meldano.activity.BaseActivity;
import com.meldano.api.GetDataListener;
import com.meldano.api.ResponseData;
import com.meldano.model.UserInfo;
import com.meldano.util.RSAUtui;
import com.meldano.util.ToastUtils;

public class transferAccountsActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_money)
    EditText etMoney;
    @BindView(R.id.tv_fell)
    TextView tvFell;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.et_pw)
    EditText etPw;
    @BindView(R.id.et_Remarks)
    EditText etRemarks;

    /**
     * Tells which request a "Trading/transfer" reply answers: "1" is the name lookup and "2" is
     * the submit. Both use the same class_id, so each request's own listener (see as) sets this
     * field to its kind just before its reply is read.
     */
    private String type="0";

    /** A listener that hands this screen a reply as the given kind of request. */
    private GetDataListener as(final String kind) {
        return new GetDataListener() {
            @Override
            public void getDataSuccess(String data, String class_id) {
                // This is the only place type changes after initialization. A failed reply skips
                // it and goes to the base handler, which only clears the map.
                type = kind;
                transferAccountsActivity.this.getDataSuccess(data, class_id);
            }

            @Override
            public void getDataFailed(String data, String class_id) {
                transferAccountsActivity.this.getDataFailed(data, class_id);
            }
        };
    }

    @Override
    public void getDataSuccess(String data, String class_id) {
        super.getDataSuccess(data, class_id);
        // Replies that arrive after onDestroy are dropped, so finish and the view updates never
        // run on an ended screen.
        if(isFinishPage)return;
        // Replies for any other class_id are ignored; both requests here share this id and are
        // told apart only by type.
        if("Trading/transfer".equals(class_id)){
            // Submit reply: the message is shown whatever the flag, and the screen closes only on
            // flag "1".
            if("2".equals(type)){
                ResponseData<UserInfo> responseData=gson.fromJson(data,new TypeToken<ResponseData<UserInfo>>(){}.getType());
                ToastUtils.showShort(responseData.getMsg());
                if("1".equals(responseData.getFlag())){
                    finish();
                }
            }else if("1".equals(type)){
                // Name lookup: the data is the payee's name. On any other flag the name is
                // blanked, so OK then sends an empty name rather than an earlier one.
                ResponseData<String> responseData=gson.fromJson(data,new TypeToken<ResponseData<String>>(){}.getType());
                if("1".equals(responseData.getFlag())){
                    tvName.setText(responseData.getData());
                }else {
                    tvName.setText("");
                }
            }
        }
    }

    @Override
    protected void initView() {
        tvTitle.setText("账户转账");
        tvRight.setText("转账记录");

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit that leaves exactly 11 characters. Typing the 11th digit
                // sends one lookup, and replacing a digit while keeping length 11 sends another.
                // False is passed as the dialog argument.
                if(s.toString().length()==11){
                    map.clear();
                    map.put("phone",RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etPhone.getText().toString()),publicKey));
                    // things is sent without encryption; the submit request carries no things
                    // field.
                    map.put("things","get_name");
                    SendRequest(as("1"),"Trading/transfer",false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Fee = transfer_fee × amount; for example, a fee of 0.5 and an amount of 30
                    // show 15.0. A decimal amount such as 12.5, an empty field or a missing fee
                    // throws and leaves the fee text empty.
                    tvFell.setText(Float.parseFloat(myApplication.getUserInfo().transfer_fee)*Integer.parseInt(etMoney.getText().toString())+"");
                }catch (Exception e){
                    tvFell.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transfer_accounts;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tv_return, R.id.tv_right, R.id.btn_ok, R.id.tv_fell})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_return:
                finish();
                break;
            case R.id.btn_ok:
                // Submit sends the amount, phone, looked-up name, password and remark, each
                // encrypted with publicKey, and shows the dialog.
                map.clear();
                map.put("money",RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etMoney.getText().toString()),publicKey));
                map.put("phone",RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etPhone.getText().toString()),publicKey));
                map.put("name",RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(tvName.getText().toString()),publicKey));
                map.put("pwd",RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etPw.getText().toString()),publicKey));
                map.put("remark",RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etRemarks.getText().toString()),publicKey));
                // Tagged "2" and sent with the default dialog. The name sent is whatever tvName
                // shows, which is empty after a failed lookup.
                SendRequest(as("2"),"Trading/transfer");
                break;
            case R.id.tv_right:
                Intent intent=new Intent(this,TransferRecordActivity.class);
                startActivity(intent);
                break;
        }
    }
}
