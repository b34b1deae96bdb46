/*
 * Tests the app as Robolectric builds it from the manifest, with the local ApiServer started on
 * port 8087 before each test. The first test follows the splash into the main screen and checks
 * the following: the tab bar it builds, the server config saved in SPUtil, the push client id
 * registered on the server, tab switching, and a second start whose tab images never load. The
 * other tests cover the routes HomeTabBuilder maps to fragments, and the base URL and upload links
 * MainHelper builds. They also cover how a push becomes a toast or a notification, and how
 * CreateTaskFactory handles answers app-wide before handing them to a host. The server's data map
 * from ApiServer.data("core") is changed in place to shape its answers.
 */
package com.pribevan.xsb_main;

import static com.pribevan.Await.idle;
import static com.pribevan.Await.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.pribevan.Await;
import com.pribevan.community.fragment.CommunityVideoGridFragment;
import com.pribevan.community.fragment.CommunityVideoViewPagerFragment;
import com.pribevan.mvp.news_title.MainTabBean;
import com.pribevan.mvp.utils.SPUtil;
import com.pribevan.server.ApiServer;
import com.pribevan.subordinate.fragment.SubordinateFragment;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.basebean.Account;
import com.pribevan.xsb_core_net.basebean.Session;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.pribevan.xsb_local.fragment.LocalFragment;
import com.pribevan.xsb_main.bean.HomeConfigResponse;
import com.pribevan.xsb_main.hometab.HomeTabBuilder;
import com.pribevan.xsb_main.maintab.MainTabView;
import com.pribevan.xsb_main.maintab.MainTabViewGroup;
import com.pribevan.xsb_mine.fragment.MineFragment;
import com.pribevan.xsb_news.fragment.HomeNewsTabFragment;
import com.pribevan.xsb_news.fragment.HomeNewsTabLocalNumberFragment;
import com.pribevan.xsb_news.fragment.HomeNewsWebTabFragment;
import com.pribevan.xsb_news.fragment.NewsFragment;
import com.pribevan.xsb_news.fragment.NewsLiveTabFragment;
import com.pribevan.xsb_service.fragment.ServiceFragment;
import com.pribevan.xsb_splash.activity.SplashActivity;

import mandy.com.refreshlib.coreview.RefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The app as Robolectric creates it from the manifest (XSBApplication), against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The Application that Robolectric created; the tests read and set its fields directly.
     */
    XSBApplication app;

    @Before
    public void setUp() throws Exception {
        ApiServer.start(8087);
        app = (XSBApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void splashBuildsTabsSavesServerConfigAndLeadsToMainScreen() throws Exception {
        // the server's feature switch turns grey mode on
        ((Map<String, Object>) ((Map<String, Object>) ApiServer.<Map<String, Object>>data("core").get("feature_switch")).get("app_feature")).put("whiteblack", true);
        // The test treats the decor view's switch to a hardware layer as the sign that the
        // server's switch was applied.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Await.until(() -> splash.getWindow().getDecorView().getLayerType() == View.LAYER_TYPE_HARDWARE);
        // tabs at once from the built-in default, the server's config saved for the next start
        Await.until(() -> app.tab_container != null && SPUtil.get().getString("homeConfigJson") != null);
        // Five tabs; the second is backed by HomeNewsWebTabFragment and, in the saved config,
        // carries the second entry's name.
        assertEquals(5, app.tab_container.getChildCount());
        assertTrue(app.tab_container.getChildAt(1).getTag() instanceof HomeNewsWebTabFragment);
        assertEquals("视频", JSON.parseObject(SPUtil.get().getString("homeConfigJson"), HomeConfigResponse.class).config_json.get(1).tabName);
        // the push client id is bound on the server (code 0)
        Map<String, Object> core = ApiServer.data("core");
        Await.until(() -> core.get("client_ids") != null && ((Map<?, ?>) core.get("client_ids")).containsKey(app.pushClientId));

        Intent next = null;
        // At most 100 idle(100) steps for the splash to start the next screen.
        for (int i = 0; i < 100 && next == null; i++) {
            idle(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The controller is kept so the main screen can be taken through pause, stop and destroy
        // later.
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = mainScreen.get();
        // The bar belongs to the application, so the same group is checked through
        // app.tab_container.
        MainTabViewGroup tabs = app.tab_container;
        MainTabView newsTab = (MainTabView) tabs.getChildAt(0);
        MainTabView serviceTab = (MainTabView) tabs.getChildAt(2);
        assertEquals("新闻", newsTab.getRtv_TabText().getText().toString());
        assertTrue(newsTab.isChecked());
        // Each tab keeps its fragment in its tag; the checked tab's fragment is the one shown.
        assertFalse(((Fragment) newsTab.getTag()).isHidden());

        // Clicking the third tab checks it, unchecks the first, hides the first tab's fragment and
        // shows the service fragment in this activity.
        serviceTab.performClick();
        idle(100);
        ServiceFragment service = (ServiceFragment) serviceTab.getTag();
        assertTrue(serviceTab.isChecked() && !newsTab.isChecked());
        assertTrue(((Fragment) newsTab.getTag()).isHidden());
        assertFalse(service.isHidden());
        assertEquals(main, service.getActivity());
        // a re-tap refreshes the page
        RefreshLayout refresh = service.getView().findViewById(com.pribevan.xsb_service.R.id.refreshLayout);
        // Waits for any refresh from the first load to end, so that refreshing after the second
        // click can only come from the re-tap.
        Await.until(() -> !refresh.isRefreshing());
        serviceTab.performClick();
        assertTrue(refresh.isRefreshing());

        // Back closes the main screen. At the next start the tab images hang until their host goes
        // away; the main screen comes up meanwhile, and the one bar built is the one on screen
        mainScreen.pause().stop().destroy();
        MainActivity again;
        // A bound ServerSocket that never answers: image requests to its port hang until the
        // socket is closed at the end of this block.
        try (ServerSocket images = new ServerSocket(0)) {
            HomeConfigResponse saved = JSON.parseObject(SPUtil.get().getString("homeConfigJson"), HomeConfigResponse.class);
            for (MainTabBean tab : saved.config_json) {
                // Every tab's selected and default image points at that port, and the config is
                // saved back so the next splash reads it.
                tab.tabImg_select = tab.tabImg_default = "http://localhost:" + images.getLocalPort() + "/tab.png";
            }
            SPUtil.get().put("homeConfigJson", JSON.toJSONString(saved));
            Robolectric.buildActivity(SplashActivity.class).setup();
            again = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The main screen is already up while the tab build is still waiting on the images.
            assertTrue(app.tabsBuilding);
        }
        ViewGroup bar = again.findViewById(R.id.fl_mainTabBar);
        Await.until(() -> bar.getChildCount() > 0 && !app.tabsBuilding);
        // The extra 300 ms gives a second bar time to appear, if one were added, before the count
        // is checked.
        Thread.sleep(300);
        assertEquals(1, bar.getChildCount());
        assertSame(app.tab_container, bar.getChildAt(0));
        // The first tab's fragment belongs to the new main screen, not to the destroyed one.
        assertEquals(again, ((Fragment) app.tab_container.getChildAt(0).getTag()).getActivity());
        app.tab_container.getChildAt(2).performClick();
        idle(100);
        assertFalse(((Fragment) app.tab_container.getChildAt(2).getTag()).isHidden());
        // Switching tabs still works on the rebuilt bar: the third tab's fragment is shown and the
        // first one's hidden.
        assertTrue(((Fragment) app.tab_container.getChildAt(0).getTag()).isHidden());
    }

    @Test
    public void everyRouteGivesItsPage() {
        // Eleven paths, matched by index to the eleven classes below; the last path matches no
        // other route and gets the web tab page.
        String[] paths = {"/webChannels/tabs", "/webChannels/local", "/community/video?forumId=1", "/webChannels/subordinate",
                "/webChannels/channel?code=c&id=1", "/webChannels/localNumber", "/webFunction/service", "/webFunction/my",
                "/community/videoList?forumId=1", "/webChannels/normal?id=5d19d03fb198503a2bf1fbec", "/somewhere/else?name=页面"};
        Class<?>[] pages = {NewsFragment.class, LocalFragment.class, CommunityVideoViewPagerFragment.class, SubordinateFragment.class,
                HomeNewsTabFragment.class, HomeNewsTabLocalNumberFragment.class, ServiceFragment.class, MineFragment.class,
                CommunityVideoGridFragment.class, NewsLiveTabFragment.class, HomeNewsWebTabFragment.class};
        HomeConfigResponse config = new HomeConfigResponse();
        config.config_json = new ArrayList<>();
        for (String path : paths) {
            MainTabBean bean = new MainTabBean();
            // The path doubles as the tab name, and each path is also the assertion message, so a
            // failure names its route.
            bean.tabName = path;
            bean.url = "http://localhost:8087" + path;
            config.config_json.add(bean);
        }
        MainTabViewGroup group = HomeTabBuilder.createTabGroup(config);
        for (int i = 0; i < paths.length; i++) {
            assertEquals(paths[i], pages[i], group.getChildAt(i).getTag().getClass());
        }
        // The group records the tab positions of the news page (index 0) and the service page
        // (index 6) in its tags.
        assertEquals(0, group.getTag(R.id.id_newsFragmentPosition));
        assertEquals(6, group.getTag(R.id.id_serviceFragmentPosition));
        // Building the group writes the last entry's name query parameter into its title_name.
        assertEquals("页面", config.config_json.get(10).title_name);
    }

    @Test
    public void baseUrlFollowsApiValueAndType() {
        app.net_url_host = "keep:1";
        app.news_has_change_api = 0;
        app.type = 1;
        // With api value 0, the type picks the port: type 1 gives 8088 and type 2 gives 8089, both
        // over https.
        assertEquals("https://localhost:8088/api/", MainHelper.buildNetUrl(app));
        app.type = 2;
        assertEquals("https://localhost:8089/api/", MainHelper.buildNetUrl(app));
        app.net_url_scheme = "http";
        app.news_has_change_api = 7;
        // Api value 7 keeps the type-based port and uses the set scheme. Api value 10 gives 8087
        // even with type 2.
        assertEquals("http://localhost:8089/api/", MainHelper.buildNetUrl(app));
        app.news_has_change_api = 10;
        assertEquals("http://localhost:8087/api/", MainHelper.buildNetUrl(app));
        // upload tokens become the upload host of the environment (api 10: production)
        assertEquals("http://localhost:8087/upload/qiniu/a.png", MainHelper.createUrlTransform().onUrlTransform("qiniuupload/a.png"));
        // The two upload prefixes map to their own paths under the upload host, keeping the rest
        // of the path.
        assertEquals("http://localhost:8087/upload/meizi/b", MainHelper.createUrlTransform().onUrlTransform("meiziupload/b"));
        // A full URL with neither prefix is returned unchanged.
        assertEquals("https://x.example/c", MainHelper.createUrlTransform().onUrlTransform("https://x.example/c"));
    }

    @Test
    public void pushShowsInAppToastWhenFreshElseNotification() {
        Activity current = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Signed out, so %nickname% in the title is filled with the default reader name.
        app.setLogin(null, null);
        MainHelper.createPushListener(app).onReceiveMessageData(app,
                "{\"title\":\"%nickname%，早上好\",\"content\":\"今日新闻\",\"url\":\"https://localhost/news/topic?id=t1&back=https://localhost/a\",\"time\":" + System.currentTimeMillis() + "}");
        idle(10);
        assertEquals("读者朋友，早上好", toastText(R.id.update_title));
        ShadowToast.getLatestToast().getView().findViewById(R.id.cv_content).performClick();
        Intent opened = shadowOf(current).getNextStartedActivity();
        // Tapping the toast opens the URL with its scheme replaced by the app's own; the query,
        // including the nested URL, is kept as it was.
        assertEquals("pujiang://localhost/news/topic?id=t1&back=https://localhost/a", opened.getDataString());

        Account account = new Account();
        account.nick_name = "小王";
        // Signed in, so the account's nick name fills %nickname%.
        app.setLogin(account, new Session());
        MainHelper.createPushListener(app).onReceiveMessageData(app,
                "{\"title\":\"%nickname%好\",\"url\":\"news/comment\",\"time\":" + (System.currentTimeMillis() - 4 * 60 * 1000) + "}");
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("小王好", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("pujiang://news/comment", shadowOf(posted.get(0).contentIntent).getSavedIntent().getDataString());
    }

    /**
     * A host for code 1. The success handler keeps the data; the failure handler keeps only the
     * code, so result shows which one ran.
     */
    public static class Host {
        Object result;

        @MvpNetResult(netRequestCode = 1)
        public void signed(Object data) {
            result = data;
        }

        @MvpNetResult(netRequestCode = 1, isSuccess = false)
        public void failed(String message, int code) {
            result = code;
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void resultsAreHandledGloballyFirst() {
        // a signed-in session unknown to the server: 50101 signs out quietly and is not delivered
        Session session = new Session();
        // A session id the server does not know yet.
        session.id = "sid-test";
        app.setLogin(new Account(), session);
        Host host = new Host();
        CreateTaskFactory.createTask(host, CreateTaskFactory.createService(AppService.class).getSign(), 1);
        // The sign-out is the only visible effect; neither handler is called and no toast is
        // shown.
        Await.until(() -> !app.isLogin());
        idle(10);
        assertNull(ShadowToast.getLatestToast());
        assertNull(host.result);
        // a session the server knows: the points of the answer are shown, then delivered
        Map<String, Object> core = ApiServer.data("core");
        ((Map<String, Object>) core.computeIfAbsent("sessions", k -> new java.util.LinkedHashMap<>()))
                .put("sid-test", ((List<?>) core.get("accounts")).get(0));
        // Signs in again, since the earlier answer had signed the app out.
        app.setLogin(new Account(), session);
        CreateTaskFactory.createTask(host, CreateTaskFactory.createService(AppService.class).getSign(), 1);
        Await.until(() -> host.result != null);
        // The toast's left and right texts carry the action and the points from the answer, shown
        // before the data reaches the host.
        assertEquals("签到", toastText(com.pribevan.view.R.id.rtv_showText_left));
        assertEquals("经验+5 积分+10", toastText(com.pribevan.view.R.id.rtv_showText_right));
    }
}
