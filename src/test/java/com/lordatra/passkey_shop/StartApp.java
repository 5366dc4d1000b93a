/*
 * Runs the app in Robolectric's native graphics mode and reports what its last screen shows.
 * launchApp supplies the first activity. topStarted then takes each activity the current one asked
 * to start and builds it from its intent, and the loop keeps the newest one until no started
 * intent is left. That activity's decor view is walked by print for its visible texts, then drawn
 * into a bitmap that is written out as a PNG.
 */
package com.lordatra.passkey_shop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README), not part of the test run: starts the backend replacement, then the
 * app from its manifest (MApplication, the launcher activity and whatever it opens), prints the
 * texts on screen and saves a screenshot to target/screen.png. With -Dstart.savedLogin=true the seeded
 * seller's login is saved first, as after an earlier login.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        // Boolean.getBoolean reads a system property, so this is off when the property is absent
        // and on only for the text true in any letter case.
        if (Boolean.getBoolean("start.savedLogin")) {
            // The password is handed over already hashed by MD5Utils.toMD5, the form saveLogin
            // takes here.
            saveLogin(PHONE, com.lordatra.passkey_shop.utils.MD5Utils.toMD5(PASSWORD));
        }
        Activity activity = launchApp();
        settle(3000);
        Activity top;
        // Each pass replaces activity with the one just opened, so a launcher that opens the main
        // screen ends with the main screen being printed and drawn. The loop stops only when no
        // started intent is queued.
        while ((top = topStarted()) != null) {
            activity = top;
            settle(3000);
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        View decor = activity.getWindow().getDecorView();
        print(decor);
        // The bitmap takes the decor view's laid-out size; a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory; FileOutputStream fails if no
        // target folder exists there.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each started activity is built once
     * and then set up fully. Returns null once the queue is empty. A component class that cannot
     * be loaded ends the run with an IllegalStateException.
     */
    private static Activity topStarted() {
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Depth-first. A view that is not VISIBLE hides its whole subtree. A TextView prints its text,
     * or its hint in brackets when the text is empty, and prints nothing when the text is empty
     * and there is no hint.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText(), hint = ((TextView) view).getHint();
            if (text.length() > 0 || hint != null) {
                System.out.println(text.length() > 0 ? text : "[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
