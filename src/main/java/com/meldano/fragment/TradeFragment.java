/*
 * Shows the trading hall and lets the user confirm a buy or sell on one order. The hall has a
 * tabbed order list, summary figures and a line chart, all filled from the "Trading/trading_hall"
 * reply. Requests go through the inherited map and SendRequest, and replies come back to
 * getDataSuccess keyed by request path. A hall reply stores rates and the price range, replaces
 * the list and rebuilds the chart. A "Trading/confirm_sell" reply closes the dialogs and reloads.
 * A background thread posts a reload to h every 15 seconds until stop() runs, and the tab field
 * type shapes both the hall request and which dialog a row click opens.
 */
package com.meldano.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.reflect.TypeToken;
import com.meldano.R;
import com.meldano.activity.my.BuyRecordListActivity;
import com.meldano.activity.transaction.BuyActivity;
import com.meldano.activity.transaction.SellActivity;
import com.meldano.adapter.TransactionAdapter;
import com.meldano.api.ResponseData;
import com.meldano.model.KdataInfo;
import com.meldano.model.TransactionBean;
import com.meldano.model.TransactionInfo;
import com.meldano.util.RSAUtui;
import com.meldano.util.ToastUtils;
import com.meldano.view.SubListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 交易fragment
 */

public class TradeFragment extends BaseFragment implements TransactionAdapter.onClick {
    @BindView(R.id.btn_buy_record)
    TextView btnBuyRecord;
    @BindView(R.id.btn_sell_record)
    TextView btnSellRecord;
    /**
     * Despite the names, this label shows the reply's average_price and tvPriceLow shows
     * total_num.
     */
    @BindView(R.id.tv_price_high)
    TextView tvPriceHigh;
    @BindView(R.id.tv_price_low)
    TextView tvPriceLow;
    @BindView(R.id.view_buy)
    View viewBuy;
    @BindView(R.id.view_sell)
    View viewSell;
    @BindView(R.id.list)
    SubListView listView;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_today_price)
    TextView tvTodayPrice;
    @BindView(R.id.lineChart)
    LineChart lineChart;
    /**
     * Unbinder from the binding made in onCreateView; the bind inside initView keeps none, and
     * onDestroyView releases only this one.
     */
    Unbinder unbinder;
    LineDataSet lineDataSet;
    ArrayList<ILineDataSet> lineset;
    LineData lineData;
    /**
     * X labels, one "MM-dd" string per kdata point, cleared and refilled by setChart; every
     * lineData is built over this list and lineset.
     */
    ArrayList<String> lineChartXVals = new ArrayList<String>();
    /**
     * Y points as Entry(value, index); lineDataSet is created once over this list in
     * initLinetChart and reused by every rebuild of lineData.
     */
    ArrayList<Entry> lineChartYVals = new ArrayList<Entry>();
    private List<TransactionInfo> list;
    private TransactionAdapter adapter;
    private Dialog DialogBuy, DialogSell;
    private TextView tv_buy_price, tv_buy_num, tv_unit, tv_Bond, et_buy_pw;//买入dialog
    private TextView tv_sell_price, tv_sell_num, tv_unit_sell, tv_fell, et_sell_pw, btnAlipay, btnBank;//卖出dialog
    /**
     * Per-unit rates from the last successful hall reply; the buy dialog shows num times deal_bond
     * and the sell dialog num times deal_fee.
     */
    private float deal_bond, deal_fee;//保证金，手续费
    private String price_high, price_low;//价格范围
    /**
     * Current tab, sent as "type" with every hall request and passed to the adapter with each new
     * list.
     */
    private String type = "0";//0买入,1卖出
    /**
     * Payout choice for selling, empty until the bank ("1") or btnAlipay ("2") button is tapped;
     * as a field it carries over to later sell dialogs.
     */
    private String pay_way = "";
    private int position;//当前点击项
    private TransactionInfo order;//当前点击项的挂单
    /**
     * Created in initView on the thread running it; runs chart redraws (message 1) and the reloads
     * the polling thread posts.
     */
    private Handler h;
    private List<KdataInfo> kdata;
    private Thread thread;
    /**
     * Loop condition for the polling thread; it starts true and only stop() sets it false.
     */
    private boolean isLogin = true;

    /**
     * The parameter type is the request path and shadows the tab field, so the tab is read below
     * as this.type; once isFinish is set nothing is touched.
     */
    @Override
    public void getDataSuccess(String data, String type) {
        super.getDataSuccess(data, type);
        if (isFinish) return;
        if ("Trading/trading_hall".equals(type)) {//交易大厅
            ResponseData<TransactionBean> responseData = gson.fromJson(data, new TypeToken<ResponseData<TransactionBean>>() {
            }.getType());
            // Only flag "1" changes state; any other flag just shows the message, leaving list,
            // chart and rates as they were.
            if ("1".equals(responseData.getFlag())) {
                TransactionBean bean = responseData.getData();
                deal_bond = bean.deal_bond;
                deal_fee = bean.deal_fee;
                price_high = bean.price_high;
                price_low = bean.price_low;
                // The stored range price_low～price_high is not shown here, only in the two
                // dialogs.
                tvPriceHigh.setText(bean.average_price);
                tvPriceLow.setText(bean.total_num);
                tvTodayPrice.setText(bean.today_price);
                kdata = bean.kdata;
                setChart(kdata);
                // The list field is replaced by the reply's list, so positions from OnListener
                // index into this newest list.
                list = bean.list;
                adapter.Updat(list, this.type);
            } else {
                ToastUtils.showShort(responseData.getMsg());
            }
        } else if ("Trading/confirm_sell".equals(type)) {//点击购买或卖出
            ResponseData<TransactionBean> responseData = gson.fromJson(data, new TypeToken<ResponseData<TransactionBean>>() {
            }.getType());
            // The message is shown for every flag.
            ToastUtils.showShort(responseData.getMsg());
            // Flags "1" and "-1" both end the attempt: both dialogs close and the hall reloads;
            // other flags leave the open dialog with its input.
            if ("1".equals(responseData.getFlag()) || "-1".equals(responseData.getFlag())) {
                if (DialogBuy != null && DialogBuy.isShowing()) {
                    DialogBuy.dismiss();
                }
                if (DialogSell != null && DialogSell.isShowing()) {
                    DialogSell.dismiss();
                }
                Request();//刷新
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binds the fields to rootView again and keeps this Unbinder for onDestroyView.
        super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflated with no parent; the list starts empty and is given to the adapter with the
        // current tab before any reply arrives.
        rootView = inflater.inflate(R.layout.fragment_transaction, null);
        ButterKnife.bind(this, rootView);
        list = new ArrayList<>();
        adapter = new TransactionAdapter(getActivity(), list, type);
        listView.setAdapter(adapter);
        adapter.setListener(this);
        // initLinetChart creates lineset, which setChart needs for each rebuild of lineData.
        initLinetChart();//图表
        setXY();
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only message 1 is handled: it puts the lineData built by setChart into the chart
                // and redraws; an exception is logged and the chart keeps its old data.
                switch (msg.what) {
                    case 1:
                        try {
                            lineChart.setData(lineData);
                            lineChart.notifyDataSetChanged();
                            lineChart.invalidate();
                        } catch (Exception e) {
                            Log.i("handleMessage: ", e.getMessage().toString());
                        }
                        break;
                }
            }
        };
        // First load at once; the thread below adds one every 15 s.
        Request();
        // Polls the hall every 15 s until stop() clears isLogin. The flag is checked again after
        // the sleep, and once more on the main thread (where every other request fills the shared
        // map), so a stop during the wait sends no further request.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isLogin) {
                    try {
                        // An interrupt from stop() ends the sleep early; the exception is printed
                        // and the isLogin checks then end the loop.
                        Thread.sleep(15000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (isLogin) {
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isLogin) Request();
                            }
                        });
                    }
                }
            }
        });
        thread.start();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView.
        unbinder.unbind();
    }

    @OnClick({R.id.btn_search, R.id.btn_buy, R.id.btn_sell, R.id.btn_buy_record, R.id.btn_sell_record, R.id.btn_Record})
    public void onViewClicked(View view) {
        // intent stays null for the search and tab cases, which send a hall request instead of
        // opening a screen.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.btn_search:
                // Search keeps the current tab; the map is cleared first so no key from an earlier
                // request goes out, then the search text is sent as "phone" through
                // RSAUtui.encryptDataByPublicKey with publicKey.
                map.clear();
                map.put("phone", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etSearch.getText().toString()), publicKey));
                map.put("type", type);
                SendRequest(this, "Trading/trading_hall");
                break;
            case R.id.btn_buy:
                intent = new Intent(getActivity(), BuyActivity.class);
                break;
            case R.id.btn_sell:
                intent = new Intent(getActivity(), SellActivity.class);
                break;
            case R.id.btn_buy_record:
                // The buy tab recolours the two labels, shows viewBuy, hides viewSell and reloads
                // with type "0"; the sell case mirrors it with "1".
                type = "0";
                btnBuyRecord.setTextColor(getResources().getColor(R.color.text_green));
                btnSellRecord.setTextColor(getResources().getColor(R.color.gray));
                viewBuy.setVisibility(View.VISIBLE);
                viewSell.setVisibility(View.GONE);
                map.clear();
                map.put("phone", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etSearch.getText().toString()), publicKey));
                map.put("type", type);
                SendRequest(this, "Trading/trading_hall");
                break;
            case R.id.btn_sell_record:
                type = "1";
                btnBuyRecord.setTextColor(getResources().getColor(R.color.gray));
                btnSellRecord.setTextColor(getResources().getColor(R.color.text_green));
                viewBuy.setVisibility(View.GONE);
                viewSell.setVisibility(View.VISIBLE);
                map.clear();
                map.put("phone", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etSearch.getText().toString()), publicKey));
                map.put("type", type);
                SendRequest(this, "Trading/trading_hall");
                break;
            case R.id.btn_Record:
                intent = new Intent(getActivity(), BuyRecordListActivity.class);
                break;
        }
        if (intent != null)
            startActivity(intent);
    }

    /**
     * Reload used on creation, by the polling thread (through h) and after a confirmed trade; it
     * keeps the current search text and tab.
     */
    public void Request() {
        // Same fields as the search and tab requests, but sent through the three-argument
        // SendRequest with false.
        map.clear();
        map.put("phone", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(etSearch.getText().toString()), publicKey));
        map.put("type", type);
        SendRequest(this, "Trading/trading_hall", false);
    }

    @Override
    public void OnListener(int position) {
        // The row's order is kept, so the dialog's confirm button takes that order even when a
        // refresh has replaced the list since.
        this.position = position;
        // position indexes the list from the latest hall reply; the dialogs read the row again by
        // this index.
        order = list.get(position);
        // Tab "0" rows open the sell dialog and tab "1" rows the buy dialog.
        if ("0".equals(type)) {
            initDialogSell();
        } else {
            initDialogBuy();
        }
    }

    /**
     * 买入dialog
     */
    private void initDialogBuy() {
        // A new layout is inflated on each call, while the dialog and its text fields are made
        // only on the first call, from the first layout.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_buy, null);
        if (DialogBuy == null) {
            DialogBuy = new Dialog(getActivity());
            DialogBuy.setContentView(view);
            tv_buy_price = view.findViewById(R.id.tv_buy_price);
            tv_buy_num = view.findViewById(R.id.tv_buy_num);
            tv_unit = view.findViewById(R.id.tv_unit);
            tv_Bond = view.findViewById(R.id.tv_Bond);
            et_buy_pw = view.findViewById(R.id.et_buy_pw);
        }
        // Confirming sends the kept order's id and the entered second password, each through
        // RSAUtui.encryptDataByPublicKey; the reply returns as "Trading/confirm_sell".
        view.findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {//购买
            @Override
            public void onClick(View v) {
                map.clear();
                map.put("id", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(order.id), publicKey));
                map.put("pwd2", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(et_buy_pw.getText().toString()), publicKey));
                SendRequest(TradeFragment.this, "Trading/confirm_sell");
            }
        });
        view.findViewById(R.id.btn_buy_close).setOnClickListener(new View.OnClickListener() {//关闭
            @Override
            public void onClick(View v) {
                DialogBuy.dismiss();
            }
        });
        // Shown values come from the row at position in the current list.
        tv_buy_price.setText(list.get(position).per);
        tv_buy_num.setText(list.get(position).num + "");
        tv_unit.setText("购买单价（" + price_low + "～" + price_high + "）");
        // Bond is num times deal_bond as a float, e.g. num 10 and deal_bond 0.5 show "5.0".
        tv_Bond.setText((list.get(position).num * deal_bond) + "");
        // An already open dialog is not shown again; only its text is refreshed.
        if (!DialogBuy.isShowing())
            DialogBuy.show();
    }

    /**
     * 卖出dialog
     */
    private void initDialogSell() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sell, null);
        if (DialogSell == null) {
            DialogSell = new Dialog(getActivity());
            DialogSell.setContentView(view);
            tv_sell_price = view.findViewById(R.id.tv_sell_price);
            tv_sell_num = view.findViewById(R.id.tv_sell_num);
            tv_unit_sell = view.findViewById(R.id.tv_unit_sell);
            tv_fell = view.findViewById(R.id.tv_fell);
            et_sell_pw = view.findViewById(R.id.et_sell_pw);
            btnAlipay = view.findViewById(R.id.btn_Alipay);
            btnBank = view.findViewById(R.id.btn_bank);
        }
        view.findViewById(R.id.btn_sell).setOnClickListener(new View.OnClickListener() {//卖出
            @Override
            public void onClick(View v) {
                // Selling needs a payout method: with pay_way empty only a toast appears and
                // nothing is sent; otherwise id, password and pay_way go out as in the buy
                // request.
                if ("".equals(pay_way))
                    ToastUtils.showShort("请选择收款方式");
                else {
                    map.clear();
                    map.put("id", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(order.id), publicKey));
                    map.put("pwd2", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(et_sell_pw.getText().toString()), publicKey));
                    map.put("pay_way", RSAUtui.encryptDataByPublicKey(RSAUtui.getByte(pay_way), publicKey));
                    SendRequest(TradeFragment.this, "Trading/confirm_sell");
                }
            }
        });
        view.findViewById(R.id.btn_sell_colse).setOnClickListener(new View.OnClickListener() {//关闭
            @Override
            public void onClick(View v) {
                DialogSell.dismiss();
            }
        });
        // Bank sets pay_way "1", fills its checkbox icon and clears btnAlipay's; the handler below
        // does the reverse with "2".
        view.findViewById(R.id.btn_bank).setOnClickListener(new View.OnClickListener() {//银行
            @Override
            public void onClick(View v) {
                pay_way = "1";
                btnBank.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_checkbox_fill), null, null);
                btnAlipay.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_checkbox), null, null);
            }
        });
        view.findViewById(R.id.btn_Alipay).setOnClickListener(new View.OnClickListener() {//支付宝
            @Override
            public void onClick(View v) {
                pay_way = "2";
                btnBank.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_checkbox), null, null);
                btnAlipay.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_checkbox_fill), null, null);
            }
        });
        tv_sell_price.setText(list.get(position).per);
        tv_sell_num.setText(list.get(position).num + "");
        tv_unit_sell.setText("出售单价（" + price_low + "～" + price_high + "）");
        // Fee is num times deal_fee, e.g. num 4 and deal_fee 0.25 show "1.0".
        tv_fell.setText((list.get(position).num * deal_fee) + "");
        if (!DialogSell.isShowing())
            DialogSell.show();
    }

    /**
     * 初始化图表
     */
    private void initLinetChart() {
        // The chart is display only: touch, drag, scale and tap highlight are turned off below.
        lineChart.setDescription("");//描述
        lineDataSet = new LineDataSet(lineChartYVals, "分时线");//显示在比例图上
        lineDataSet.setLineWidth(1);//线宽
        lineDataSet.setCircleSize(3.5f);//显示的圆形大小
        lineDataSet.setColor(Color.GREEN);//显示颜色
        lineDataSet.setCircleColor(Color.WHITE);//圆形折点的颜色
        lineDataSet.setHighLightColor(Color.WHITE);//高亮点的颜色
        lineDataSet.setDrawFilled(true);//启用范围背景填充
        lineDataSet.setHighlightEnabled(false);//设置是否禁用点击高亮线
        lineDataSet.setFillColor(Color.GREEN);//设置范围背景填充
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);//依附左侧y轴
        lineDataSet.setDrawValues(true);//设置折点的值

        lineset = new ArrayList<>();
        lineset.add(lineDataSet);

        // Initial LineData over the empty X list; setChart replaces lineData after each successful
        // hall reply.
        lineData = new LineData(lineChartXVals, lineset);

        lineChart.setTouchEnabled(false);// 点击事件
        lineChart.setDragEnabled(false);//设置是否可以拖拽
        lineChart.setScaleEnabled(false);//设置缩放是否启用
        lineChart.setHighlightPerTapEnabled(false);//设置点击那个点显示提示文字

    }

    /**
     * 设置x,y轴
     */
    private void setXY() {
        XAxis xAxis;//x轴
        {
            // X labels sit at the bottom with black grid lines and text.
            xAxis = lineChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//x坐标轴显示在下方
            xAxis.setDrawGridLines(true);//设置是否显示网格
            xAxis.setSpaceBetweenLabels(2);//设置每个坐标点之间的间距
            xAxis.setGridColor(getResources().getColor(R.color.black));//设置网格颜色
            xAxis.setTextColor(getResources().getColor(R.color.black));
        }
        YAxis leftAxis1;//y轴
        {
            leftAxis1 = lineChart.getAxisLeft();
            leftAxis1.setEnabled(true);//是否显示该y轴的数字
            leftAxis1.setLabelCount(5, true);//设置y轴上的坐标个数
            leftAxis1.setDrawGridLines(true);//设置是否显示网格
            leftAxis1.setDrawAxisLine(false);//设置是否显示y坐标轴线
            leftAxis1.setGridColor(getResources().getColor(R.color.black));
            leftAxis1.setTextColor(getResources().getColor(R.color.black));
            // This later call overrides setEnabled(true) above, so the left axis is hidden like
            // the right one while keeping its other settings.
            leftAxis1.setEnabled(false);
            YAxis rightAxis1 = lineChart.getAxisRight();
            rightAxis1.setEnabled(false);

        }
    }

    /**
     * Rebuilds the chart data from kdata and hands it to h as message 1, so the redraw runs on h's
     * thread.
     */
    public void setChart(List<KdataInfo> kdata) {
        try {
            // Both lists are cleared first, so a reply replaces the old points rather than adding
            // to them.
            lineChartYVals.clear();
            lineChartXVals.clear();
            try {
                List<String> sList = new ArrayList<>();
                for (int i = 0; i < kdata.size(); i++) {
                    if (kdata.size() > i) {
                        String dates = kdata.get(i).create_time;
                        sList.add(dates);
                        // A create_time of "0" ends the method at once: labels keep only earlier
                        // points, no Y points are added and no redraw is sent, so the chart keeps
                        // its previous LineData.
                        if (kdata.get(i).create_time.equals("0")) {
                            return;
                        }
                        if (sList.size() > 0) {
                            // create_time is taken as seconds: e.g. "1500" becomes 1,500,000 ms,
                            // then an "MM-dd" label in the default time zone.
                            lineChartXVals.add(new SimpleDateFormat("MM-dd").format(Long.parseLong(kdata.get(i).create_time) * 1000));
                        }

                    }
                }
                for (int i = 0; i < kdata.size(); i++) {
                    if (kdata.size() > 0) {

                        // A value that is not a float throws; the inner catch logs it and skips
                        // the rebuild, so lineData and the chart stay as before.
                        float val = Float.parseFloat(kdata.get(i).value);
                        // Each point's X is its index i, matching the i-th label from the first
                        // loop.
                        lineChartYVals.add(new Entry(val, i));
                    }
                }
                // A fresh LineData over the refilled lists and the same lineset; it is only shown
                // once h handles message 1.
                lineData = new LineData(lineChartXVals, lineset);
                h.sendEmptyMessage(1);
            } catch (Exception e) {
                // Also catches a null kdata, whose size() call throws inside this block.
                Log.i("arrayError", e.getMessage() + e.getCause() + e.getStackTrace());
            }

        } catch (Exception e) {
            Log.i("setChart: ", e.getMessage().toString());
        }

    }

    /**
     * Ends polling: clearing isLogin stops the loop and any reload already posted, interrupt cuts
     * the 15 s sleep short, and join blocks the caller until the loop has exited.
     */
    public void stop() {
        isLogin = false;
        thread.interrupt();//设置中断状态
        try {
            thread.join();//等待线程结束
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
