/*
 * Robolectric tests for the home, shop and finance tabs of the home page and the screens they
 * open, run against the stub server. `tab` shows a page through its button and takes the view from
 * the pager's current fragment, and `open` taps a button on that page and returns the activity it
 * started. `buy`, `drag` and `banner` work the miner shop's dialog, the pull-to-refresh grid and
 * the rotating banner. Several tests hold the server's monitor or point
 * `OkhttpUtil.SERVER_PROPERTY` at dead or silent ports. That lets them check how screens act when
 * replies come late, fail, or arrive after the screen has ended.
 */
package com.meldano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.meldano.activity.finance.MoneyDetailsActivity;
import com.meldano.activity.finance.TransferRecordActivity;
import com.meldano.activity.finance.transferAccountsActivity;
import com.meldano.activity.home.HomePageActivity;
import com.meldano.activity.home.MyMinerActivity;
import com.meldano.activity.my.GuildActivity;
import com.meldano.activity.shop.MinerShopActivity;
import com.meldano.api.OkhttpUtil;
import com.meldano.stub.StubServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The home, shop and finance tabs, the miner shop, my miners, fund details, transfer. */
public class WalletScreensTest extends AppTest {
    private static final String A = "13800001111", B = "13900002222";

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * `idle` advances only the main looper's clock. `banner` pairs it with a real `sleep` for work
     * that runs on other threads.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Shows a tab by its button: its page (the pages share ids). */
    private View tab(HomePageActivity home, int button) {
        // The pages share view ids, so the view must come from the pager's current fragment and
        // not from the activity.
        click(home, button);
        ViewPager pager = home.findViewById(R.id.vpShow);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private Activity open(HomePageActivity home, int button, int screen) {
        click(tab(home, button).findViewById(screen));
        // The activity that the page's button started is read from the home page.
        return next(home);
    }

    private MinerShopActivity shop(HomePageActivity home) {
        return (MinerShopActivity) open(home, R.id.btn_shop, R.id.btn_MinerShop);
    }

    /** Taps a catalogue row and buys it in dialog_miner_shop with that second password. */
    private Dialog buy(MinerShopActivity shop, int row, String pw) {
        ListView list = shop.findViewById(R.id.list_miner);
        // Tapping a catalogue row opens the purchase dialog. The password is typed there and sent,
        // and the dialog is returned so that a test can check whether it closed.
        list.performItemClick(list.getChildAt(row), row, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_pw)).setText(pw);
        click(dialog.findViewById(R.id.btn_buy));
        return dialog;
    }

    private void pick(ListView list, int row) {
        // The clicked view is built fresh from the adapter, so the row does not have to be laid
        // out in the list.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** A finger drag by dy pixels from the view's middle: down, moves a second apart (no fling), up. */
    private void drag(View v, int dy) {
        // The down event is at the middle, followed by ten moves 1000 ms apart that each cover a
        // tenth of `dy`, then an up at the end. For example, `dy` = −100 moves to y−10, y−20, …
        // y−100 and lifts at y−100.
        int x = v.getWidth() / 2, y = v.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, action, x, y + dy * Math.min(i, 10) / 10f, 0));
        }
        settle();
    }

    /** Which of home_image1..3 the banner shows, waiting while one loads or fades in. */
    private int banner(View banner, int[] colors) {
        // The banner is drawn up to 40 times with 50 ms between tries. Its middle pixel is
        // compared with each picture's colour until one matches.
        Bitmap b = Bitmap.createBitmap(banner.getWidth(), banner.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40; i++) {
            banner.draw(new Canvas(b));
            for (int k = 0; k < 3; k++) {
                if (b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == colors[k]) return k;
            }
            idle(25);
            sleep(25);
        }
        fail("the banner shows none of its images");
        return -1;
    }

    // Native graphics: the banner check reads the pixels of scaled pictures.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void homeTabShowsFiguresBannerCopiesTheAddressAndOpensItsScreens() {
        // A signs in with 123.45. Changing `frozen` afterwards only shows once the home tab
        // reloads, which is why the test goes to the shop tab and back.
        HomePageActivity home = signIn(A, 123.45);
        StubServer.User me = server.user(A);
        me.frozen = 6.5;
        click(home, R.id.btn_shop);
        View page = tab(home, R.id.btn_home);
        assertEquals("123.45", text(page, R.id.tv_money));
        assertEquals("1.00", text(page, R.id.tv_today_price));
        assertEquals("6.50", text(page, R.id.tv_Frozen));
        assertEquals("0", text(page, R.id.tv_machine));
        assertEquals(me.wallet_address, text(page, R.id.tv_wallet));

        int[] colors = new int[3];
        for (int k = 0; k < 3; k++) {
            // Each picture's colour is taken as its top-left pixel, and that is the value `banner`
            // looks for in the middle of the view.
            int id = new int[]{R.mipmap.home_image1, R.mipmap.home_image2, R.mipmap.home_image3}[k];
            colors[k] = BitmapFactory.decodeResource(app.getResources(), id).getPixel(0, 0);
        }
        View banner = page.findViewById(R.id.banner);
        int shown = banner(banner, colors);
        // The banner moves on every 2000 ms. From picture k, three steps show (k+1)%3, (k+2)%3 and
        // then k again.
        for (int step = 1; step <= 3; step++) {
            idle(2000);
            assertEquals((shown + step) % 3, banner(banner, colors));
        }

        click(page.findViewById(R.id.btn_copy));
        assertEquals("复制成功", toast());
        assertEquals(me.wallet_address, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // Copying the address starts no screen.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(open(home, R.id.btn_home, R.id.btn_Miner) instanceof MyMinerActivity);
        assertTrue(open(home, R.id.btn_home, R.id.btn_Transfer) instanceof transferAccountsActivity);
        assertTrue(open(home, R.id.btn_home, R.id.btn_Guild) instanceof GuildActivity);
    }

    @Test
    public void shopTabOpensTheMinerShopThatSellsAMinerForTheSecondPassword() {
        HomePageActivity home = signIn(A, 50);
        View page = tab(home, R.id.btn_shop);
        // All three buttons show the same not-open toast and start nothing.
        for (int id : new int[]{R.id.btn_p, R.id.btn_LivingPayment, R.id.you}) {
            ShadowToast.reset();
            click(page.findViewById(id));
            assertEquals("功能暂未开放", toast());
        }
        assertNull(shadowOf(home).getNextStartedActivity());
        MinerShopActivity shop = shop(home);
        ListView list = shop.findViewById(R.id.list_miner);
        assertEquals(3, list.getCount());
        assertEquals("中型矿机", text(list.getChildAt(1), R.id.tv_name));
        assertEquals("价格:100.00", text(list.getChildAt(1), R.id.tv_per));
        Dialog dialog = buy(shop, 0, "666666");
        // The dialog names the small miner in row 0. Buying it takes 10 from 50, which leaves 40.
        assertEquals("是否确认购买小型矿机", text(dialog.getWindow().getDecorView(), R.id.tv_name));
        assertFalse(dialog.isShowing());
        assertEquals("购买成功", toast());
        assertEquals(40, server.user(A).money, 1e-9);
    }

    @Test
    public void financeTabShowsTotalsAndPieAndOpensItsScreens() {
        HomePageActivity home = signIn(A, 130);
        // The medium miner costs 100, so 130 becomes 30. Logging in again shows that and the 5
        // frozen.
        buy(shop(home), 1, "666666");
        server.user(A).frozen = 5;
        home = (HomePageActivity) logIn(loginScreen(), A, "123456");
        View page = tab(home, R.id.btn_finance);
        // The total is 100 in miners + 30 in the wallet + 5 frozen = 135, and the pie has those
        // three slices in that order.
        assertEquals("￥：135.0", text(page, R.id.tv_total));
        assertEquals("我的矿机:100.0", text(page, R.id.tv_machine));
        assertEquals("DPC钱包:30.0", text(page, R.id.tv_money));
        assertEquals("冻结DPC:5.0", text(page, R.id.tv_dongjie));
        List<Entry> slices = ((PieChart) page.findViewById(R.id.PieChart)).getData().getDataSet().getYVals();
        assertEquals(3, slices.size());
        float[] amounts = {100, 30, 5};
        for (int i = 0; i < 3; i++) assertEquals(amounts[i], slices.get(i).getVal(), 1e-6);
        assertTrue(open(home, R.id.btn_finance, R.id.btn_Miner) instanceof MyMinerActivity);
        assertTrue(open(home, R.id.btn_finance, R.id.btn_Detailed) instanceof MoneyDetailsActivity);
        assertTrue(open(home, R.id.btn_finance, R.id.btn_accounts) instanceof transferAccountsActivity);
        // The home page ends while the tabs' reloads (a new login) are unanswered: the replies leave
        // the ended tabs alone.
        synchronized (server) {
            // A new intent to the home page starts a new login's reloads. The activity is then
            // destroyed while the lock still holds the replies back.
            new Instrumentation().callActivityOnNewIntent(home, new Intent(app, HomePageActivity.class));
            ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(home);
        }
        settle();
    }

    @Test
    public void myMinersCountDownUntilTheScreenCloses() {
        HomePageActivity home = signIn(A, 50);
        buy(shop(home), 0, "666666");
        Activity miners = open(home, R.id.btn_home, R.id.btn_Miner);
        View row = ((ListView) miners.findViewById(R.id.list_miner)).getChildAt(0);
        assertEquals("小型矿机", text(row, R.id.tv_name));
        String left = text(row, R.id.tv_countdown);
        // A new miner shows just under 30 days left.
        assertTrue(left, left.startsWith("剩余:29天 23小时59分"));
        idle(3000);
        assertNotEquals(left, left = text(row, R.id.tv_countdown));
        click(miners, R.id.tv_exit);
        assertTrue(miners.isFinishing());
        // After the screen closes and is destroyed, three more seconds leave the countdown text as
        // it was.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(miners);
        idle(3000);
        assertEquals(left, text(row, R.id.tv_countdown));
    }

    @Test
    public void fundDetailsPageByPullsAndFilterByKind() throws IOException {
        // A has 300 and buys 11 small miners, for 11 entries. The grid shows them 10 to a page.
        HomePageActivity home = signIn(A, 300);
        MinerShopActivity shop = shop(home);
        for (int i = 0; i < 11; i++) buy(shop, 0, "666666");
        Activity details = open(home, R.id.btn_finance, R.id.btn_Detailed);
        PullToRefreshGridView pull = details.findViewById(R.id.list_details);
        GridView grid = pull.getRefreshableView();
        assertEquals(10, grid.getCount());
        // The first long drag only scrolls to the end, and the short drag then pulls the second
        // page, which has 1 row.
        drag(pull, -3000); // scrolls to the end: not at the bottom when touched, so no pull
        assertEquals(10, grid.getCount());
        drag(pull, -100);
        assertEquals(11, grid.getCount());
        // Past the last page: refused, and the page number steps back to 2.
        drag(pull, -3000);
        drag(pull, -100);
        assertEquals("没有更多数据了", toast());
        assertEquals(11, grid.getCount());
        // Ten more purchases give a third page. A long drag downwards then a short one refreshes
        // back to the first 10.
        for (int i = 0; i < 10; i++) buy(shop, 0, "666666");
        drag(pull, -100);
        assertEquals(12, grid.getCount());
        drag(pull, 3000);
        drag(pull, 100);
        assertEquals(10, grid.getCount());

        click(details, R.id.btn_type);
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        ListView kinds = pop.getContentView().findViewById(R.id.list_type);
        // The kinds popup has nine entries. Picking one sets tv_type and closes the popup.
        assertEquals(9, kinds.getCount());
        pick(kinds, 0);
        assertEquals("转入", text(details, R.id.tv_type));
        assertFalse(pop.isShowing());
        click(details, R.id.btn_query);
        assertEquals(0, grid.getCount());
        click(details, R.id.btn_type);
        // Entry 3 is the kind for miner purchases, so the query lists 10 of them.
        pick(kinds, 3);
        click(details, R.id.btn_query);
        assertEquals(10, grid.getCount());
        assertEquals("购买矿机", text(grid.getChildAt(0), R.id.tv_remark));

        // A pull that fails steps the page back, so the next pull asks for page 2 again.
        String address = System.getProperty(OkhttpUtil.SERVER_PROPERTY);
        // Nothing listens on that port, so the pull fails. The page steps back, and the next pull
        // after the address is restored loads more rows, 20 in all.
        System.setProperty(OkhttpUtil.SERVER_PROPERTY, "http://127.0.0.1:" + closedPort() + "/");
        drag(pull, -3000);
        drag(pull, -100);
        assertEquals("请检查网络设置", toast());
        System.setProperty(OkhttpUtil.SERVER_PROPERTY, address);
        drag(pull, -100);
        assertEquals(20, grid.getCount());
        // The screen ends while a pull is unanswered, and that pull then fails.
        ShadowToast.reset();
        // This socket is bound but never answers. The pull stays pending until the end of the try
        // block closes the socket, which happens after the screen is destroyed.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty(OkhttpUtil.SERVER_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort() + "/");
            drag(pull, 3000);
            drag(pull, 100);
            ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(details);
        }
        // The loop waits for at most 50 `settle` rounds for the failure toast.
        for (int i = 0; i < 50 && toast() == null; i++) settle();
        assertEquals("请检查网络设置", toast());
    }

    private static int closedPort() throws IOException {
        // The port is free as soon as this socket closes, so connections to it are expected to be
        // refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void transferFindsThePayeeShowsTheFeeMovesTheMoneyAndIsListed() {
        register(loginScreen(), "payee", B, "123456", "");
        HomePageActivity home = signIn(A, 100);
        Activity transfer = open(home, R.id.btn_finance, R.id.btn_accounts);
        type(transfer, R.id.et_money, "50");
        // The fee is 1% of the amount, so 50 costs 0.5, and A ends with 100 − 50 − 0.5 = 49.5.
        assertEquals("0.5", text(transfer, R.id.tv_fell));
        type(transfer, R.id.et_pw, "666666");
        // Each reply is read as the request it answers: a lookup still unanswered when the
        // transfer goes (with no name yet, refused) ...
        synchronized (server) {
            type(transfer, R.id.et_phone, B);
            transfer.findViewById(R.id.btn_ok).performClick();
        }
        settle();
        // The delayed lookup still fills in the payee's name, but the transfer sent before it was
        // answered is refused.
        assertEquals("payee", text(transfer, R.id.tv_name));
        assertEquals("收款人姓名不符", toast());
        assertFalse(transfer.isFinishing());
        // ... and a transfer answered after the phone was edited.
        synchronized (server) {
            transfer.findViewById(R.id.btn_ok).performClick();
            // Changing the phone after the transfer has been sent does not affect how the earlier
            // request's reply is read.
            type(transfer, R.id.et_phone, B + "9");
        }
        settle();
        assertEquals("转账成功", toast());
        assertTrue(transfer.isFinishing());
        assertEquals(49.5, server.user(A).money, 1e-9);
        assertEquals(50, server.user(B).money, 1e-9);
        GridView log = ((PullToRefreshGridView) open(home, R.id.btn_finance, R.id.btn_Detailed)
                .findViewById(R.id.list_details)).getRefreshableView();
        // The newest entry in the log is the fee, and the −50.00 transfer comes after it.
        assertEquals("转账手续费", text(log.getChildAt(0), R.id.tv_remark));
        assertEquals("金额:-50.00", text(log.getChildAt(1), R.id.tv_money));

        transfer = open(home, R.id.btn_home, R.id.btn_Transfer);
        click(transfer, R.id.tv_right);
        Activity records = next(transfer);
        assertTrue(records instanceof TransferRecordActivity);
        View row = ((ListView) records.findViewById(R.id.list_record)).getChildAt(0);
        // The transfer record lists the payee by username, with the amount and the direction.
        assertEquals("用户:payee", text(row, R.id.tv_username));
        assertEquals("金额:50.00", text(row, R.id.tv_money));
        assertEquals("转出", text(row, R.id.tv_remark));
    }

    @Test
    public void refusalsShowTheServersMessageAndChangeNothing() {
        register(loginScreen(), "payee", B, "123456", "");
        HomePageActivity home = signIn(A, 5);
        MinerShopActivity shop = shop(home);
        // With only 5, the 10-coin miner is refused. A wrong second password is refused as well.
        buy(shop, 0, "666666");
        assertEquals("余额不足", toast());
        buy(shop, 0, "123123");
        assertEquals("二级密码错误", toast());
        Activity transfer = open(home, R.id.btn_finance, R.id.btn_accounts);
        type(transfer, R.id.et_phone, B);
        settle();
        type(transfer, R.id.et_money, "10");
        type(transfer, R.id.et_pw, "666666");
        // A transfer of 10 from a balance of 5 is refused, and neither balance changes.
        click(transfer, R.id.btn_ok);
        assertEquals("余额不足", toast());
        assertFalse(transfer.isFinishing());
        assertEquals(5, server.user(A).money, 1e-9);
        assertEquals(0, server.user(B).money, 1e-9);
        type(transfer, R.id.et_phone, "13700003333");
        settle();
        // Looking up a phone the server does not know leaves the name empty.
        assertEquals("", text(transfer, R.id.tv_name));
    }
}
