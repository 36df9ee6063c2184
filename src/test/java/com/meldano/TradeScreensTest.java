/*
 * Robolectric tests that drive the trade screens against the stub server, with up to three users
 * taking turns on one app. `as` switches the signed-in user and leaves `home` and `tab` pointing
 * at that user's home page and trade fragment. The other helpers build on that shared state: they
 * post orders through the buy and sell forms, take orders through the hall dialogs, open the buy
 * and sell records, and answer the picture picker with a proof file. Each test drives these
 * screens and then asserts both the views' text and the stub server's balances. Some tests keep an
 * older user's fragment and put it back in `tab` to act on a list that is out of date.
 */
package com.meldano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.meldano.activity.home.HomePageActivity;
import com.meldano.activity.login.LoginActivity;
import com.meldano.activity.my.BuyRecordListActivity;
import com.meldano.activity.my.FeedBackActivity;
import com.meldano.activity.my.SellRecordListActivity;
import com.meldano.activity.transaction.BigImageActivity;
import com.meldano.activity.transaction.BuyDetailsActivity;
import com.meldano.activity.transaction.SellDetailsActivity;
import com.meldano.fragment.TradeFragment;
import com.meldano.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Two (or three) users trading with each other through the trade tab, the order forms and the records. */
public class TradeScreensTest extends AppTest {
    /**
     * A, B and C are the phone numbers of the three users. PW is the second password that `as`
     * gives to each user it registers, and the forms and dialogs ask for it.
     */
    static final String A = "13800001111", B = "13900002222", C = "13700003333", PW = "666666";
    /**
     * The home page of whichever user `as` last signed in. `order` and `records` read the screen
     * they start from with `next(home)`, so this must be the page that is in front.
     */
    private HomePageActivity home;
    /**
     * The trade fragment the helpers act on. `as` sets it, and a test can put back an earlier
     * user's fragment to act on that user's stale screen.
     */
    private TradeFragment tab;

    /** The first user signed in, later ones registered (if new) and logged in on the login screen: their trade tab. */
    private void as(String phone) {
        // The first call signs in through the test base with a balance of 100. Every later call
        // goes through the login screen instead.
        if (tab == null) home = signIn(phone, 100);
        else {
            // The next login replaces this user's home page, whose onDestroy stops its poll: what
            // it shows stays as last loaded.
            tab.stop();
            LoginActivity login = open(LoginActivity.class);
            // A phone the server does not know yet is registered. It then gets the details the
            // trade forms need straight on the stub record. For example,
            // "13900002222".substring(7) gives "2222", so the username is "user2222" and the name
            // on the record ends in "2222".
            if (server.user(phone) == null) {
                register(login, "user" + phone.substring(7), phone, "123456", "");
                StubServer.User u = server.user(phone);
                u.perfect = true;
                u.pwd2 = PW;
                u.real_name = "张" + phone.substring(7);
                u.money = 100;
            }
            // Every registered user has the login password "123456". PW is only the second
            // password.
            home = (HomePageActivity) logIn(login, phone, "123456");
        }
        // The loop keeps the last TradeFragment it finds among the home page's fragments, so `tab`
        // follows the new login.
        click(home, R.id.btn_trade);
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof TradeFragment) tab = (TradeFragment) f;
    }

    private View v(int id) {
        return tab.getView().findViewById(id);
    }

    private ListView list() {
        return (ListView) v(R.id.list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Posts an order through BuyActivity (btn_buy) or SellActivity (btn_sell, Alipay): the form, left open if refused. */
    private Activity order(int button, String coin, String per) {
        // The button's screen is checked by its type in the tests, but here it is only read with
        // `next(home)`. Whether it is the buy form or the sell form depends on `button`.
        click(v(button));
        Activity form = next(home);
        type(form, R.id.et_coin, coin);
        type(form, R.id.et_per, per);
        type(form, R.id.et_pw, PW);
        // Only the sell form has a way to receive payment, and this helper always picks Alipay
        // there.
        if (button == R.id.btn_sell) click(form, R.id.btn_Alipay);
        click(form, R.id.btn_ok);
        // The form is returned so that a test can check that a refused order leaves it open, that
        // is, not finishing.
        return form;
    }

    /** Taps a row's button in the hall list: the buy or sell dialog. */
    private Dialog deal(int row) {
        // The row is taken from the list's laid-out children, so `row` must be on screen. The
        // dialog is read back as the latest one Robolectric saw.
        click(list().getChildAt(row).findViewById(R.id.btn_deal));
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /** The buy records from the trade tab's btn_Record; the sell records from there through tv_right. */
    private Activity records(boolean sell) {
        // Both record screens start from btn_Record. The sell list is one more step away, through
        // the buy list's tv_right.
        click(v(R.id.btn_Record));
        Activity records = next(home);
        if (!sell) return records;
        click(records, R.id.tv_right);
        return next(records);
    }

    private Activity row(Activity records, int row) {
        ListView list = records.findViewById(R.id.list);
        // The row's index is passed as both position and id. The screen that opens is returned,
        // either buy details or sell details.
        list.performItemClick(list.getChildAt(row), row, row);
        return next(records);
    }

    private static String status(Activity records, int row) {
        // Reads the status text of a row in whichever record list is given, for example "状态:5".
        return text(((ListView) records.findViewById(R.id.list)).getChildAt(row), R.id.tv_status);
    }

    /** Answers BuyDetailsActivity's picture dialog (gallery) with a file holding the given bytes. */
    private void proof(Activity details, byte[] bytes) throws IOException {
        // This opens the picture-source dialog and chooses the album button. That makes the
        // details screen start an activity for a result, and the next line reads it back.
        click(details, R.id.btn_image);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_Album));
        IntentForResult pick = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // `nanoTime` gives each proof its own cache file, so two proofs in one test do not
        // overwrite each other.
        File file = new File(app.getCacheDir(), "proof" + System.nanoTime());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        // This hands the screen an OK result that points at the file, as if a gallery had returned
        // it. `settle` then lets whatever the screen does with it finish.
        shadowOf(details).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
    }

    /**
     * The proof bytes that the details screens accept and show. `proof` writes them to a file.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /** The buyer pays the given row of its records: proof picture, confirm paid. */
    private void pay(int row) throws IOException {
        // The buyer's records list the order at `row`. Its details screen gets the proof, and then
        // the payment is confirmed.
        Activity details = row(records(false), row);
        proof(details, PNG);
        click(details, R.id.btn_confirm);
        assertEquals("已确认付款", toast());
    }

    /** Takes the first order of the sell list through the buy dialog. */
    private void take() {
        // This switches the hall to the sell list before dealing. A fresh tab lists the buy
        // orders, as `formsAndDialogs...` shows, where row 0 opens the sell dialog.
        click(v(R.id.btn_sell_record));
        type(deal(0), R.id.et_buy_pw, PW);
        // The buy button is looked up in the latest dialog, which is the one `deal` just opened.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy));
    }

    /** universal-image-loader loads on its own threads: waits for the picture. */
    private void assertShown(ImageView image) {
        // The loop waits for at most 50 `settle` rounds while the drawable is still null.
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) settle();
        assertNotNull(image.getDrawable());
    }

    @Test
    public void sellOrderFreezesItsCoinsAndFee() {
        // A signs in with 100. A sell order of 10 coins costs a 5% fee of 0.5, so 10 + 0.5 = 10.5
        // is frozen and 100 − 10.5 = 89.5 is left.
        as(A);
        click(v(R.id.btn_sell));
        Activity sell = next(home);
        assertEquals("(0.8～1.2)", text(sell, R.id.tv_per));
        assertEquals("今日价格：1.0", text(sell, R.id.tv_today_price));
        assertEquals("DPC钱包（100.0)", text(sell, R.id.tv_money));
        type(sell, R.id.et_coin, "10");
        assertEquals("0.5", text(sell, R.id.tv_Service));
        type(sell, R.id.et_per, "1.1");
        type(sell, R.id.et_pw, PW);
        click(sell, R.id.btn_Alipay);
        click(sell, R.id.btn_ok);
        assertEquals("挂单成功", toast());
        assertTrue(sell.isFinishing());
        assertEquals(10.5, server.user(A).frozen, 0);
        assertEquals(89.5, server.user(A).money, 0);
    }

    @Test
    public void tradeTabListsChartsSearchesAndTakesSellOrders() {
        as(A);
        // A posts a sell order of 10 at 1.1, and then B looks at the sell list.
        order(R.id.btn_sell, "10", "1.1");
        as(B);
        click(v(R.id.btn_sell_record));
        assertEquals(View.VISIBLE, v(R.id.view_sell).getVisibility());
        assertEquals(1, list().getCount());
        View row = list().getChildAt(0);
        assertEquals("user1111", text(row, R.id.tv_username));
        assertEquals("单价:1.10", text(row, R.id.tv_per));
        assertEquals("数量:10", text(row, R.id.tv_num));
        assertEquals("购买", text(row, R.id.btn_deal));
        assertEquals("1.10", text(tab.getView(), R.id.tv_price_high));
        assertEquals("10", text(tab.getView(), R.id.tv_price_low));
        // The chart holds one point, at today's price of 1.0.
        LineData chart = ((LineChart) v(R.id.lineChart)).getData();
        assertEquals(1, chart.getXVals().size());
        assertEquals(1.0f, chart.getDataSets().get(0).getYVals().get(0).getVal(), 0);
        ((TextView) v(R.id.et_search)).setText(C);
        click(v(R.id.btn_search));
        assertEquals(0, list().getCount());
        ((TextView) v(R.id.et_search)).setText(A);
        click(v(R.id.btn_search));
        assertEquals(1, list().getCount());
        Dialog buy = deal(0);
        assertEquals("1.10", text(buy, R.id.tv_buy_price));
        assertEquals("购买单价（0.80～1.20）", text(buy, R.id.tv_unit));
        // Taking 10 coins needs a bond of 1.0, and the last line checks that this is what B has
        // frozen.
        assertEquals("1.0", text(buy, R.id.tv_Bond));
        // The 15 s poll reloads the list with the search box's phone; the open dialog still takes
        // the order it shows.
        ((TextView) v(R.id.et_search)).setText(C);
        // The loop waits for up to 100 `settle` rounds, until the poll reloads the list with C's
        // empty search.
        for (int i = 0; i < 100 && list().getCount() > 0; i++) settle();
        assertEquals(0, list().getCount());
        type(buy, R.id.et_buy_pw, PW);
        click(buy.findViewById(R.id.btn_buy));
        assertEquals("下单成功", toast());
        assertFalse(buy.isShowing());
        assertEquals(0, list().getCount());
        assertEquals(1.0, server.user(B).frozen, 0);
    }

    @Test
    public void buyOrderFreezesItsBondAndIsSoldToFromTheBuyList() {
        // A buy order of 20 coins freezes a bond of 2.0. That is 10% of the count, which matches
        // 1.0 for 10 coins in the buy dialog.
        as(A);
        click(v(R.id.btn_buy));
        Activity buy = next(home);
        assertEquals("(0.8～1.2)", text(buy, R.id.tv_per));
        type(buy, R.id.et_coin, "20");
        assertEquals("2.0", text(buy, R.id.tv_Bond));
        type(buy, R.id.et_per, "0.9");
        type(buy, R.id.et_pw, PW);
        click(buy, R.id.btn_ok);
        assertEquals("挂单成功", toast());
        assertTrue(buy.isFinishing());
        assertEquals(2.0, server.user(A).frozen, 0);
        as(B);
        click(v(R.id.btn_buy_record));
        assertEquals("出售", text(list().getChildAt(0), R.id.btn_deal));
        Dialog sell = deal(0);
        assertEquals("0.90", text(sell, R.id.tv_sell_price));
        // The fee shown for selling into the 20-coin order is 1.0, that is, 5%. Selling freezes
        // the coins and the fee, so B ends with 20 + 1.0 = 21.0 frozen.
        assertEquals("1.0", text(sell, R.id.tv_fell));
        // A reload (the poll's) empties the list under the open dialog.
        ((TextView) v(R.id.et_search)).setText(C);
        // `Request` is called directly to reload now, without waiting for the poll.
        tab.Request();
        settle();
        assertEquals(0, list().getCount());
        // The sell dialog needs a way to receive payment before it accepts. Here that is the bank.
        click(sell.findViewById(R.id.btn_bank));
        type(sell, R.id.et_sell_pw, PW);
        click(sell.findViewById(R.id.btn_sell));
        assertEquals("下单成功", toast());
        assertFalse(sell.isShowing());
        assertEquals(21.0, server.user(B).frozen, 0);
        assertEquals("状态:1", status(records(true), 0));
    }

    @Test
    public void buyRecordsTotalRevokeAndOpenDetails() {
        as(A);
        // B takes A's order of 10 at 1.1, which freezes a bond of 1.0. B then posts a buy order of
        // 5 at 0.9, which freezes another 0.5, so 1.5 in all.
        order(R.id.btn_sell, "10", "1.1");
        as(B);
        take();
        order(R.id.btn_buy, "5", "0.9");
        assertEquals(1.5, server.user(B).frozen, 0);
        Activity records = records(false);
        // The open order's total is 5 × 0.9 = 4.50, and the matched total is 10 × 1.1 = 11.00. Row
        // 0 is the new open order, and row 1 is the order that was taken.
        assertEquals("订单数额：4.50", text(records, R.id.tv_order_num));
        assertEquals("已匹配数额:11.00", text(records, R.id.tv_matching_num));
        assertEquals("状态:0", status(records, 0));
        assertEquals("状态:5", status(records, 1));
        View revoke = ((ListView) records.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.btn_revoke);
        assertEquals(View.VISIBLE, revoke.getVisibility());
        click(revoke);
        assertEquals("撤销成功", toast());
        // Revoking returns the 0.5 bond, so 1.0 stays frozen. Money stays at 100 − 1.0 = 99.0.
        assertEquals("状态:-1", status(records, 0));
        assertEquals("订单数额：0.00", text(records, R.id.tv_order_num));
        assertEquals(1.0, server.user(B).frozen, 0);
        assertEquals(99.0, server.user(B).money, 0);
        Activity details = row(records, 1);
        assertTrue(details instanceof BuyDetailsActivity);
        // The details screen gets the row's status in the "type" extra, here "5".
        assertEquals("5", details.getIntent().getStringExtra("type"));
    }

    @Test
    public void buyDetailsCountDownAndSendTheProof() throws IOException {
        as(A);
        order(R.id.btn_sell, "10", "1.1");
        as(B);
        take();
        Activity details = row(records(false), 0);
        // The amount to pay is 10 × 1.1 = 11.00. The seller's name and phone come from the record
        // that `as(A)` set up.
        assertEquals("收款金额:11.00", text(details, R.id.tv_price));
        assertEquals("卖方姓名：张1111", text(details, R.id.tv_name));
        assertEquals("卖方手机号码：" + A, text(details, R.id.tv_phone));
        assertEquals("支付方式：支付宝", text(details, R.id.tv_type));
        String left = text(details, R.id.tv_time);
        // Each regex accepts either of two readings. One is the full time shown at once, and the
        // other is the time after the first second has ticked.
        assertTrue(left, left.matches("剩余打款时间：0小时(30分0|29分\\d+)秒"));
        // Advancing the main looper by ten minutes moves the countdown down to about 20 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertTrue(text(details, R.id.tv_time).matches("剩余打款时间：0小时(20分0|19分\\d+)秒"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.btn_confirm).getVisibility());
        proof(details, PNG);
        assertShown(details.findViewById(R.id.iv_image));
        click(details, R.id.btn_confirm);
        assertEquals("已确认付款", toast());
        // After confirming, the reloaded buy records show the order in status 4.
        assertEquals("状态:4", status(open(BuyRecordListActivity.class), 0));
    }

    @Test
    public void sellRecordsTotalAndRevoke() {
        as(A);
        order(R.id.btn_sell, "10", "1.1");
        // The records screen here starts from A's home, so `records(true)` reaches the sell list.
        Activity records = records(true);
        assertTrue(records instanceof SellRecordListActivity);
        // The open sell order is worth 10 × 1.1 = 11.00, and nothing has been matched yet.
        assertEquals("订单数额：11.00", text(records, R.id.tv_order_num));
        assertEquals("已匹配数额:0.00", text(records, R.id.tv_matching_num));
        assertEquals("状态:0", status(records, 0));
        click(((ListView) records.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.btn_revoke));
        assertEquals("撤销成功", toast());
        assertEquals("状态:-1", status(records, 0));
        // Revoking unfreezes the full 10.5 and returns it, so money is back at 100.
        assertEquals(0.0, server.user(A).frozen, 0);
        assertEquals(100.0, server.user(A).money, 0);
    }

    @Test
    public void sellDetailsShowTheProofConfirmReceiptAndAppeal() throws IOException {
        as(A);
        // A freezes 10.5 for the order of 10 at 1.1 and 5.25 for the order of 5 at 1.0. That is
        // 15.75 frozen in all, with 84.25 left.
        order(R.id.btn_sell, "10", "1.1");
        order(R.id.btn_sell, "5", "1.0");
        as(B);
        take();
        take();
        // B pays both orders, taking each from its own buy records.
        pay(0);
        pay(1);
        as(A);
        Activity records = records(true);
        // The matched total is 11.00 + 5.00 = 16.00. Row 1 is the order of 10, now in status 2.
        assertEquals("已匹配数额:16.00", text(records, R.id.tv_matching_num));
        assertEquals("状态:2", status(records, 1));
        Activity details = row(records, 1);
        assertTrue(details instanceof SellDetailsActivity);
        assertEquals("买方姓名：张2222", text(details, R.id.tv_name));
        assertEquals("卖出数量：10", text(details, R.id.tv_num));
        // In sell details, btn_image opens the proof full size in BigImageActivity, not a picker.
        click(details, R.id.btn_image);
        Activity big = next(details);
        assertTrue(big instanceof BigImageActivity);
        assertShown(big.findViewById(R.id.iv_image));
        assertEquals(View.VISIBLE, details.findViewById(R.id.btn_confirm).getVisibility());
        click(details, R.id.btn_confirm);
        assertEquals("交易完成", toast());
        assertEquals(View.GONE, details.findViewById(R.id.btn_confirm).getVisibility());
        // B paid bonds of 1.0 + 0.5, so B had 98.5. Receiving the 10 coins and getting back the
        // 1.0 bond gives 109.5, with 0.5 still frozen. A's money does not change, and A's frozen
        // balance drops by 10.5 to 5.25.
        assertEquals(109.5, server.user(B).money, 0);
        assertEquals(0.5, server.user(B).frozen, 0);
        assertEquals(84.25, server.user(A).money, 0);
        assertEquals(5.25, server.user(A).frozen, 0);
        Activity other = row(records, 0);
        // Appealing the other order shows a toast and then opens the feedback screen.
        click(other, R.id.btn_feedback);
        assertEquals("申诉已提交", toast());
        assertTrue(next(other) instanceof FeedBackActivity);
        Activity reloaded = open(SellRecordListActivity.class);
        assertEquals("状态:3", status(reloaded, 0));
        assertEquals("状态:7", status(reloaded, 1));
    }

    @Test
    public void formsAndDialogsRefuseBadPricePasswordAndMissingPayWay() {
        as(A);
        // A price of 1.5 is outside 0.80–1.20, so the form stays open and nothing is frozen.
        Activity sell = order(R.id.btn_sell, "10", "1.5");
        assertEquals("单价须在0.80～1.20之间", toast());
        assertFalse(sell.isFinishing());
        assertEquals(0.0, server.user(A).frozen, 0);
        order(R.id.btn_sell, "10", "1.1");
        order(R.id.btn_buy, "10", "0.9");
        as(B);
        // B's fresh tab lists A's buy order, so row 0 opens the sell dialog. Sending it without
        // choosing a way to be paid keeps it open.
        Dialog sellDialog = deal(0);
        click(sellDialog.findViewById(R.id.btn_sell));
        assertEquals("请选择收款方式", toast());
        assertTrue(sellDialog.isShowing());
        click(sellDialog.findViewById(R.id.btn_sell_colse));
        click(v(R.id.btn_sell_record));
        Dialog buy = deal(0);
        // A wrong second password keeps the buy dialog open and freezes nothing.
        type(buy, R.id.et_buy_pw, "000000");
        click(buy.findViewById(R.id.btn_buy));
        assertEquals("二级密码错误", toast());
        assertTrue(buy.isShowing());
        assertEquals(0.0, server.user(B).frozen, 0);
    }

    @Test
    public void takenOrOwnOrdersCloseTheDialogAndANonPictureProofIsNotSent() throws IOException {
        as(A);
        order(R.id.btn_sell, "10", "1.1");
        order(R.id.btn_buy, "10", "0.9");
        as(B);
        // `bTab` keeps B's sell list, which was loaded while A's sell order was still open.
        TradeFragment bTab = tab;
        click(v(R.id.btn_sell_record));
        as(C);
        take();
        Activity details = row(records(false), 0);
        // Bytes that are not a picture leave the order unpaid, so it stays in status 5.
        proof(details, "not a picture".getBytes());
        click(details, R.id.btn_confirm);
        assertEquals("请选择图片文件上传", toast());
        assertEquals("状态:5", status(open(BuyRecordListActivity.class), 0));
        click(v(R.id.btn_buy_record));
        TradeFragment cTab = tab;
        // B's screen still lists the order C took.
        tab = bTab;
        Dialog buy = deal(0);
        type(buy, R.id.et_buy_pw, PW);
        click(buy.findViewById(R.id.btn_buy));
        assertEquals("订单已不存在", toast());
        assertFalse(buy.isShowing());
        // Once the server reports that the order has gone, the dialog closes and the stale list is
        // reloaded empty.
        assertEquals(0, list().getCount());
        // C's screen lists A's buy order while A logs in.
        as(A);
        // C's buy list still shows A's buy order, but the session is now A's, so the server
        // refuses it as A's own order.
        tab = cTab;
        Dialog sell = deal(0);
        click(sell.findViewById(R.id.btn_bank));
        type(sell, R.id.et_sell_pw, PW);
        click(sell.findViewById(R.id.btn_sell));
        assertEquals("不能交易自己的订单", toast());
        assertFalse(sell.isShowing());
        assertEquals(0, list().getCount());
        // A still has 10.5 frozen for the sell order and 1.0 for the buy order's bond, which is
        // 11.5.
        assertEquals(11.5, server.user(A).frozen, 0);
    }
}
