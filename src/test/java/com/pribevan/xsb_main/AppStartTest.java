package com.pribevan.xsb_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.pribevan.Await;
import com.pribevan.mvp.utils.SPUtil;
import com.pribevan.xsb_main.maintab.MainTabView;
import com.pribevan.xsb_splash.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        Class.forName("ApiServer").getMethod("start", int.class).invoke(null, 8087);
    }

    @Test
    public void splashLeadsToMainWithTabsFromTheConfig() {
        final XSBApplication app = (XSBApplication) RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Await.until(() -> app.tab_container != null && SPUtil.get().getString("homeConfigJson") != null);
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(5, app.tab_container.getChildCount());
        for (int i = 0; i < app.tab_container.getChildCount(); i++) {
            MainTabView tab = (MainTabView) app.tab_container.getChildAt(i);
            System.out.println(tab.getRtv_TabText().getText() + " -> " + tab.getTag().getClass().getSimpleName() + " shown=" + !((Fragment) tab.getTag()).isHidden());
        }
    }
}
