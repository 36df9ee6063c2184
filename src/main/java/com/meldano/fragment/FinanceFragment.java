/*
 * Finance tab. On creation it requests "Trading/financial_manage". On a reply with flag "1", it
 * decrypts four amounts, parses them as floats, writes them into labels and draws a pie chart of
 * three of them. The amounts are kept in fields because setData reads them after getDataSuccess
 * stores them. The three buttons only open other activities.
 */
package com.meldano.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.gson.reflect.TypeToken;
import com.meldano.R;
import com.meldano.activity.finance.MoneyDetailsActivity;
import com.meldano.activity.finance.transferAccountsActivity;
import com.meldano.activity.home.MyMinerActivity;
import com.meldano.api.ResponseData;
import com.meldano.model.FininceInfo;
import com.meldano.util.RSAUtui;
import com.meldano.util.ToastUtils;

import java.util.ArrayList;

public class FinanceFragment extends BaseFragment {


    Unbinder unbinder;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_return)
    TextView tvReturn;
    @BindView(R.id.PieChart)
    PieChart mPiechart;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.tv_machine)
    TextView tvMachine;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_dongjie)
    TextView tvDongjie;

    /**
     * Decrypted amounts from the last successful reply. They stay zero until one arrives.
     */
    private float total_money;
    private float machine;
    private float dongjie;
    private float money;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initView has already bound the views once so it could use them. This second bind
        // supplies the unbinder that onDestroyView releases.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_finance, null);
        // Needed here because the lines below use tvReturn and tvTitle before onCreateView's own
        // bind runs.
        ButterKnife.bind(this, rootView);
        tvReturn.setVisibility(View.GONE);
        tvTitle.setText("财务管理");
        // Sent from initView, so each newly created view of this fragment asks the server again.
        Request();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.btn_Miner, R.id.btn_Detailed, R.id.btn_accounts})
    public void onViewClicked(View view) {
        Intent intent =null;
        switch (view.getId()) {
            case R.id.btn_Miner:
                intent = new Intent(getActivity(), MyMinerActivity.class);
                break;
            case R.id.btn_Detailed:
                intent = new Intent(getActivity(), MoneyDetailsActivity.class);
                break;
            case R.id.btn_accounts:
                intent = new Intent(getActivity(), transferAccountsActivity.class);
                break;
        }
        if (intent!=null) {
            startActivity(intent);
        }
    }

    public void Request() {
        map.clear();
        // Passes false as show, unlike the two-argument SendRequest, which passes true.
        SendRequest(FinanceFragment.this, "Trading/financial_manage", false);
    }

    @Override
    public void getDataSuccess(String result, String type) {
        super.getDataSuccess(result, type);
        if (isFinish) return;
        ResponseData<FininceInfo> info = gson.fromJson(result, new TypeToken<ResponseData<FininceInfo>>() {
        }.getType());
        if ("1".equals(info.getFlag())) {
            FininceInfo data = info.getData();
            // Each value is decrypted and then parsed. If the text is not a number,
            // Float.parseFloat throws, nothing after it runs, and the labels keep their old text.
            total_money = Float.parseFloat(RSAUtui.getStringDecrypt(data.total_money));
            machine = Float.parseFloat(RSAUtui.getStringDecrypt(data.machine));
            dongjie = Float.parseFloat(RSAUtui.getStringDecrypt(data.dongjie));
            money = Float.parseFloat(RSAUtui.getStringDecrypt(data.money));

            // A float prints with a decimal point, so an amount of 250 shows as "￥：250.0".
            tvTotal.setText("￥："+total_money);
            tvMachine.setText("我的矿机:" + machine);
            tvDongjie.setText("冻结DPC:" + dongjie);
            tvMoney.setText("DPC钱包:" + money);
            // Drawn only after all four fields are set, because setData reads them.
            initPieChart();

        } else {
            // Any flag other than "1" shows the server's message and leaves the labels and chart
            // unchanged.
            ToastUtils.showShort(info.getMsg());
        }
    }

    private void initPieChart() {
        setData();
        mPiechart.setDrawHoleEnabled(true);
        // Animates the chart along x for 1400 ms.
        mPiechart.animateX(1400);
        // Slices are labeled as shares of their total. For example, machine 2, money 6 and frozen
        // 2 show as 20%, 60% and 20%.
        mPiechart.setUsePercentValues(true);
        mPiechart.getLegend().setEnabled(false);
        mPiechart.getLegend().setFormSize(14f);
        mPiechart.setDescription("");

        mPiechart.getLegend().setTextSize(14f);
        mPiechart.getLegend().setPosition(
                Legend.LegendPosition.LEFT_OF_CHART);
        mPiechart.getLegend().setForm(Legend.LegendForm.CIRCLE);
        mPiechart.setRotationEnabled(false);
    }

    private void setData() {
        ArrayList<String> xValues = new ArrayList<String>();
        // One empty label per slice, so no slice shows a name.
        xValues.add("");
        xValues.add("");
        xValues.add("");

        ArrayList<Entry> yValues = new ArrayList<Entry>();
        // The second Entry argument is the x index. The slices are added in the order machine,
        // money, frozen.
        Entry entrys = new Entry(machine, 1);
        yValues.add(entrys);
        entrys = new Entry(money, 2);
        yValues.add(entrys);
        entrys = new Entry(dongjie, 3);
        yValues.add(entrys);
        PieDataSet pieDataSet = new PieDataSet(yValues, "");
        pieDataSet.setSliceSpace(0f);
        // 设置一个item的偏移量(形成空隙效果)
        pieDataSet.setSelectionShift(10f);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Colors are applied in entry order: machine gets pie_red, money gets pie_green and frozen
        // gets pie_violet.
        colors.add(getResources().getColor(R.color.pie_red));
        colors.add(getResources().getColor(R.color.pie_green));
        colors.add(getResources().getColor(R.color.pie_violet));

        pieDataSet.setColors(colors);
        PieData data = new PieData(xValues, pieDataSet);
        data.setValueTextSize(10f);
        mPiechart.setData(data);
    }
}
