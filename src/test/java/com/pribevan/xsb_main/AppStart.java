/*
 * Waits for the splash to start its next activity, in steps of 100 ms of main-looper time up to
 * 200 steps, then builds MainActivity from that intent. It then polls, for up to 120 s of real
 * time, until the tab bar holds a child, because the bar is filled only when the splash's work
 * finishes. Each tab is clicked and given 30 more idle steps. Then its visible texts are printed
 * and the whole window is drawn into a 480 by 854 bitmap. Native graphics mode makes that drawing
 * produce real pixels for the PNG.
 */
package com.pribevan.xsb_main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribevan.server.ApiServer;
import com.pribevan.xsb_main.maintab.MainTabView;
import com.pribevan.xsb_main.maintab.MainTabViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as its host does: the API stand-in, then the launcher activity of the manifest,
 * through the splash into the main screen; prints what each tab shows and writes a screenshot of
 * each under target/. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer.start(ApiServer.DEFAULT_PORT);
        XSBApplication app = (XSBApplication) RuntimeEnvironment.getApplication();
        // The launcher activity is taken from the manifest's launch intent rather than a fixed
        // class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass turns the class name into an Activity class for buildActivity, and throws
        // ClassCastException if it is not one.
        ActivityController<?> splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class), launch).setup();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        System.out.println("splash -> " + next);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // the bar on screen: the splash's build reaches the main screen when it ends
        ViewGroup bar = main.findViewById(R.id.fl_mainTabBar);
        // The update clause sleeps, giving background threads real time, while the body advances
        // the looper; the 120 s limit is measured in wall time.
        for (long end = System.currentTimeMillis() + 120_000; bar.getChildCount() == 0; Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no tab bar on the main screen after 120 s");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The bar's first child is the tab group, and each of its children is one tab.
        MainTabViewGroup tabs = (MainTabViewGroup) bar.getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            MainTabView tab = (MainTabView) tabs.getChildAt(i);
            tab.performClick();
            // Thirty steps give the tab's page 3 s of looper time and about 0.6 s of real time to
            // fill in.
            for (int k = 0; k < 30; k++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            View root = main.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            // The tag's class name shows which fragment backs the tab.
            System.out.println("tab " + i + " " + tab.getRtv_TabText().getText() + " (" + tab.getTag().getClass().getSimpleName() + "): " + texts);
            // Exact measure specs force the window to the bitmap's size, whatever size it had
            // before.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(854, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 854);
            Bitmap shot = Bitmap.createBitmap(480, 854, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            // The path is relative to the working directory of the test process.
            File file = new File("target/screen-tab" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 is ignored.
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screenshot " + file.getAbsolutePath());
        }
    }

    /**
     * Walks depth-first over visible views only, so a hidden group skips its whole subtree. The
     * length check runs on entry, so the last text added can carry the buffer past 300, after
     * which nothing more is added.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE || out.length() > 300) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
