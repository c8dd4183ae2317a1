/*
 * Drives the launcher screen under Robolectric through two starts and saves a picture of each
 * screen reached. On a first start the tutorial layout is visible, and tapping skip leads to
 * MainActivity holding a fragment tagged "dialog". On a later start the "show_tutorial" pref is
 * already 1, so the icon layout shows, and MainActivity follows once the main looper has advanced
 * 2000 ms. startNext builds MainActivity by hand from the intent LoginActivity started. screenshot
 * renders every attached window into a PNG under target/screens. The NATIVE graphics mode and the
 * fixed 360x640dp xhdpi qualifier give real pixels and a fixed 720x1280 bitmap.
 */
package com.brivavel.gradereport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.brivavel.gradereport.activity.LoginActivity;
import com.brivavel.gradereport.activity.MainActivity;
import com.brivavel.gradereport.common.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import android.view.WindowManagerGlobal;

/**
 * Starts the app from its launcher screen as a first and as a later run, and saves a PNG of each
 * screen reached under target/screens (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

    @Test
    public void firstRunShowsTutorialThenHomeWithCreateUserDialog() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.layoutTutorial).getVisibility());
        screenshot("1-first-run-tutorial");

        // The tap makes LoginActivity start its next activity; without it the shadow would have no
        // started intent for startNext to read.
        login.findViewById(R.id.tvIgnore).performClick();
        MainActivity main = startNext(login);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));
        screenshot("2-first-run-home");
    }

    @Test
    public void laterRunShowsSplashThenHome() throws Exception {
        // Written before the activity is built, so LoginActivity's setup already sees a later
        // start.
        Prefs.setValueInt(RuntimeEnvironment.getApplication(), "show_tutorial", 1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.layoutIcon).getVisibility());
        screenshot("3-later-run-splash");

        // The paused main looper runs only tasks that are due, so the splash's delayed start needs
        // the clock moved forward; idle() alone would not fire it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        startNext(login);
        screenshot("4-later-run-home");
    }

    private MainActivity startNext(LoginActivity login) {
        // Robolectric records started activities without launching them, so the intent is read
        // from the shadow and built below with its extras intact.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs the work MainActivity posted during setup, such as fragment transactions, before
        // callers look for the "dialog" fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Draws the last full-screen window, then each smaller one (dialogs) centred over it, dimmed. */
    private static void screenshot(String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // Keeps the last window that is at least as large as the first in both sides. With an
        // activity and a smaller dialog, the activity's decor view wins.
        View screen = windows.get(0);
        for (View w : windows) {
            if (w.getWidth() >= screen.getWidth() && w.getHeight() >= screen.getHeight()) {
                screen = w;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // Each visible, non-empty window shorter than the chosen screen is treated as an overlay.
        // The screen is dimmed with black at alpha 120 before each overlay is drawn.
        for (View w : windows) {
            if (w.getHeight() < screen.getHeight() && w.getWidth() > 0 && w.getVisibility() == View.VISIBLE) {
                canvas.drawColor(Color.argb(120, 0, 0, 0));
                canvas.save();
                // Centres the overlay: a 600x400 dialog on the 720x1280 screen is shifted by (60,
                // 440).
                canvas.translate((screen.getWidth() - w.getWidth()) / 2f, (screen.getHeight() - w.getHeight()) / 2f);
                w.draw(canvas);
                canvas.restore();
            }
        }
        // The path is relative to the working directory of the test run; mkdirs leaves an existing
        // folder as it is.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
