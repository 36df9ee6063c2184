/*
 * Drives the screens reached from the home page's my tab against the stub server. Each test signs
 * in, opens a screen through the tab, types and clicks, and then checks the toast, whether the
 * screen finished, and the stub user's stored fields. Because the stub's User objects are read
 * after each submit, those fields show what the app actually sent. Most tests need settle() and
 * next() from AppTest to run the pending replies and to open the next started activity, in that
 * order. A final group of tests covers DateUtil, SizeUtil and StreamUtil directly, plus refused
 * inputs that must leave the stored data unchanged.
 */
package com.meldano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meldano.activity.CommWebActivity;
import com.meldano.activity.home.HomePageActivity;
import com.meldano.activity.login.LoginActivity;
import com.meldano.activity.my.*;
import com.meldano.fragment.MyFragment;
import com.meldano.stub.StubServer;
import com.meldano.util.DateUtil;
import com.meldano.util.SizeUtil;
import com.meldano.util.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class MyScreensTest extends AppTest {
    /**
     * Shared by every test here: signIn creates this account, and later steps look it up on the
     * stub by phone.
     */
    static final String PHONE = "13800001234";

    /** The my tab's view, after its button is clicked. */
    private View myTab(HomePageActivity home) {
        // The tab's fragment only has a view once its button has been clicked, so the click comes
        // before the fragment search.
        click(home, R.id.btn_my_content);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) return f.getView();
        }
        throw new AssertionError("no my tab");
    }

    /** Clicks a button of the my tab and opens the screen it starts. */
    private Activity fromTab(HomePageActivity home, int button) {
        click(myTab(home).findViewById(button));
        return next(home);
    }

    /**
     * getChildAt counts laid-out children, so i must be one of the rows currently on screen.
     */
    private static String row(ListView list, int i, int id) {
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    /** Whether this process still holds the file open (Linux lists its descriptors in /proc/self/fd). */
    private static boolean held(File file) throws IOException {
        // The canonical path is compared because each /proc/self/fd entry links to the resolved
        // file, not to the path as written.
        Path path = file.getCanonicalFile().toPath();
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    if (Files.readSymbolicLink(fd).equals(path)) return true;
                } catch (IOException closedMeanwhile) {
                    // the directory's own descriptor, or one closed since the listing
                }
            }
        }
        return false;
    }

    private void clickRow(ListView list, int i) {
        // The row index is passed as both the position and the id. The item handler then runs
        // before settle lets any reply it triggers arrive.
        list.performItemClick(list.getChildAt(i), i, i);
        settle();
    }

    @Test
    public void myTabShowsTheUserOpensItsScreensAndLogsOut() {
        // The second argument sets the balance. Tests here use 0, and StartScreensTest passes 12.5
        // to check the money figures.
        HomePageActivity home = signIn(PHONE, 0);
        View tab = myTab(home);
        assertEquals("user1234", ((TextView) tab.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(PHONE, ((TextView) tab.findViewById(R.id.tv_phone)).getText().toString());
        // For a new account, both the level and the points read 0.
        assertEquals("0", ((TextView) tab.findViewById(R.id.tv_level)).getText().toString());
        assertEquals("0", ((TextView) tab.findViewById(R.id.tv_integral)).getText().toString());
        int[] buttons = {R.id.btn_feedback, R.id.btn_my_info, R.id.btn_modify, R.id.btn_transaction, R.id.btn_guild,
                R.id.btn_message, R.id.btn_notice};
        Class<?>[] screens = {FeedBackActivity.class, MyInfoActivity.class, ModifyActivity.class,
                BuyRecordListActivity.class, GuildActivity.class, MessageListActivity.class, NoticeActivity.class};
        // getNextStartedActivity consumes the intent it returns, so each check sees only the
        // screen started by the click just before it.
        for (int i = 0; i < buttons.length; i++) {
            click(tab.findViewById(buttons[i]));
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        Activity web = fromTab(home, R.id.btn_recruit);
        assertTrue(web instanceof CommWebActivity);
        // The recruit page's url must end with the user's uid taken from the stub, so a different
        // account would give a different link.
        assertTrue(web.getIntent().getStringExtra("url").endsWith("/" + server.user(PHONE).uid));
        assertEquals("直推招募", text(web, R.id.tv_title));
        click(tab.findViewById(R.id.btn_exit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The confirm button of the logout dialog has the id btn_login. Confirming closes the
        // dialog, finishes home and opens the login screen.
        click(dialog.findViewById(R.id.btn_login));
        assertFalse(dialog.isShowing());
        assertTrue(home.isFinishing());
        assertTrue(next(home) instanceof LoginActivity);
    }

    @Test
    public void myInfoShowsTheProfileAndSavesThePaymentAccounts() {
        HomePageActivity home = signIn(PHONE, 0);
        StubServer.User user = server.user(PHONE);
        // These fields are set on the stub before the screen opens, so the screen must load them
        // from the server to show them.
        user.id_num = "110101199001011234";
        user.name_bank = "交通银行";
        user.alipay = "a@example.com";
        Activity info = fromTab(home, R.id.btn_my_info);
        assertEquals("user1234", text(info, R.id.tv_user));
        assertEquals(PHONE, text(info, R.id.tv_phone));
        assertEquals("张1234", text(info, R.id.tv_name));
        assertEquals(user.id_num, text(info, R.id.tv_ID));
        assertEquals("交通银行", text(info, R.id.btn_bank));
        assertEquals("a@example.com", text(info, R.id.et_Alipay));
        // Requesting the code starts the button's countdown. Its label then ends in 秒 instead of
        // showing the request text.
        click(info, R.id.btn_code);
        assertTrue(text(info, R.id.btn_code).endsWith("秒"));
        type(info, R.id.et_code, server.smsCode(PHONE));
        click(info, R.id.btn_bank);
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity bank = open(pick);
        // Row 5 of the bank list is 招商银行. Picking it finishes the list, and its result is handed
        // back to the info screen by hand.
        clickRow(bank.findViewById(R.id.list_bank), 5);
        assertTrue(bank.isFinishing());
        shadowOf(info).receiveResult(pick, shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
        assertEquals("招商银行", text(info, R.id.btn_bank));
        type(info, R.id.et_bank_name, "深圳分行");
        type(info, R.id.et_bank_num, "6225880000001234");
        type(info, R.id.et_wx, "wx1234");
        type(info, R.id.et_Alipay, "b@example.com");
        // The update only goes through with the SMS code typed above. Afterwards, all five payment
        // fields must have reached the stub user together.
        click(info, R.id.btn_update);
        assertEquals("修改成功", toast());
        assertTrue(info.isFinishing());
        assertEquals(Arrays.asList("招商银行", "深圳分行", "6225880000001234", "wx1234", "b@example.com"),
                Arrays.asList(user.name_bank, user.zhi_bank, user.id_bank, user.wechat, user.alipay));
    }

    /** ModifyPwActivity from the my tab through ModifyActivity's login or second password button. */
    private Activity modifyPw(HomePageActivity home, int button) {
        Activity modify = fromTab(home, R.id.btn_modify);
        click(modify, button);
        return next(modify);
    }

    private void submit(Activity screen, String old, String pw, String confirm) {
        type(screen, R.id.et_pw, old);
        type(screen, R.id.et_new_pw, pw);
        type(screen, R.id.et_confirm_pw, confirm);
        // tv_right, the title bar's right-hand view, acts as the submit button on both password
        // screens.
        click(screen, R.id.tv_right);
    }

    /** ForgetSecondActivity from the second password screen, the code sent, the entries typed. */
    private Activity forgetSecond(HomePageActivity home, String code, String pw) {
        Activity screen = modifyPw(home, R.id.btn_second_pw);
        click(screen, R.id.btn_forget);
        Activity forget = next(screen);
        type(forget, R.id.et_phone, PHONE);
        click(forget, R.id.btn_code);
        // A null code means the code the stub actually sent. Any other value tests that a wrong
        // code is refused.
        type(forget, R.id.et_code, code == null ? server.smsCode(PHONE) : code);
        type(forget, R.id.et_new_pw, pw);
        type(forget, R.id.et_confirm_pw, pw);
        click(forget, R.id.tv_right);
        return forget;
    }

    @Test
    public void passwordsChangeAndTheSecondIsReset() {
        HomePageActivity home = signIn(PHONE, 0);
        Activity pw = modifyPw(home, R.id.btn_second_pw);
        assertEquals("修改二级密码", text(pw, R.id.tv_title));
        // signIn leaves the second password as 666666 and the login password as 123456, so these
        // are the old values typed here.
        submit(pw, "666666", "777777", "777777");
        assertTrue(pw.isFinishing());
        assertEquals("777777", server.user(PHONE).pwd2);
        // Resetting through the forgotten-password screen needs no old password, only the SMS
        // code.
        assertTrue(forgetSecond(home, null, "888888").isFinishing());
        assertEquals("888888", server.user(PHONE).pwd2);
        pw = modifyPw(home, R.id.btn_login_pw);
        // Only the second password screen offers a forgotten-password link, so the login password
        // screen hides it.
        assertEquals(View.GONE, pw.findViewById(R.id.btn_forget).getVisibility());
        submit(pw, "123456", "abcdef", "abcdef");
        assertEquals("修改成功", toast());
        // Changing the login password leads to the login screen, and logging in there with the new
        // password reaches home.
        assertTrue(logIn((LoginActivity) next(pw), PHONE, "abcdef") instanceof HomePageActivity);
    }

    @Test
    public void guildCountsInviteesAndSearchesByPhone() {
        HomePageActivity home = signIn(PHONE, 0);
        StubServer.User me = server.user(PHONE);
        LoginActivity login = open(LoginActivity.class);
        // Alice names the inviter by uid and bob names the same inviter by phone, so both must
        // count toward this user's team.
        register(login, "alice", "13800005678", "123456", me.uid);
        register(login, "bob", "13800009999", "123456", PHONE);
        // Only alice is marked as having completed her profile, which should make the use count 1
        // out of a team of 2.
        server.user("13800005678").perfect = true;
        Activity guild = fromTab(home, R.id.btn_guild);
        assertEquals("2", text(guild, R.id.tv_team_count));
        assertEquals("1", text(guild, R.id.tv_use_count));
        ListView list = guild.findViewById(R.id.list);
        assertEquals(2, list.getChildCount());
        assertEquals("alice", row(list, 0, R.id.tv_username));
        type(guild, R.id.et_phone, "13800009999");
        // Searching by phone narrows the same list to the one matching invitee.
        click(guild, R.id.btn_search);
        assertEquals(1, list.getChildCount());
        assertEquals("bob", row(list, 0, R.id.tv_username));
    }

    @Test
    public void feedbackIsListedInMyMessagesAndOpensWithoutAReply() {
        HomePageActivity home = signIn(PHONE, 0);
        Activity feedback = fromTab(home, R.id.btn_feedback);
        click(feedback, R.id.btn_type);
        // pop3 is the third choice in the type popup and sets the type text to 账号被盗.
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop3));
        assertEquals("账号被盗", text(feedback, R.id.tv_type));
        StringBuilder content = new StringBuilder();
        // Forty copies of a 12-character sentence make a 480-character body, and the details
        // screen must show it whole.
        for (int i = 0; i < 40; i++) content.append("我的账号昨天被人登录了。");
        type(feedback, R.id.et_title, "账号异常");
        type(feedback, R.id.et_content, content.toString());
        click(feedback, R.id.btn_ok);
        assertEquals("提交成功", toast());
        assertTrue(feedback.isFinishing());
        Activity messages = fromTab(home, R.id.btn_message);
        ListView list = messages.findViewById(R.id.list);
        assertEquals(1, list.getChildCount());
        assertEquals("账号异常", row(list, 0, R.id.tv_title));
        clickRow(list, 0);
        Activity details = next(messages);
        assertEquals("账号异常", text(details, R.id.tv_title));
        assertEquals(content.toString(), text(details, R.id.tv_my_content));
        // The expected time is formatted from the current Unix seconds, the same conversion the
        // app applies to the stub's timestamp.
        assertEquals(DateUtil.getStrTime("" + System.currentTimeMillis() / 1000), text(details, R.id.tv_my_time));
        // The service block is hidden because the feedback has no reply yet.
        assertEquals(View.GONE, details.findViewById(R.id.layout_service).getVisibility());
    }

    @Test
    public void noticesListAndOpenOne() {
        HomePageActivity home = signIn(PHONE, 0);
        Activity notices = fromTab(home, R.id.btn_notice);
        ListView list = notices.findViewById(R.id.list_notice);
        assertEquals(2, list.getChildCount());
        // The stub serves two notices. The second row, index 1, is the trading rules.
        assertEquals("交易规则", row(list, 1, R.id.tv_title));
        clickRow(list, 1);
        Activity notice = next(notices);
        assertEquals("交易规则", text(notice, R.id.tv_notice_title));
        assertEquals("2024-01-02", text(notice, R.id.tv_time));
        assertTrue(text(notice, R.id.tv_content).startsWith("挂单单价"));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void helpersFollowTheirRules() throws Exception {
        // 90061000 ms is 90061 s: one day is 86400 s, and the remaining 3661 s make 1 h 1 min 1 s.
        // Below a day, only hours, minutes and seconds are shown.
        assertEquals("1天 1小时1分1秒", DateUtil.strDateTime(90061000));
        assertEquals("0小时59分59秒", DateUtil.strDateTime(3599000));
        long now = System.currentTimeMillis(), min = 60000;
        // A time a minute in the future still reads 刚刚. 150 minutes reads 2小时前, so hours are
        // rounded down.
        assertEquals("刚刚", DateUtil.getTimeInterval(new Date(now + min)));
        assertEquals("30分钟前", DateUtil.getTimeInterval(new Date(now - 30 * min)));
        assertEquals("2小时前", DateUtil.getTimeInterval(new Date(now - 150 * min)));
        assertEquals("7天前", DateUtil.getTimeInterval(new Date(now - 7 * 1440 * min)));
        Date old = new Date(now - 8 * 1440 * min);
        // Eight days back is past the relative range, so the plain date string is returned.
        assertEquals(DateUtil.getStrDate(old), DateUtil.getTimeInterval(old));
        // At density 1.5, the int variant turns 1 dp into 1 px, not 2, while the float variant
        // keeps the fraction (3 dp gives 4.5 px, 3 px gives 2 dp).
        assertEquals(1, SizeUtil.dp2px(app, 1));
        assertEquals(4.5f, SizeUtil.dp2px(app, 3f), 0);
        assertEquals(9f, SizeUtil.sp2px(app, 6f), 0);
        assertEquals(20, SizeUtil.px2dp(app, 30));
        assertEquals(2f, SizeUtil.px2dp(app, 3f), 0);
        File file = new File(app.getCacheDir(), "reply.json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("{\"flag\":\"1\",\"msg\":\"成功\"}".getBytes("UTF-8"));
        }
        assertEquals(file.length(), StreamUtil.getFileByteSteam(file.getPath()).length);
        assertEquals(file.length(), StreamUtil.getByteSteam(file.getPath()).available());
        // Each helper must have closed the file by the time it returns, which held checks against
        // the open descriptors.
        assertFalse(held(file));
        assertEquals(file.length(), StreamUtil.getOutByteSteam(file.getPath()).size());
        assertFalse(held(file));
        assertEquals("成功", StreamUtil.getResultData(StreamUtil.getFileInputStream(file.getPath())).getString("msg"));
        // A missing file gives null rather than an exception, and so does a reply that is not
        // JSON.
        assertNull(StreamUtil.getFileByteSteam(file.getPath() + "x"));
        assertNull(StreamUtil.getResultData(new ByteArrayInputStream("<html>".getBytes())));
    }

    @Test
    public void wrongOldPasswordsCodesAndMismatchesChangeNothing() {
        HomePageActivity home = signIn(PHONE, 0);
        StubServer.User user = server.user(PHONE);
        Activity pw = modifyPw(home, R.id.btn_login_pw);
        submit(pw, "654321", "abcdef", "abcdef");
        // A wrong old password is reported by the server, and the screen stays open for another
        // try.
        assertEquals("原密码错误", toast());
        assertFalse(pw.isFinishing());
        // The broadcast count taken here shows that the mismatch is refused before anything is
        // broadcast.
        int sent = shadowOf(app).getBroadcastIntents().size();
        submit(pw, "123456", "abcdef", "abcdeg");
        assertEquals("2次输入密码不一致，请重新输入", toast());
        assertEquals(sent, shadowOf(app).getBroadcastIntents().size());
        assertEquals("123456", user.passwd);
        // The wrong code leaves the second password at its signed-in value, 666666.
        Activity forget = forgetSecond(home, "12345", "888888");
        assertEquals("验证码错误", toast());
        assertFalse(forget.isFinishing());
        assertEquals("666666", user.pwd2);
        Activity info = fromTab(home, R.id.btn_my_info);
        click(info, R.id.btn_code);
        type(info, R.id.et_code, "12345");
        type(info, R.id.et_Alipay, "b@example.com");
        click(info, R.id.btn_update);
        assertEquals("验证码错误", toast());
        assertFalse(info.isFinishing());
        // The Alipay field starts empty for a new account and must still be empty after the
        // refused update.
        assertEquals("", user.alipay);
    }
}
