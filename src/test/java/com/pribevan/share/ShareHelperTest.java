/*
 * Robolectric tests for the share sheet: which platform cells the dialog offers, what tapping one
 * starts, and the callbacks, toasts and dialog state that follow. Apps are marked installed
 * through the shadow package manager. The dialog is taken from the latest one shown and laid out
 * by hand, and cells are found by their title id and tapped through their parent. Each callback
 * and listener method appends one line to events, so a single list assertion checks both content
 * and order.
 */
package com.pribevan.share;

import static com.pribevan.Await.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribevan.mvp.utils.UMengToolsInit;
import com.pribevan.umeng_tools.common.PlatformType;
import com.pribevan.umeng_tools.share.listener.UMengShareSimpleListener;
import com.pribevan.view.R;
import com.pribevan.web.IWebView;
import com.pribevan.web.bean.Zjrb_Save_cp_subscribe_event;
import com.pribevan.web.bean.Zjrb_cp_subscribe_event;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
    private Activity activity;
    /**
     * Shared by callback and listener; JUnit makes a fresh test instance per test method, so it
     * starts empty each time.
     */
    private final List<String> events = new ArrayList<>();
    private final ShareHelper.ShareCallback callback = new ShareHelper.ShareCallback() {
        @Override public void onStart2(PlatformType p) { events.add("start " + p); }
        @Override public void onShareItemClick(PlatformType p, int position) { events.add("click " + p + " " + position); }
        @Override public void onError2(PlatformType p, String msg) { events.add("error " + p); }
        @Override public void onResult2(PlatformType p) { events.add("result " + p); }
        @Override public void onCancel(PlatformType p) { events.add("cancel " + p); }
    };
    private final UMengShareSimpleListener listener = new UMengShareSimpleListener() {
        @Override public void onResult(PlatformType p) { events.add("listener result " + p); }
        @Override public void onError(PlatformType p, String msg) { events.add("listener error " + p); }
    };

    /** A page whose web content subscribed to events. */
    public static class WebPageActivity extends Activity implements IWebView {
        Zjrb_Save_cp_subscribe_event saved;
        /**
         * Records each subscribe_event call as one space-joined line, so the test can read what
         * the share reported back to the page.
         */
        List<String> told = new ArrayList<>();
        @Override public Zjrb_Save_cp_subscribe_event getSubscribeEvent() { return saved; }
        @Override public void saveSubscribeEvent(Zjrb_Save_cp_subscribe_event events) { saved = events; }
        @Override public void subscribe_event(String key, String name, String value, String cpEvent) {
            told.add(key + " " + name + " " + value + " " + cpEvent);
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Registers a package with application info in the shadow package manager, enough for an
     * installed-app check to find it; no activities are registered for it.
     */
    private static void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    /**
     * Title, link, a null third argument and summary; the sent text is the summary, a newline,
     * then the link.
     */
    private static UMengToolsInit.ShareBean bean(String link) {
        return new UMengToolsInit.ShareBean("标题", link, null, "摘要");
    }

    private static Dialog dialog() {
        // Runs queued main-looper work so a dialog shown that way exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            View decor = dialog.getWindow().getDecorView();
            // The dialog is not on a real screen, so the decor is measured by hand at 1080 px wide
            // and up to 1920 px high and then laid out. This puts the cells in a laid-out
            // hierarchy before they are searched and clicked.
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        }
        return dialog;
    }

    /**
     * Depth-first with the parent before its children, so titles come out in the order the
     * hierarchy holds them.
     */
    private static void cells(View view, List<TextView> out) {
        if (view.getId() == R.id.rtv_itemLayout_title) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) cells(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static List<String> titles(Dialog dialog) {
        List<TextView> cells = new ArrayList<>();
        cells(dialog.getWindow().getDecorView(), cells);
        List<String> titles = new ArrayList<>();
        for (TextView cell : cells) titles.add(cell.getText().toString());
        return titles;
    }

    private static void tap(Dialog dialog, String title) {
        List<TextView> cells = new ArrayList<>();
        cells(dialog.getWindow().getDecorView(), cells);
        for (TextView cell : cells) {
            // The click goes to the title's parent view, and every cell with a matching title is
            // clicked.
            if (cell.getText().toString().equals(title)) ((View) cell.getParent()).performClick();
        }
        // Ensures anything the click queued on the main looper has run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sharingToAPlatformHandsThePageToItsApp() {
        install("com.tencent.mm");
        ShareHelper.share(activity, bean("http://localhost:8087/news/1"), null, listener, callback);
        Dialog dialog = dialog();
        // One installed package yields two platform cells, and copy-link comes after them.
        assertEquals(Arrays.asList("微信", "朋友圈", "复制链接"), titles(dialog));

        tap(dialog, "朋友圈");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("摘要\nhttp://localhost:8087/news/1", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("标题", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // Position 1 is the tapped cell's index in the grid; the events run start, result and
        // listener result, with the item-click report last.
        assertEquals(Arrays.asList("start WEIXIN_CIRCLE", "result WEIXIN_CIRCLE", "listener result WEIXIN_CIRCLE",
                "click WEIXIN_CIRCLE 1"), events);
        assertEquals("分享成功", toastText(R.id.rtv_showText));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void copyLinkPutsTheLinkOnTheClipboard() {
        // This overload takes no listener, and with nothing installed only copy-link is offered.
        ShareHelper.share(activity, bean("http://localhost:8087/news/2"), null, callback);
        Dialog dialog = dialog();
        assertEquals(Collections.singletonList("复制链接"), titles(dialog));

        tap(dialog, "复制链接");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://localhost:8087/news/2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copy-link reports a null platform and its position 0, with no start event.
        assertEquals(Arrays.asList("result null", "click null 0"), events);
        assertEquals("分享成功", toastText(R.id.rtv_showText));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noLinkShowsNothing() {
        install("com.tencent.mm");
        // A null link ends the share before any dialog is shown.
        ShareHelper.share(activity, bean(null), null);
        assertNull(dialog());
    }

    @Test
    public void theGridShowsTheInstalledPlatformsInOrder() {
        install("com.sina.weibo", "com.tencent.mobileqq");
        ShareHelper.share(activity, bean("http://a"), null);
        // Cells follow a fixed platform order, not the order of installation.
        assertEquals(Arrays.asList("QQ", "Qzone", "微博", "复制链接"), titles(dialog()));

        // Packages installed earlier in this test stay installed, so this grid holds all four
        // apps.
        install("com.alibaba.android.rimet", "com.tencent.mm");
        ShareHelper.share(activity, bean("http://a"), null);
        assertEquals(Arrays.asList("微信", "朋友圈", "QQ", "Qzone", "钉钉", "微博", "复制链接"), titles(dialog()));
    }

    @Test
    public void aShareNoAppCanTakeFailsAndKeepsTheGrid() {
        install("com.alibaba.android.rimet");
        // With activity checks on, starting an intent that no registered activity resolves throws;
        // the installed package registers none, so the send fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShareHelper.share(activity, bean("http://a"), null, listener, callback);
        Dialog dialog = dialog();
        tap(dialog, "钉钉");
        assertEquals(Arrays.asList("start DINGDING", "error DINGDING", "listener error DINGDING"), events);
        assertEquals("分享失败", toastText(R.id.rtv_showText));
        // After a failure the dialog stays showing, unlike after a success.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aShareFromAClosingPageIsCancelled() {
        install("com.sina.weibo");
        ShareHelper.share(activity, bean("http://a"), null, listener, callback);
        Dialog dialog = dialog();
        // Finishing before the tap makes the share report only a cancel and start no activity, not
        // even the onStart2 event.
        activity.finish();
        tap(dialog, "微博");
        assertEquals(Collections.singletonList("cancel SINA"), events);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSubscribedWebPageIsToldTheChannel() {
        install("com.tencent.mobileqq");
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class).setup().get();
        // The subscription's key k1 and its _cp_event come back unchanged, joined with the name
        // shareTo and the value QQZone for the Qzone cell.
        Zjrb_cp_subscribe_event share = new Zjrb_cp_subscribe_event("sub_share");
        share.key = "k1";
        page.saveSubscribeEvent(new Zjrb_Save_cp_subscribe_event());
        page.saved.events = Collections.singletonList(share);
        page.saved._cp_event = "onAppEvent";
        ShareHelper.share(page, bean("http://a"), null);
        tap(dialog(), "Qzone");
        assertEquals(Collections.singletonList("k1 shareTo QQZone onAppEvent"), page.told);
    }
}
