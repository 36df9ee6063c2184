package com.meldano;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meldano.activity.home.HomePageActivity;
import com.meldano.activity.login.LoginActivity;
import com.meldano.api.OkhttpUtil;
import com.meldano.stub.StubServer;
import com.meldano.util.ActivityUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app from its manifest against a stand-in server started for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;
    protected Application app;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void startServer() {
        server = new StubServer(0).start();
        System.setProperty(OkhttpUtil.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort() + "/");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        // The app closes: the screens still open are destroyed (the trade tab's polling ends with
        // its home page).
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) {
                opened.get(i).destroy();
            }
        }
        server.stop();
    }

    /** Every request ends with a "type" "2" broadcast of ApiMain. */
    private int replies() {
        int n = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("2".equals(intent.getStringExtra("type"))) {
                n++;
            }
        }
        return n;
    }

    /** Idles the main looper until no request has been answered for a while. */
    protected void settle() {
        int quiet = 0, seen = replies();
        long end = System.currentTimeMillis() + 15000;
        while (quiet < 5) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            frame();
            sleep(40);
            int now = replies();
            quiet = now == seen ? quiet + 1 : 0;
            seen = now;
            if (System.currentTimeMillis() > end) {
                fail("the app kept sending requests");
            }
        }
    }

    /** Draws the screen in front, as a device does each frame (scrolls move on when drawn). */
    private static void frame() {
        Activity shown = ActivityUtils.getCurrentActivity();
        if (shown != null && !shown.isFinishing()) {
            shown.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app as the launcher does: the manifest's launcher activity. */
    protected Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    protected Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            // A device lays a new screen out before any reply comes back: the server (which answers
            // holding its own lock) waits here until the first frames have run.
            synchronized (server) {
                controller.setup();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            opened.add(controller);
            Activity activity = controller.get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    protected <T extends Activity> T open(Class<T> type) {
        return type.cast(open(new Intent(app, type)));
    }

    /** Opens the screen that the given one started last. */
    protected Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return open(intent);
    }

    protected void click(View view) {
        view.performClick();
        settle();
    }

    protected void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the app and waits on the start page until it opens the login screen. */
    protected LoginActivity loginScreen() {
        Activity start = launch();
        Intent intent = null;
        for (int i = 0; i < 100 && (intent = shadowOf(start).getNextStartedActivity()) == null; i++) {
            settle();
        }
        assertNotNull("the start page opened no login screen", intent);
        return (LoginActivity) open(intent);
    }

    /** Registers through the register screen opened from the login screen, with the code the server sent. */
    protected void register(LoginActivity login, String name, String phone, String password, String invitation) {
        click(login, R.id.btn_register);
        Activity register = next(login);
        type(register, R.id.et_name, name);
        type(register, R.id.et_phone, phone);
        click(register, R.id.btn_code);
        type(register, R.id.et_code, server.smsCode(phone));
        type(register, R.id.et_pw, password);
        type(register, R.id.et_confirm, password);
        type(register, R.id.et_Invitation, invitation);
        click(register, R.id.btn_register);
        assertTrue(register.isFinishing());
    }

    protected Activity logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.et_account, phone);
        type(login, R.id.et_pw, password);
        click(login, R.id.btn_login);
        return next(login);
    }

    /**
     * A registered user with a complete profile (second password "666666") and the given money,
     * logged in: the home page.
     */
    protected HomePageActivity signIn(String phone, double money) {
        LoginActivity login = loginScreen();
        register(login, "user" + phone.substring(7), phone, "123456", "");
        StubServer.User user = server.user(phone);
        user.perfect = true;
        user.pwd2 = "666666";
        user.real_name = "张" + phone.substring(7);
        user.money = money;
        return (HomePageActivity) logIn(login, phone, "123456");
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
