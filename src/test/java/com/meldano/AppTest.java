package com.meldano;

import static org.junit.Assert.assertNotNull;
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

import com.meldano.api.OkhttpUtil;
import com.meldano.stub.StubServer;
import com.meldano.util.ActivityUtils;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app from its manifest against a stand-in server started for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() {
        server = new StubServer(0).start();
        System.setProperty(OkhttpUtil.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort() + "/");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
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
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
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

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
