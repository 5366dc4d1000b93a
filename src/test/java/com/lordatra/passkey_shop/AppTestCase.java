package com.lordatra.passkey_shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lordatra.passkey_shop.model.LoginBean;
import com.lordatra.passkey_shop.utils.JsonUtils;
import com.lordatra.passkey_shop.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric tests against the backend replacement, started in-process with fresh state for each
 * test (on the same port, as the upload manager keeps its host), and helpers to drive the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    public static final String PHONE = "13800138000", PASSWORD = "123456";
    private static int port;
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start(port);
        port = Integer.parseInt(server.uploadHost().replaceAll(".*:", ""));
        System.setProperty("passkey.baseUrl", server.baseUrl());
        System.setProperty("passkey.uploadHost", server.uploadHost());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (and its clock) until the condition holds, other threads meanwhile. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(3);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }

    /** Lets the looper run for the given time, so delayed work (e.g. 500 ms list finishes) is done. */
    public static void settle(long millis) {
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The seeded seller's login as the app saves it, so the next launch logs in by itself. */
    public static void saveLogin(String phone, String passwordMd5) {
        SPUtils.put(RuntimeEnvironment.getApplication(), "loginparam", JsonUtils.toJson(new LoginBean(phone, passwordMd5)));
    }

    /** Starts the launcher activity the way the system does, from the manifest's launch intent. */
    @SuppressWarnings("unchecked")
    public static Activity launchApp() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the next activity started, asserts its class and builds it from that intent. */
    public static <T extends Activity> T next(Class<T> cls) {
        final Intent[] started = new Intent[1];
        waitFor(cls.getSimpleName() + " to start", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
