/*
 * Profile tab. initView asks "User/personal" for the user's details. getDataSuccess decrypts the
 * name, phone, level and score into labels when the reply's type matches that path and its flag is
 * "1". The click handler opens profile-related activities, opens a web page for the recruit
 * button, and for the exit button shows a confirm dialog that is built once and kept in the dialog
 * field. Confirming opens LoginActivity and finishes the host activity.
 */
package com.meldano.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.reflect.TypeToken;
import com.meldano.R;
import com.meldano.activity.CommWebActivity;
import com.meldano.activity.login.LoginActivity;
import com.meldano.activity.my.BuyRecordListActivity;
import com.meldano.activity.my.FeedBackActivity;
import com.meldano.activity.my.GuildActivity;
import com.meldano.activity.my.MessageListActivity;
import com.meldano.activity.my.ModifyActivity;
import com.meldano.activity.my.MyInfoActivity;
import com.meldano.activity.my.NoticeActivity;
import com.meldano.api.ResponseData;
import com.meldano.model.UserInfo;
import com.meldano.util.RSAUtui;
import com.meldano.util.ToastUtils;

public class MyFragment extends BaseFragment {


    Unbinder unbinder;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_return)
    TextView tvReturn;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_level)
    TextView tvLevel;
    @BindView(R.id.tv_integral)
    TextView tvIntegral;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    /**
     * Built on first use by dialog() and reused after that.
     */
    private Dialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_my, null);
        ButterKnife.bind(this, rootView);
        tvReturn.setVisibility(View.GONE);
        tvTitle.setText("个人中心");
        // Sent while the view is being created, so each new view refreshes the profile.
        SetInfo();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.btn_feedback, R.id.btn_my_info, R.id.btn_modify,
            R.id.btn_transaction, R.id.btn_recruit, R.id.btn_guild, R.id.btn_message,
            R.id.btn_notice, R.id.btn_exit})
    public void onViewClicked(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.btn_feedback:
                intent = new Intent(getActivity(), FeedBackActivity.class);
                break;
            case R.id.btn_my_info:
                intent = new Intent(getActivity(), MyInfoActivity.class);
                break;
            case R.id.btn_modify:
                intent = new Intent(getActivity(), ModifyActivity.class);
                break;
            case R.id.btn_transaction:
                intent = new Intent(getActivity(), BuyRecordListActivity.class);
                break;
            case R.id.btn_recruit:
                // The page address ends with the stored user's uid. myApplication is set in
                // BaseFragment.onCreateView, before any click can arrive.
                String url = "https://www.app-share.example/Web/Share/share_stright/id/" + myApplication.getUserInfo().uid;
                intent = new Intent(getActivity(), CommWebActivity.class);
                // CommWebActivity receives the page in the "url" extra and its heading in the
                // "title" extra.
                intent.putExtra("url", url);
                intent.putExtra("title", "直推招募");
                break;
            case R.id.btn_guild:
                intent = new Intent(getActivity(), GuildActivity.class);
                break;
            case R.id.btn_message:
                intent = new Intent(getActivity(), MessageListActivity.class);
                break;
            case R.id.btn_notice:
                intent = new Intent(getActivity(), NoticeActivity.class);
                break;
            case R.id.btn_exit:
                // No intent is set here, so showing the dialog is the only effect.
                dialog();
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    public void SetInfo() {
        map.clear();
        SendRequest(MyFragment.this, "User/personal", false);
    }

    @Override
    public void getDataSuccess(String result, String type) {
        super.getDataSuccess(result, type);
        if (isFinish) return;
        // The reply is parsed as UserInfo before the type is checked, whatever path it came from.
        ResponseData<UserInfo> data = gson.fromJson(result, new TypeToken<ResponseData<UserInfo>>() {
        }.getType());

        // Only the User/personal reply updates the labels. Replies of any other type are ignored.
        if ("User/personal".equals(type)) {
            if ("1".equals(data.getFlag())) {
                UserInfo info = data.getData();
                tvName.setText(RSAUtui.getStringDecrypt(info.username));
                tvPhone.setText(RSAUtui.getStringDecrypt(info.phone));
                tvLevel.setText(RSAUtui.getStringDecrypt(info.start));
                tvIntegral.setText(RSAUtui.getStringDecrypt(info.score));
            }else {
                // A flag other than "1" shows the server's message and keeps the old labels.
                ToastUtils.showShort(data.getMsg());
            }
        }
    }

    private void dialog() {
        // Built only once, so later calls reuse the same views and listeners and just show the
        // dialog again.
        if (dialog == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_sin_out, null);
            // The layout params come from the host activity's window and are widened to
            // MATCH_PARENT for the dialog content.
            WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();

            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            dialog = new Dialog(getActivity());
            dialog.setContentView(view, layoutParams);

            TextView btn_login = view.findViewById(R.id.btn_login);
            TextView btn_cancel = view.findViewById(R.id.btn_cancel);

            btn_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog before its host activity is finished below.
                    dialog.dismiss();
                    Intent i = new Intent(MyFragment.this.getActivity(),LoginActivity.class);
                    startActivity(i);
                    // Finishing the host activity leaves LoginActivity in front.
                    getActivity().finish();
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // Calls show only when the dialog is not already on screen.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
