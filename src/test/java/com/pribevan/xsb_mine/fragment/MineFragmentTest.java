/*
 * Robolectric tests for the mine tab, MineFragment and its variant MineFragmentWithNoHttpConfig,
 * hosted in a bare FragmentActivity. The file also holds static helpers that MineScreensTest
 * reuses: a reset of the click guards, a clock advance, and a sign-in flow. Rows that need login
 * start LoginMainActivity for a result. signIn fills in that screen, submits it, waits for it to
 * finish and passes its result code back to the host, after which the host repeats the tapped
 * action. open() adds a fragment, waits until its rows are built and advances the clock, so clicks
 * made right after it are not dropped.
 */
package com.pribevan.xsb_mine.fragment;

import static com.pribevan.Await.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.pribevan.server.ApiServer;
import com.pribevan.Await;
import com.pribevan.xsb.loginregister.LoginMainActivity;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_mine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * The click guards are static and outlive a test: ClickTracker keeps its last click while the clock
     * starts again, and ButterKnife stays disabled when the test ends before its re-enabling runs.
     */
    public static void resetClickGuard() {
        try {
            // Both fields are static, which is why they are set with a null receiver. Zeroing
            // lastClickTime makes the next click count as the first, and enabled is forced back to
            // true. Any reflection failure, such as a renamed field, is turned into an
            // AssertionError so the test fails at this point.
            java.lang.reflect.Field last = com.pribevan.mvp.utils.ClickTracker.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the double-click guard pass and posted work run. */
    public static void pause() {
        // Moves the main looper's clock forward 600 ms and runs every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Signs in through the sign-in stand-in that {@code host} started, and hands its result back. */
    public static void signIn(Activity host) {
        // Precondition: the host's most recent start-for-result must be the login screen, which
        // the next line asserts.
        Intent login = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(LoginMainActivity.class.getName(), login.getComponent().getClassName());
        LoginMainActivity page = Robolectric.buildActivity(LoginMainActivity.class, login).setup().get();
        ((TextView) page.findViewById(R.id.et_phone)).setText("13800000000");
        ((TextView) page.findViewById(R.id.et_password)).setText("123456");
        // After the submit, the test waits for the login screen to finish and advances the clock.
        // receiveResult then hands the host that screen's result code with null data, which makes
        // the host run its result handling.
        page.findViewById(R.id.btn_login).performClick();
        Await.until(page::isFinishing);
        pause();
        shadowOf(host).receiveResult(login, shadowOf(page).getResultCode(), null);
    }

    ActivityController<FragmentActivity> controller;
    FragmentActivity activity;

    @Before
    public void setUp() {
        ApiServer.start(8087);
        resetClickGuard();
        // The controller is kept so that tests can pause and resume the host later.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
    }

    <F extends MineFragment> F open(F fragment) {
        // commitNow attaches the fragment synchronously, and the wait for rows covers the layout
        // request that fills ll_layoutContent.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Await.until(() -> fragment.ll_layoutContent.getChildCount() > 0);
        pause();
        return fragment;
    }

    @Test
    public void signedOutTabShowsRowsAndMallAndSignsInBeforeAGatedRow() {
        MineFragment mine = open(new MineFragment());
        assertEquals("点击登录", mine.rtv_nickName.getText().toString());
        assertEquals(View.GONE, mine.rtv_msg.getVisibility());
        // Signed out, the layout shows 5 rows and the mall entry.
        assertEquals(5, mine.ll_layoutContent.getChildCount());
        assertEquals(View.VISIBLE, mine.ll_mvMv_mall.getVisibility());

        // The first row needs login. After signIn the host repeats the tap, so the next started
        // activity is the broke news screen.
        mine.ll_layoutContent.getChildAt(0).performClick(); // 我的爆料 needs login
        signIn(activity);
        Intent opened = shadowOf(activity).getNextStartedActivity(); // the row is tapped again
        assertEquals("com.pribevan.xsb_mine.activity.MineBrokeNewsActivity", opened.getComponent().getClassName());

        // Pausing and resuming makes the fragment fetch again. The wait covers the nickname and
        // the level line, which arrive from separate responses.
        controller.pause().resume(); // coming back refetches: account details, then the switches
        Await.until(() -> "浦江读者".equals(mine.rtv_nickName.getText().toString()) && mine.rtv_msg.getText().length() > 0);
        assertEquals("Lv3 · 积分 120", mine.rtv_msg.getText().toString());
        assertEquals("认证用户", mine.rtv_headerVerifyTag.getText().toString());
        assertEquals(View.VISIBLE, mine.v_message_unread.getVisibility());
        pause();
        mine.fl_message.performClick();
        Intent message = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.pribevan.xsb_mine.activity.MineMessageActivity", message.getComponent().getClassName());
        // The message entry opens the centre with type 2, the same extra MineScreensTest uses to
        // select the notice tab.
        assertEquals(2, message.getIntExtra("type", -1));
    }

    @Test
    public void signedOutHeaderActionSignsInAndRepeats() {
        MineFragment mine = open(new MineFragment());
        mine.ll_mvMv_vip.performClick();
        signIn(activity);
        assertTrue(XSBCoreApplication.getInstance().isLogin());
        assertEquals("pujiang://app" + activity.getString(R.string.member_MemberActivity), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aLayoutWithoutTwoGroupsShowsAnError() {
        ((List<Object>) ((Map<String, Object>) ApiServer.data("mine")).get("config_json")).remove(0);
        MineFragment mine = new MineFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        Await.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("接口返回数据错误", toastText(R.id.rtv_showText));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void resourceVariantTakesRowsFromMineItemsAndOnlyItsOwnHandlers() {
        // In this variant the rows come from resources, and only the switch handler reacts to the
        // response: jfsc off hides the mall, and 4 rows are built.
        MineFragmentWithNoHttpConfig mine = open(new MineFragmentWithNoHttpConfig());
        // code 0 went to onFunctionSwitcherSuccess only: jfsc off hides the mall, the rows stay
        Await.until(() -> mine.response.app_feature != null);
        assertEquals(View.GONE, mine.ll_mvMv_mall.getVisibility());
        assertNotNull(mine.response.config_json);
        assertEquals(4, mine.ll_layoutContent.getChildCount());
        assertEquals("我的爆料", mine.response.config_json.get(1).get(0).name);

        Map<String, Object> feature = (Map<String, Object>) ((Map<String, Object>) ApiServer.data("mine")).get("app_feature");
        // Turning jfsc on and yqhyxz off on the server, then calling onHiddenChanged(false), makes
        // the fragment fetch again. The mall then shows, and the list has one row fewer.
        feature.put("jfsc", true);
        feature.put("yqhyxz", false);
        mine.onHiddenChanged(false);
        Await.until(() -> mine.ll_mvMv_mall.getVisibility() == View.VISIBLE);
        assertEquals(3, mine.ll_layoutContent.getChildCount());
        mine.ll_mvMv_mall.performClick(); // the mall needs login, then opens as a web page on the base url
        signIn(activity);
        String sid = XSBCoreApplication.getInstance().getSessionId().id;
        // The mall URL is built on the server's base address and carries the session id that
        // exists only after sign-in.
        assertEquals("http://localhost:8087/api/mall/index?sid=" + sid + "&type=1", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
