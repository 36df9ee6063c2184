/*
 * Exercises the start, login, register, forgotten-password and profile screens against the stub
 * HTTP server from AppTest. Most tests run in the same order: loginScreen waits for the start page
 * to hand over, register creates the account, logIn picks the next screen by the stub's perfect
 * flag, and the stub user's fields are compared with what was typed. Further tests cover the
 * shared loading dialog and the home page refreshing on a repeat login. Others cover refused
 * inputs, a server answering with a failing flag, and a stopped server. The private helpers at the
 * end create picture files, drive the album picker and read fragment text.
 */
package com.meldano;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meldano.activity.home.HomePageActivity;
import com.meldano.activity.home.PerfectActivity;
import com.meldano.activity.login.ForgetPwActivityActivity;
import com.meldano.activity.login.LoginActivity;
import com.meldano.activity.login.RegisterActivity;
import com.meldano.api.OkhttpUtil;
import com.meldano.fragment.FinanceFragment;
import com.meldano.fragment.HomeFragment;
import com.meldano.fragment.MyFragment;
import com.meldano.stub.StubServer;
import com.meldano.util.MyApplication;
import com.meldano.view.LoadingImageView;
import com.meldano.view.ProgressShowDialog;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class StartScreensTest extends AppTest {
    /**
     * Every account in these tests is registered under this phone number.
     */
    static final String P = "13800001234";

    @Test
    public void startKeepsTheSecretAndOpensLoginAfterTwoSeconds() {
        long t = SystemClock.uptimeMillis();
        LoginActivity login = loginScreen();
        // The start page hands over to login only after at least 2000 ms of uptime have passed.
        assertTrue(SystemClock.uptimeMillis() - t >= 2000);
        assertFalse(MyApplication.getMyApplication().getApi().isEmpty());
        // The kept secret is accepted: the server answers the login itself, not "非法请求".
        type(login, R.id.et_account, P);
        click(login, R.id.btn_login);
        // 用户不存在 comes from the login handler itself, which shows that the secret saved by the
        // start page was accepted.
        assertEquals("用户不存在", toast());
    }

    @Test
    public void registerCountsDownThenTheServerHoldsTheUser() {
        LoginActivity login = loginScreen();
        click(login, R.id.btn_register);
        Activity r = next(login);
        type(r, R.id.et_name, "alice");
        type(r, R.id.et_phone, P);
        click(r, R.id.btn_code);
        // The countdown only starts once the stub has accepted the code request.
        countingDown(r, R.id.btn_code);
        type(r, R.id.et_code, server.smsCode(P));
        type(r, R.id.et_pw, "123456");
        type(r, R.id.et_confirm, "123456");
        click(r, R.id.btn_register);
        assertEquals("注册成功", toast());
        assertTrue(r.isFinishing());
        StubServer.User u = server.user(P);
        assertEquals("alice", u.username);
        assertEquals("123456", u.passwd);
    }

    @Test
    public void loginOpensPerfectOrHomeByFlagAndItsButtonsTheirScreens() {
        LoginActivity login = loginScreen();
        click(login, R.id.btn_register);
        assertTrue(next(login) instanceof RegisterActivity);
        click(login, R.id.btn_forget);
        assertTrue(next(login) instanceof ForgetPwActivityActivity);
        // An empty inviter is allowed, so the account is registered without a referral.
        register(login, "bob", P, "123456", "");
        assertTrue(logIn(login, P, "123456") instanceof PerfectActivity);
        // While the profile is incomplete, the login screen stays open beneath PerfectActivity,
        // but the user's uid is already stored on the application.
        assertFalse(login.isFinishing());
        assertEquals(server.user(P).uid, MyApplication.getMyApplication().getUserInfo().uid);
        server.user(P).perfect = true;
        assertTrue(logIn(login, P, "123456") instanceof HomePageActivity);
        // With the perfect flag set, login goes straight to home and finishes itself.
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        LoginActivity login = loginScreen();
        register(login, "carol", P, "123456", "");
        click(login, R.id.btn_forget);
        Activity f = next(login);
        type(f, R.id.et_phone, P);
        click(f, R.id.btn_send);
        countingDown(f, R.id.btn_send);
        type(f, R.id.et_code, server.smsCode(P));
        type(f, R.id.et_new_pw, "654321");
        type(f, R.id.et_confirm, "654321");
        click(f, R.id.btn_ok);
        assertTrue(f.isFinishing());
        assertEquals("654321", server.user(P).passwd);
        // The account is still not marked perfect, so logging in with the new password reaches
        // PerfectActivity.
        assertTrue(logIn(login, P, "654321") instanceof PerfectActivity);
    }

    @Test
    public void perfectSendsTheProfilePicturesAndBank() throws Exception {
        LoginActivity login = loginScreen();
        register(login, "dave", P, "123456", "");
        PerfectActivity p = (PerfectActivity) logIn(login, P, "123456");
        // Each file starts with the PNG or JPEG signature bytes. These must be detected from the
        // content, because the stub stores png and jpg as the types.
        File front = picture("f.png", 0x89, 'P', 'N', 'G'), back = picture("b.jpg", 0xFF, 0xD8, 0xFF, 0xE0);
        pick(p, R.id.btn_ID1, front);
        pick(p, R.id.btn_ID2, back);
        click(p, R.id.btn_bank);
        ShadowActivity.IntentForResult forBank = shadowOf(p).getNextStartedActivityForResult();
        Activity bank = open(forBank.intent);
        // Row 2 of the bank list is 中国银行. The shadow clicks it without laying the list out.
        shadowOf((ListView) bank.findViewById(R.id.list_bank)).performItemClick(2);
        assertTrue(bank.isFinishing());
        shadowOf(p).receiveResult(forBank.intent, shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
        assertEquals("中国银行", text(p, R.id.btn_bank));
        fill(p);
        click(p, R.id.btn_submit);
        assertTrue(p.isFinishing());
        StubServer.User u = server.user(P);
        assertTrue(u.perfect);
        // The fields are joined in this fixed order: ID, name, card number, bank, branch, second
        // password, Alipay, WeChat, front type, back type.
        assertEquals("110101199001011234 张三 6222020 中国银行 北京支行 666666 ali wx png jpg",
                String.join(" ", u.id_num, u.real_name, u.id_bank, u.name_bank, u.zhi_bank, u.pwd2, u.alipay, u.wechat,
                        u.front_type, u.back_type));
        // The uploaded pictures must reach the stub byte for byte.
        assertArrayEquals(Files.readAllBytes(front.toPath()), u.front);
        assertArrayEquals(Files.readAllBytes(back.toPath()), u.back);
        assertTrue(logIn(login, P, "123456") instanceof HomePageActivity);
    }

    @Test
    public void homePageShowsTheServersFiguresAndANewLoginRefreshesFromTheFirstTab() throws Exception {
        HomePageActivity home = signIn(P, 12.5);
        // The same 12.5 is shown as 12.50 on the home tab and as ￥：12.5 on the finance tab, which
        // uses a different format.
        assertEquals("12.50", text(page(home, HomeFragment.class), R.id.tv_money));
        assertEquals(server.user(P).wallet_address, text(page(home, HomeFragment.class), R.id.tv_wallet));
        assertEquals("user1234", text(page(home, MyFragment.class), R.id.tv_name));
        assertEquals(P, text(page(home, MyFragment.class), R.id.tv_phone));
        assertEquals("￥：12.5", text(page(home, FinanceFragment.class), R.id.tv_total));
        // Moving to the my tab first means the repeat login must bring the pager back to tab 0.
        click(home, R.id.btn_my_content);
        server.user(P).money = 30;
        server.user(P).username = "erin";
        LoginActivity login = loginScreen();
        type(login, R.id.et_account, P);
        type(login, R.id.et_pw, "123456");
        click(login, R.id.btn_login);
        Intent again = shadowOf(login).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), again.getComponent().getClassName());
        // singleTask: the running home page gets the intent (onNewIntent, then onResume).
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(again.getComponent(), 0).launchMode);
        // Robolectric does not route the intent to the running singleTask instance, so onNewIntent
        // and onResume are called by hand in that order.
        new Instrumentation().callActivityOnNewIntent(home, again);
        new Instrumentation().callActivityOnResume(home);
        settle();
        assertEquals(0, ((android.support.v4.view.ViewPager) home.findViewById(R.id.vpShow)).getCurrentItem());
        assertEquals("erin", text(page(home, MyFragment.class), R.id.tv_name));
        // After the refresh, the finance tab shows the new balance unrounded as DPC钱包:30.0, while
        // the home tab shows 30.00.
        assertEquals("DPC钱包:30.0", text(page(home, FinanceFragment.class), R.id.tv_money));
        assertEquals("30.00", text(page(home, HomeFragment.class), R.id.tv_money));
    }

    @Test
    public void loadingDialogShowsOverTheScreenUntilTheReply() {
        LoginActivity login = loginScreen();
        type(login, R.id.et_account, P);
        Dialog d;
        // The checks inside expect no reply yet, so the block holds the stub server's monitor to
        // keep the reply back until it ends.
        synchronized (server) {
            login.findViewById(R.id.btn_login).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            d = ShadowDialog.getLatestDialog();
            assertTrue(d instanceof ProgressShowDialog.CustomDialog);
            assertTrue(d.isShowing());
            // The dialog is built on the login activity's context, not the application's.
            assertSame(login, ((ContextWrapper) d.getContext()).getBaseContext());
            View content = ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
            assertTrue(((ViewGroup) content).getChildAt(0) instanceof LoadingImageView);
            ((ProgressShowDialog.CustomDialog) d).setMessage("登录中");
            assertEquals("登录中", ((TextView) d.findViewById(R.id.tv_msg)).getText().toString());
            assertEquals(View.VISIBLE, d.findViewById(R.id.tv_msg).getVisibility());
            // Another screen comes in front before the reply: the reply still ends this dialog.
            open(RegisterActivity.class);
        }
        settle();
        assertFalse(d.isShowing());
        assertEquals("用户不存在", toast());
    }

    @Test
    public void wrongCodeWrongPasswordAndDifferingNewPasswordsAreRefused() {
        LoginActivity login = loginScreen();
        click(login, R.id.btn_register);
        Activity r = next(login);
        type(r, R.id.et_name, "frank");
        type(r, R.id.et_phone, P);
        click(r, R.id.btn_code);
        type(r, R.id.et_code, "x");
        type(r, R.id.et_pw, "123456");
        type(r, R.id.et_confirm, "654321");
        click(r, R.id.btn_register);
        // Mismatched passwords are refused before the code is checked, even though the code x is
        // also wrong.
        assertEquals("2次密码输入不一致，请重新输入", toast());
        assertNull(server.user(P));
        type(r, R.id.et_confirm, "123456");
        click(r, R.id.btn_register);
        assertEquals("验证码错误", toast());
        assertFalse(r.isFinishing());
        assertNull(server.user(P));
        register(login, "frank", P, "123456", "");
        type(login, R.id.et_account, P);
        type(login, R.id.et_pw, "999999");
        click(login, R.id.btn_login);
        assertEquals("密码错误", toast());
        // A wrong password starts no activity, and the toast shows the server's message.
        assertNull(shadowOf(login).getNextStartedActivity());
        click(login, R.id.btn_forget);
        Activity f = next(login);
        type(f, R.id.et_phone, P);
        type(f, R.id.et_new_pw, "111111");
        type(f, R.id.et_confirm, "222222");
        int sent = shadowOf(app).getBroadcastIntents().size();
        click(f, R.id.btn_ok);
        assertEquals("2次密码输入不一致，请重新输入", toast());
        // The forgotten-password mismatch is refused locally: nothing is broadcast and the stored
        // password does not change.
        assertEquals(sent, shadowOf(app).getBroadcastIntents().size());
        assertFalse(f.isFinishing());
        assertEquals("123456", server.user(P).passwd);
    }

    @Test
    public void perfectRefusesAFileThatIsNoPicture() throws Exception {
        LoginActivity login = loginScreen();
        register(login, "gina", P, "123456", "");
        PerfectActivity p = (PerfectActivity) logIn(login, P, "123456");
        click(p, R.id.btn_submit);
        // With no picture chosen, submitting gives the same message as a file that is not a
        // picture.
        assertEquals("身份证照片请选择图片文件上传", toast());
        // The .txt front picture has no image signature, so it is refused even though the back
        // picture and all the fields are valid.
        pick(p, R.id.btn_ID1, picture("a.txt", 'a', 'b', 'c', 'd'));
        pick(p, R.id.btn_ID2, picture("b.png", 0x89, 'P', 'N', 'G'));
        fill(p);
        click(p, R.id.btn_submit);
        assertEquals("身份证照片请选择图片文件上传", toast());
        assertFalse(p.isFinishing());
        assertFalse(server.user(P).perfect);
        // A refused submit must leave the stub account without a profile and without a front
        // picture.
        assertNull(server.user(P).front);
    }

    @Test
    public void anotherGetApiFlagIsToastedAndTheStartPageStays() throws IOException {
        // Port 0 lets the system choose a free port. Every path answers with flag 0 and a
        // maintenance message.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", x -> {
            byte[] b = "{\"flag\":\"0\",\"msg\":\"系统维护中\"}".getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        refusing.start();
        // The system property points the app at this server instead of the stub.
        System.setProperty(OkhttpUtil.SERVER_PROPERTY, "http://127.0.0.1:" + refusing.getAddress().getPort() + "/");
        try {
            Activity start = launch();
            assertEquals("系统维护中", toast());
            // Idling for three seconds goes past the start page's two-second handover, which the
            // failed flag must cancel.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            settle();
            assertNull(shadowOf(start).getNextStartedActivity());
            assertFalse(start.isFinishing());
            // The API value stays empty, because a failed flag saves nothing.
            assertEquals("", MyApplication.getMyApplication().getApi());
        } finally {
            refusing.stop(0);
        }
    }

    @Test
    public void aFailedRequestToastsAndLeavesTheScreen() {
        LoginActivity login = loginScreen();
        // With the stub stopped, the login request fails, so the network toast appears and the
        // loading dialog is dismissed.
        server.stop();
        type(login, R.id.et_account, P);
        click(login, R.id.btn_login);
        assertEquals("请检查网络设置", toast());
        assertFalse(login.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The code button counts down from 60 s once the server sent the code. */
    private static void countingDown(Activity a, int id) {
        String t = text(a, id);
        // The label must read 60 or 50 to 59 followed by 秒, and the button must stay disabled
        // while it counts.
        assertTrue(t, t.matches("(60|5\\d)秒") && !a.findViewById(id).isClickable());
    }

    /**
     * Writes the given bytes and then the file's own name, so files with the same header still
     * differ in content.
     */
    private File picture(String name, int... head) throws IOException {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            for (int b : head) out.write(b);
            out.write(name.getBytes(StandardCharsets.UTF_8));
        }
        return f;
    }

    /** The ID picture button, the dialog's album button, the gallery's answer. */
    private void pick(PerfectActivity p, int button, File file) {
        click(p, button);
        // btn_Album is the album choice in the dialog that opens for each ID button.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_Album));
        Intent gallery = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery answer is faked with a file Uri of the written picture, and settle lets the
        // screen process it.
        shadowOf(p).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
        assertEquals("已选择", text(p, button));
    }

    private void fill(Activity p) {
        type(p, R.id.et_ID, "110101199001011234");
        type(p, R.id.et_name, "张三");
        type(p, R.id.et_bank_num, "6222020");
        type(p, R.id.et_bank_name, "北京支行");
        type(p, R.id.et_pw, "666666");
        type(p, R.id.et_Alipay, "ali");
        type(p, R.id.et_wx, "wx");
    }

    /**
     * Finds the view of the home page's fragment of the given class, and fails the test if no such
     * fragment is attached.
     */
    private static View page(HomePageActivity home, Class<? extends Fragment> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type);
    }

    private static String text(View page, int id) {
        return ((android.widget.TextView) page.findViewById(id)).getText().toString();
    }
}
