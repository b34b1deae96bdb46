/*
 * Robolectric tests for SplashActivity, whose start page type is chosen by the "current" value
 * that launch() writes into the server's "splash" data before the activity is built. The page may
 * show only the logo, an image ad with a skip countdown, or a cached video, and each path must end
 * with MainActivity started and the splash finishing, which assertMainStarted checks. Every media
 * source reports a 2000 ms duration, so video paths end after about 2 s of looper time. Video
 * caching goes through VideoCacheManager, and a partly cached video hands its URL to
 * PreloadService.
 */
package com.pribevan.xsb_splash;

import static com.pribevan.Await.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.pribevan.server.ApiServer;
import com.pribevan.Await;
import com.pribevan.video.VideoCacheManager;
import com.pribevan.xsb_main.MainActivity;
import com.pribevan.xsb_splash.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String VIDEO = "http://localhost:8087/media/video.mp4";

    @Before
    public void setUp() throws Exception {
        ApiServer.start(8087);
        // Any media source reports a 2000 ms duration, which is why the video test idles 2100 ms
        // before expecting the main screen.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @SuppressWarnings("unchecked")
    private SplashActivity launch(String page) throws Exception {
        ((Map<String, Object>) ApiServer.data("splash")).put("current", page);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static <T extends View> T view(Activity a, int id) {
        return a.findViewById(id);
    }

    private static void assertMainStarted(SplashActivity a) {
        Intent main = shadowOf(a).getNextStartedActivity();
        assertNotNull(main);
        // The next started intent must target MainActivity, and the splash must be finishing.
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void noStartPageOpensMainAfterOneAndAHalfSeconds() throws Exception {
        SplashActivity a = launch("none");
        // app_splash_logoType 1: the logo with the app's title and slogan
        assertEquals(View.VISIBLE, view(a, R.id.rtv_app_title).getVisibility());
        assertEquals(View.VISIBLE, view(a, R.id.rtv_app_slogan).getVisibility());
        assertEquals(View.VISIBLE, view(a, R.id.civ_logo).getVisibility());
        // the answer is handled once the 1.5 s wait is scheduled
        Await.until(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
        idle(1400);
        // At 1400 ms nothing has started; 200 ms more takes it past 1500, and the main screen
        // opens.
        assertNull(shadowOf(a).getNextStartedActivity());
        idle(200);
        assertMainStarted(a);
    }

    @Test
    public void imageShowsCountdownInSecondsThenMain() throws Exception {
        SplashActivity a = launch("image");
        TextView countdown = view(a, R.id.rtv_countdown);
        Await.until(countdown::isShown);
        assertEquals(View.VISIBLE, view(a, R.id.civ_ad_image).getVisibility());
        String first = countdown.getText().toString();
        // Either "跳过 3" or "跳过 2" is accepted, since some time may pass before the countdown is
        // shown.
        assertTrue(first, first.matches("跳过 [23]"));
        idle(1000);
        // After one second the number drops by one, and after about 2 s more the main screen
        // opens.
        assertEquals(first.equals("跳过 3") ? "跳过 2" : "跳过 1", countdown.getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
        idle(2100);
        assertMainStarted(a);
    }

    @Test
    public void skipOpensMainAtOnce() throws Exception {
        SplashActivity a = launch("image");
        Await.until(() -> view(a, R.id.rtv_countdown).isShown());
        view(a, R.id.rtv_countdown).performClick();
        idle(0);
        assertMainStarted(a);
        // the countdown is over: nothing more is started
        idle(5000);
        // After the skip nothing more is started, even 5 s later.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void adTapOpensItsUrlOnlyWhenItHasOne() throws Exception {
        SplashActivity a = launch("image");
        Await.until(() -> view(a, R.id.rtv_countdown).isShown());
        // An empty url makes the ad tap do nothing: no activity starts and the splash stays open.
        a.splashBean.url = "";
        view(a, R.id.view_tran).performClick();
        // ButterKnife takes the next click once the looper has run
        idle(0);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        a.splashBean.url = "http://localhost:8087/ad/s1";
        view(a, R.id.view_tran).performClick();
        idle(0);
        // the most recent first: the ad's link, opened over the main screen
        assertEquals("http://localhost:8087/ad/s1", shadowOf(a).getNextStartedActivity().getDataString());
        // With a url, the ad's link and the main screen are both started.
        assertMainStarted(a);
    }

    @Test
    public void backDoesNothingAndCountdownShowsWholeSeconds() throws Exception {
        SplashActivity a = launch("image");
        a.onBackPressed();
        // Back does not finish the splash.
        assertFalse(a.isFinishing());
        a.setCountDown(2999);
        // The countdown shows whole seconds, rounded down: 2999 ms gives 2 and 999 ms gives 0.
        assertEquals("跳过 2", ((TextView) view(a, R.id.rtv_countdown)).getText().toString());
        a.setCountDown(999);
        assertEquals("跳过 0", ((TextView) view(a, R.id.rtv_countdown)).getText().toString());
    }

    @Test
    public void notTaskRootGoesStraightToMain() throws Exception {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class);
        // Marking the activity as not the task root before setup makes the splash start
        // MainActivity at once.
        shadowOf(c.get()).setIsTaskRoot(false);
        c.setup();
        assertMainStarted(c.get());
    }

    @Test
    public void cachedVideoPlaysWithoutControlsAndMainFollowsItsEnd() throws Exception {
        VideoCacheManager cache = VideoCacheManager.getInstance();
        cache.preload(RuntimeEnvironment.getApplication(), VIDEO);
        // A full preload reports 100 percent cached, so the video page plays it.
        assertEquals(100f, cache.getCachedPercent(RuntimeEnvironment.getApplication(), VIDEO), 0f);
        SplashActivity a = launch("video");
        com.pribevan.video.VideoPlayerView player = view(a, R.id.video_View);
        Await.until(() -> player.isPlaying());
        // The player hides its bottom progress bar, and the ad image is not shown.
        assertEquals(View.GONE, player.getExo_bottom_progress().getVisibility());
        assertEquals(View.GONE, view(a, R.id.civ_ad_image).getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity());
        // 2100 ms covers the 2000 ms media length, after which the main screen opens.
        idle(2100);
        assertMainStarted(a);
    }

    @Test
    public void partlyCachedVideoIsPreloadedAndMainOpensAtOnce() throws Exception {
        VideoCacheManager cache = VideoCacheManager.getInstance();
        cache.preload(RuntimeEnvironment.getApplication(), VIDEO);
        // turn the finished file back into half a download
        File file = new File(cache.getPlayUrl(RuntimeEnvironment.getApplication(), VIDEO));
        // Renaming the file to ".part" and writing twice its length into ".len" makes the cache
        // report 50 percent.
        assertTrue(file.renameTo(new File(file.getPath() + ".part")));
        FileOutputStream out = new FileOutputStream(file.getPath() + ".len");
        out.write(String.valueOf(new File(file.getPath() + ".part").length() * 2).getBytes("UTF-8"));
        out.close();
        assertEquals(50f, cache.getCachedPercent(RuntimeEnvironment.getApplication(), VIDEO), 0.1f);

        SplashActivity a = launch("video");
        // A partly cached video is not played: the splash finishes at once and opens the main
        // screen.
        Await.until(a::isFinishing);
        assertMainStarted(a);
        Intent preload = shadowOf(a).getNextStartedService();
        assertEquals(SplashActivity.PreloadService.class.getName(), preload.getComponent().getClassName());
        // PreloadService is started with the video URL in the "SplashPreloadUrl" extra.
        assertEquals(VIDEO, preload.getStringExtra("SplashPreloadUrl"));
        // The service is built and sent one start command with the intent; the wait then runs
        // until the download completes the cache to 100 percent.
        Robolectric.buildIntentService(SplashActivity.PreloadService.class, preload).create().startCommand(0, 1);
        Await.until(() -> cache.getCachedPercent(RuntimeEnvironment.getApplication(), VIDEO) == 100f);
    }
}
