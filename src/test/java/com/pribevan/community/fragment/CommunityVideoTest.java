/*
 * Robolectric tests of the community video features against a local API server. They cover the
 * video grid fragment (paging, refresh, recreation, error page and the publish flow) and opening
 * the vertical video screen from a card. They also cover liking a comment, and the vertical
 * pager's playback, progress, mobile-data and error overlays. Each test builds real activities and
 * fragments, then uses Await to idle the main looper until server results arrive. The expected
 * counts and texts depend on what that server returns for forums "1", "2" and "9".
 */
package com.pribevan.community.fragment;

import static com.pribevan.Await.idle;
import static com.pribevan.Await.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pribevan.server.ApiServer;
import com.pribevan.Await;
import com.pribevan.community.CommunityVideoActivity;
import com.pribevan.community.VideoPagePlayer;
import com.pribevan.share.ViewUtils;
import com.pribevan.video.VideoPlayerView;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.Account;
import com.pribevan.xsb_core_net.basebean.Session;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.activity.NewsDetailCommentActivity;
import com.pribevan.xsb_news.bean.NewsTab;
import com.pribevan.xsb_news_common.bean.CommunityVideoBean;
import com.pribevan.xsb_news_common.bean.NewsCommentBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommunityVideoTest {

    @Before
    public void setUp() throws Exception {
        // Starts the test API server on port 8087 before every test.
        ApiServer.start(8087);
        // Every media source reports a 4000 ms duration and a 100 ms preparation delay, which is
        // why the progress test expects 00:04.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 100));
        // Wi-Fi by default keeps the mobile data prompt away; the prompt test switches to mobile.
        network(ConnectivityManager.TYPE_WIFI);
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks a connected network of the given type as active, with LTE as the subtype.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type,
                TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
    }

    private static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    private static CommunityVideoGridFragment grid(String forumId) {
        NewsTab tab = new NewsTab();
        tab.tab_type = 2;
        // The same arguments are used by every grid test; only the forum id varies.
        return CommunityVideoGridFragment.getInstance(tab, forumId, true, true);
    }

    // ---- grid tab ----

    @Test
    public void gridPagesRefreshesOnRetapAndShowsPublishPerSetting() {
        // Forum 1 is expected to deliver 10 items first and 2 more on the next page; forum 2 has 3
        // items and no publish button.
        CommunityVideoGridFragment f = grid("1");
        host(f);
        Await.until(() -> f.adapter.getItemCount() == 10);
        assertEquals(View.VISIBLE, f.img_publish.getVisibility());
        // scrolling to the end loads the next page while the last one was not empty
        idle(100);
        // A scroll far larger than the content reaches the end of the list.
        f.rcv_content.scrollBy(0, 100000);
        Await.until(() -> f.adapter.getItemCount() == 12);
        assertEquals("浦江短视频 1", f.adapter.getData().get(11).thread_title);
        // A refresh drops the second page, so the count returns to 10.
        f.notifyFragmentFlash();
        idle(300);
        Await.until(() -> f.adapter.getItemCount() == 10);

        CommunityVideoGridFragment noPublish = grid("2");
        host(noPublish);
        Await.until(() -> noPublish.adapter.getItemCount() == 3);
        assertEquals(View.GONE, noPublish.img_publish.getVisibility());
    }

    @Test
    public void gridRecreatedBySystemLoadsItsOwnForum() {
        // recreate destroys the activity and restores the fragment from saved state. The restored
        // fragment must still load forum 2 without being built again by grid.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid("2")).commitNow();
        controller.recreate();
        CommunityVideoGridFragment f = (CommunityVideoGridFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        Await.until(() -> f.adapter.getItemCount() == 3);
        // The title area is expected to be visible after restoration.
        assertEquals(View.VISIBLE, f.newsTitleViewContent.getVisibility());
    }

    @Test
    public void gridFailureWithNothingLoadedShowsErrorPage() {
        // Forum 9 fails; with nothing loaded, the loading view stays up as the error page.
        CommunityVideoGridFragment f = grid("9");
        host(f);
        Await.until(() -> f.lv_loading.getVisibility() == View.VISIBLE);
        assertEquals(0, f.adapter.getItemCount());
    }

    @Test
    public void tapOnCardOpensTheVideoScreenOnTheTappedVideo() {
        CommunityVideoGridFragment f = grid("1");
        AppCompatActivity activity = host(f);
        Await.until(() -> f.adapter.getItemCount() == 10);
        // a card of the grid's second page
        idle(100);
        // Two scrolls: the first triggers the second page, and the second brings its card at
        // position 11 into view.
        f.rcv_content.scrollBy(0, 100000);
        Await.until(() -> f.adapter.getItemCount() == 12);
        idle(100);
        f.rcv_content.scrollBy(0, 100000);
        idle(100);
        f.rcv_content.findViewHolderForAdapterPosition(11).itemView.performClick();
        // The click starts an activity, and the intent is captured by the shadow instead of being
        // launched.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("/community/video", intent.getData().getPath());
        assertEquals(1, intent.getIntExtra(CommunityVideoGridFragment.TITLE_TYPE_KEY, 0));
        assertEquals("1", intent.getStringExtra("forumId"));
        CommunityVideoBean bean = intent.getParcelableExtra(CommunityVideoGridFragment.CommunityVideoBeanKey);
        assertEquals("浦江短视频 2", bean.thread_title);
        // Checks that the manifest resolves the path-based intent to CommunityVideoActivity.
        assertEquals(CommunityVideoActivity.class.getName(), activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        // The same intent then builds the video screen directly; its pager fragment lives in
        // fl_content.
        ActivityController<CommunityVideoActivity> screen = Robolectric.buildActivity(CommunityVideoActivity.class, intent).setup();
        CommunityVideoViewPagerFragment pager = (CommunityVideoViewPagerFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.fl_content);
        Await.until(() -> pager.adapter != null && pager.adapter.getCount() == 2);
        idle(150);
        assertTrue(pager.isSingleActivity());
        assertEquals(0, pager.vvp_video.getCurrentItem());
        // Pages are looked up by their position tag.
        View page = pager.vvp_video.findViewWithTag(0);
        assertEquals("浦江短视频 2", ((TextView) page.findViewById(R.id.tv_videoTitle)).getText().toString());
        VideoPlayerView player = player(page);
        assertTrue(player.isPlaying());
        // a swipe shows the next video of the grid's order
        pager.vvp_video.setCurrentItem(1);
        idle(150);
        View next = pager.vvp_video.findViewWithTag(1);
        assertEquals("浦江短视频 1", ((TextView) next.findViewById(R.id.tv_videoTitle)).getText().toString());
        // One player view moves between pages rather than one per page.
        assertSame(player, player(next));
        // the back key closes the screen and stops the video
        screen.get().onBackPressed();
        assertTrue(screen.get().isFinishing());
        // Drives the lifecycle to destroy so the player's stop can be checked.
        screen.pause().stop().destroy();
        assertFalse(player.isPlaying());
        // opened again, the screen plays on a player of its own
        ActivityController<CommunityVideoActivity> again = Robolectric.buildActivity(CommunityVideoActivity.class, intent).setup();
        CommunityVideoViewPagerFragment second = (CommunityVideoViewPagerFragment) again.get().getSupportFragmentManager().findFragmentById(R.id.fl_content);
        Await.until(() -> second.adapter != null && second.adapter.getCount() == 2);
        idle(150);
        VideoPlayerView fresh = player(second.vvp_video.findViewWithTag(0));
        // A new screen must not reuse the destroyed screen's player.
        assertNotSame(player, fresh);
        assertTrue(fresh.isPlaying());

        // a forum whose list fails
        Robolectric.buildActivity(CommunityVideoActivity.class, new Intent(intent).putExtra("forumId", "9")).setup();
        // The failure is reported by a toast whose text sits in rtv_showText.
        Await.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("论坛不存在", toastText(R.id.rtv_showText));
    }

    @Test
    public void publishAsksPermissionsSignsInThenOpensPickerAndSubmit() {
        CommunityVideoGridFragment f = grid("1");
        AppCompatActivity activity = host(f);
        Await.until(() -> f.adapter.getItemCount() == 10);
        f.img_publish.performClick();
        // idle(0) runs only the tasks already due, delivering the permission request.
        idle(0);
        // The second requested permission is expected to be the camera.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Permissions are granted on the shadow, then the result is delivered by hand with request
        // code 5001, since no real dialog runs.
        f.onRequestPermissionsResult(5001, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // signed out: the sign-in screen first
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.loginregister_login_path), login.getData().getPath());
        Session session = new Session();
        session.id = "s1";
        // Signing in is simulated by storing a session, then the login result is fed back to the
        // fragment.
        XSBCoreApplication.getInstance().setLogin(new Account(), session);
        f.onActivityResult(ViewUtils.REQUEST_LOGIN_FOR_PICK, Activity.RESULT_OK, null);
        // After login the fragment opens a content picker.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivity().getAction());
        f.onActivityResult(ViewUtils.REQUEST_PICK_VIDEO, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/v.mp4")));
        Intent submit = shadowOf(activity).getNextStartedActivity();
        assertEquals("/community/submitVideo", submit.getData().getPath());
        assertEquals("1", submit.getStringExtra("forum_idKey"));
        // The file URI's path is passed on to the submit screen along with the forum id.
        assertEquals("/sdcard/v.mp4", submit.getStringExtra("COMMUNITY_VIDEO_URI_KEY"));
    }

    @Test
    public void likingAVideoCommentRaisesItsCount() {
        // TYPE_KEY 1 with id v1 opens the comment page of a video.
        Intent intent = new Intent().putExtra("TYPE_KEY", 1).putExtra("id", "v1");
        Activity page = Robolectric.buildActivity(NewsDetailCommentActivity.class, intent).setup().get();
        Await.until(() -> page.findViewById(R.id.itl_zan) != null);
        View zan = page.findViewById(R.id.itl_zan);
        // The like view carries its comment bean as a tag, so the test can watch the same object
        // change.
        NewsCommentBean comment = (NewsCommentBean) zan.getTag(R.id.xsb_view_tag_item);
        zan.performClick();
        Await.until(() -> comment.liked);
        // After the server accepts the like, the count is expected to be 1.
        assertEquals(1, comment.like_count);
    }

    // ---- vertical video pager ----

    private static CommunityVideoViewPagerFragment pager() {
        // Builds a pager fragment for forum 1 and waits for its 10 pages plus 50 ms of main-thread
        // work.
        CommunityVideoViewPagerFragment f = new CommunityVideoViewPagerFragment();
        f.setForum_id("1");
        host(f);
        Await.until(() -> f.adapter.getCount() == 10);
        idle(50);
        return f;
    }

    private static VideoPlayerView player(View page) {
        // The VideoPlayerView is attached as the first child of the page's video container.
        ViewGroup content = page.findViewById(R.id.fl_videoContent);
        return (VideoPlayerView) content.getChildAt(0);
    }

    @Test
    public void pagerPlaysCurrentPageWithCoverBufferingTapAndMove() {
        CommunityVideoViewPagerFragment f = pager();
        View page0 = f.vvp_video.findViewWithTag(0);
        VideoPlayerView player = player(page0);
        // 150 ms covers the 100 ms preparation delay, so playback has started.
        idle(150);
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, player.getCiv_cover().getVisibility());
        // Info events are fired by hand: buffering start shows lineProgress, buffering end hides
        // it, and rendering start hides the cover and thumbnail.
        shadowOf(player.getPlayer()).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertEquals(View.VISIBLE, page0.findViewById(R.id.lineProgress).getVisibility());
        shadowOf(player.getPlayer()).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertEquals(View.GONE, page0.findViewById(R.id.lineProgress).getVisibility());
        shadowOf(player.getPlayer()).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertEquals(View.GONE, player.getCiv_cover().getVisibility());
        assertEquals(View.GONE, page0.findViewById(R.id.img_thumb).getVisibility());

        // Tapping the page toggles between pause and resume.
        page0.performClick();
        assertFalse(player.isPlaying());
        page0.performClick();
        assertTrue(player.isPlaying());

        f.vvp_video.setCurrentItem(1);
        idle(150);
        View page1 = f.vvp_video.findViewWithTag(1);
        assertSame(player, player(page1));
        // Leaving page 0 brings its thumbnail back while the same player keeps playing on page 1.
        assertEquals(View.VISIBLE, page0.findViewById(R.id.img_thumb).getVisibility());
        assertTrue(player.isPlaying());
    }

    @Test
    public void draggingProgressShowsPositionAndDuration() {
        CommunityVideoViewPagerFragment f = pager();
        idle(150);
        View page0 = f.vvp_video.findViewWithTag(0);
        SeekBar bar = (SeekBar) player(page0).getExo_bottom_progress();
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        // Dragging to 2000 of the 4000 ms duration is expected to read 00:02 / 00:04.
        listener.onProgressChanged(bar, 2000, true);
        idle(400);
        TextView time = page0.findViewById(R.id.tv_Time);
        assertEquals("00:02 / 00:04", time.getText().toString());
        // While dragging, the time label is shown and the title block faded out; stopping the drag
        // reverses both after 400 ms.
        assertEquals(1f, time.getAlpha(), 0f);
        assertEquals(0f, page0.findViewById(R.id.ll_videoTextContent).getAlpha(), 0f);
        listener.onStopTrackingTouch(bar);
        idle(400);
        assertEquals(0f, time.getAlpha(), 0f);
        assertEquals(1f, page0.findViewById(R.id.ll_zanPingLunShare).getAlpha(), 0f);
    }

    @Test
    public void mobileDataPromptComesOnceBeforePlaying() {
        network(ConnectivityManager.TYPE_MOBILE);
        // On mobile data the prompt overlay appears, and no media player is created until continue
        // is tapped.
        CommunityVideoViewPagerFragment f = pager();
        idle(400);
        View page0 = f.vvp_video.findViewWithTag(0);
        assertEquals(1f, page0.findViewById(R.id.ll_videoExtra).getAlpha(), 0f);
        assertEquals(f.getString(R.string.video_net_warning), ((TextView) page0.findViewById(R.id.rtv_message)).getText().toString());
        assertNull(player(page0).getPlayer());
        page0.findViewById(R.id.rtv_VideoContinue).performClick();
        idle(150);
        assertTrue(player(page0).isPlaying());
        f.vvp_video.setCurrentItem(1);
        idle(150);
        View page1 = f.vvp_video.findViewWithTag(1);
        // The next page plays without prompting again.
        assertEquals(0f, page1.findViewById(R.id.ll_videoExtra).getAlpha(), 0f);
        assertTrue(player(page1).isPlaying());
    }

    @Test
    public void playbackErrorShowsErrorOverlay() {
        // With no media info for any source, the test expects the error overlay instead of
        // playback.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        CommunityVideoViewPagerFragment f = pager();
        idle(400);
        View page0 = f.vvp_video.findViewWithTag(0);
        assertEquals(1f, page0.findViewById(R.id.ll_videoExtra).getAlpha(), 0f);
        assertEquals(f.getString(R.string.community_video_error_title), ((TextView) page0.findViewById(R.id.rtv_messageTitle)).getText().toString());
    }

    @Test
    public void playerTaggedWithAnotherPageIsReleasedWhenItStarts() {
        CommunityVideoViewPagerFragment f = pager();
        f.vvp_video.setCurrentItem(1);
        idle(150);
        VideoPlayerView player = player(f.vvp_video.findViewWithTag(1));
        assertTrue(player.isPlaying());
        // Loading page 0 while the player sits on page 1 is expected to release that player's
        // MediaPlayer.
        VideoPagePlayer.getInstance().loadAndPlay(f.adapter, 0, true);
        idle(150);
        assertNull(player.getPlayer());
    }
}
