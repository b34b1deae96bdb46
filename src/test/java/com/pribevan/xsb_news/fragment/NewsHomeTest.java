/*
 * Robolectric tests that host news-home fragments in a bare FragmentActivity and run them against
 * a local ApiServer on port 8087, polling with Await.until while asynchronous requests land.
 * Before each test, setUp starts the server, zeroes the static click-time field of ClickTracker by
 * reflection, and builds a resumed host activity, so every test gets a fresh host and an unguarded
 * first click. show() attaches a fragment synchronously. page(), row() and tick() work together:
 * tick advances the looper and returns false, so placed last in an Await.until condition it moves
 * time forward on each poll without ending the wait.
 */
package com.pribevan.xsb_news.fragment;

import static com.pribevan.Await.idle;
import static com.pribevan.Await.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.pribevan.server.ApiServer;
import com.pribevan.Await;
import com.pribevan.mvp.location.LocationUtils;
import com.pribevan.mvp.news_title.MainTabBean;
import com.pribevan.share.NavigationFragmentFactory;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.adapter.NewsTabWithSecondTabPagerAdapter;
import com.pribevan.xsb_news.adapter.editnewstab.EditNewsTabAdapter;
import com.pribevan.xsb_news.bean.NewsTab;
import com.pribevan.xsb_news_common.bean.NewsBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsHomeTest {
    // ButterKnife's click listeners are called directly: its debounce re-enables clicks with a post
    // that a finished test may leave unrun.
    ActivityController<FragmentActivity> controller;
    /**
     * The host built in setUp; the activities it starts and its dialogs are read back through its
     * Robolectric shadow.
     */
    FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server is started for every test; failedChannelBarShowsReloadPage stops it and
        // starts it again on the same port mid-test.
        ApiServer.start(8087);
        // The double-click guard keeps the last click time of an earlier test's clock.
        java.lang.reflect.Field last = com.pribevan.mvp.utils.ClickTracker.class.getDeclaredField("lastClickTime");
        // setAccessible lets the reflective write through whatever access the field declares, and
        // setLong with a null target works because the field is static.
        last.setAccessible(true);
        last.setLong(null, 0);
        // setup() takes the activity through create, start and resume, so its fragment manager
        // accepts commitNow immediately.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
    }

    <F extends Fragment> F show(F fragment) {
        // commitNow attaches the fragment synchronously, so its views exist when show returns;
        // android.R.id.content is the activity's root container.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Builds a tab with tab_type 2 whose nav_parameter carries the channel id or URL; tests that
     * need another kind of tab change tab_type or nav_type on the result before passing it to
     * NavigationFragmentFactory.
     */
    static NewsTab tab(String id) {
        NewsTab tab = new NewsTab();
        tab.tab_type = 2;
        tab.nav_parameter = id;
        return tab;
    }

    /**
     * Waits in two stages: first for the pager adapter to have created the page fragment at index,
     * then for that page's list adapter to exist and hold items. Both conditions end in tick(), so
     * each failed poll also advances the looper 100 ms.
     */
    static NewsTabFragment page(NewsFragment news, int index) {
        Await.until(() -> news.pagerAdapter.getTabFragment(index) != null || tick());
        NewsTabFragment page = news.pagerAdapter.getTabFragment(index);
        Await.until(() -> page.mAdapter != null && page.mAdapter.getItemCount() > 0 || tick());
        return page;
    }

    /**
     * Counts the receivers registered on the application whose filter has the action; tests
     * compare counts before and after lifecycle changes to check that a registration is added once
     * and removed again.
     */
    static long receivers(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction(action)).count();
    }

    /**
     * Always false, so it only has an effect as the last operand of an || in an Await.until
     * condition.
     */
    static boolean tick() {
        idle(100);
        return false;
    }

    /** A row of a list, laid out; the double-click guard is past. */
    static View row(RecyclerView list, int position) {
        idle(600);
        // An exact 1080×4000 measure and layout make the RecyclerView bind enough rows; without it
        // findViewHolderForAdapterPosition returns no holder for the position and the following
        // .itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void channelBarLoadsPagesThatPageAndOpenItems() {
        NewsFragment news = show(new NewsFragment());
        Await.until(() -> news.pagerAdapter.getTabs() != null);
        // The server's channel bar data gives six tabs, and the pager starts on the first.
        assertEquals(6, news.pagerAdapter.getTabs().size());
        assertEquals(0, news.mvp_news.getCurrentItem());
        NewsTabFragment page = page(news, 0);
        // The first page's initial load yields ten items plus one header view.
        assertEquals(10, page.mAdapter.getItemCount());
        assertEquals(1, page.xrv_news_tab.getheaderViews().size());

        page.loadMore();
        // The first load-more adds two items, taking the count from 10 to 12.
        Await.until(() -> page.mAdapter.getItemCount() == 12);
        page.loadMore();
        // The second load-more is awaited by the request's start value changing; the count staying
        // at 12 then shows that it added no items.
        Await.until(() -> !"99989".equals(page.mRequest.start));
        assertEquals(12, page.mAdapter.getItemCount());

        NewsBean topic = page.mAdapter.getNewsBean(1);
        // Adapter item 1 sits behind the one header view asserted above and one more leading row,
        // so its row is at position 1 + 1 + 1 = 3.
        row(page.xrv_news_tab, 1 + 1 + 1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // Opening the item starts an ACTION_VIEW intent whose data is the item's url.
        assertEquals(topic.url, opened.getDataString());
    }

    @Test
    public void failedChannelBarShowsReloadPage() {
        ApiServer.stop();
        NewsFragment news = show(new NewsFragment());
        // With the server down, the loading view shows its action button for reloading.
        Await.until(() -> news.lv_loading.findViewById(R.id.tv_loading_action).getVisibility() == View.VISIBLE);
        ApiServer.start(8087);
        // After the server is back, tapping the action reloads the channel bar, and the loading
        // view is hidden once tabs arrive.
        news.lv_loading.findViewById(R.id.tv_loading_action).performClick();
        Await.until(() -> news.pagerAdapter.getTabs() != null);
        assertEquals(View.GONE, news.lv_loading.getVisibility());
    }

    @Test
    public void disabledChannelShowsError506() {
        HomeNewsTabFragment page = show((HomeNewsTabFragment) NavigationFragmentFactory.create(tab("108"), 1));
        TextView text = page.lv_loading.findViewById(R.id.tv_loading_text);
        // For channel 108 the server's answer makes the page put the channel-offline text into its
        // loading view.
        Await.until(() -> activity.getString(R.string.xsb_view_channel_offline).equals(text.getText().toString()));
    }

    @Test
    public void subChannelsGetTheirOwnTabsAndPages() {
        NewsTab video = tab("104");
        // tab_type 0 instead of the helper's 2 gives a page with second-level tabs: fl_tab is
        // shown and the pager uses NewsTabWithSecondTabPagerAdapter, whose first page loads three
        // items.
        video.tab_type = 0;
        HomeNewsTabFragment page = show((HomeNewsTabFragment) NavigationFragmentFactory.create(video, 1));
        Await.until(() -> page.mvp_news.getAdapter() != null);
        assertEquals(View.VISIBLE, page.fl_tab.getVisibility());
        NewsTabFragment first = ((NewsTabWithSecondTabPagerAdapter) page.mvp_news.getAdapter()).getItem(0);
        Await.until(() -> first.mAdapter != null && first.mAdapter.getItemCount() == 3 || tick());
    }

    @Test
    public void linkChannelLoadsItsPageAndSharesIt() {
        NewsTab link = tab("http://localhost:8087/web/huodong.html");
        // nav_type "link" makes the factory return a web tab that loads nav_parameter as its URL.
        link.nav_type = "link";
        // a web tab whose title has a right area, as the home config gives it
        MainTabBean title = new MainTabBean();
        title.title_rightText = "分享";
        HomeNewsWebTabFragment page = (HomeNewsWebTabFragment) NavigationFragmentFactory.create(link, 1);
        // setMainTab is applied before show, so the title with the right text is in place when the
        // view is created.
        show(page.setMainTab(title));
        assertEquals(link.nav_parameter, shadowOf(page.getWebView()).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.newsTitleView.ll_right.getVisibility());
        page.newsTitleView.ll_right.performClick();
        // The short idle lets the click's posted work run so the share dialog is showing.
        idle(10);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The share data takes the tab's URL as its link.
        assertEquals(link.nav_parameter, page.shareBean.link);
        // resumed while hidden, then shown: one network receiver, gone again when hidden
        activity.getSupportFragmentManager().beginTransaction().hide(page).commitNow();
        long hidden = receivers(ConnectivityManager.CONNECTIVITY_ACTION);
        // Pausing and resuming the activity resumes the fragment while it is hidden; showing it
        // afterwards must add exactly one connectivity receiver, and hiding it again must remove
        // it.
        controller.pause().resume();
        activity.getSupportFragmentManager().beginTransaction().show(page).commitNow();
        assertEquals(hidden + 1, receivers(ConnectivityManager.CONNECTIVITY_ACTION));
        activity.getSupportFragmentManager().beginTransaction().hide(page).commitNow();
        assertEquals(hidden, receivers(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void titleShortcutsOpenTheirRoutes() {
        MainTabBean bean = new MainTabBean();
        bean.title_leftImgUrl = "http://localhost:8087/img/left.png";
        bean.title_rightText = "服务";
        NewsFragment news = new NewsFragment();
        news.setMainTab(bean);
        show(news);
        // Each idle(600) before a click moves past the double-click guard, so both title clicks
        // are taken.
        idle(600);
        news.newsTitleView.civ_titleLeft.performClick();
        // The left image routes to /webFunction/my and the right text to /webFunction/service,
        // read as the path of the started intent's data.
        assertEquals("/webFunction/my", shadowOf(activity).getNextStartedActivity().getData().getPath());
        idle(600);
        news.newsTitleView.ll_right.performClick();
        assertEquals("/webFunction/service", shadowOf(activity).getNextStartedActivity().getData().getPath());
    }

    @Test
    public void editorMovesChannelsAndSavesOnClose() {
        NewsFragment news = show(new NewsFragment());
        Await.until(() -> news.pagerAdapter.getTabs() != null);
        idle(600);
        // imb_editTab is handed to onClick directly, which opens the channel editor fragment.
        news.onClick(news.getView().findViewById(R.id.imb_editTab));
        EditNewTabFragment editor = news.editNewTabFragment;
        // The editor loads its channel lists from the server; waiting on isFail going false means
        // that load succeeded.
        Await.until(() -> !editor.isFail);
        EditNewsTabAdapter adapter = (EditNewsTabAdapter) editor.rlv_tabs.getAdapter();
        row(editor.rlv_tabs, 8).performClick();// recommended "文化"
        // The click added the channel to the end of the six subscribed tabs, at index 6; moving
        // index 6 to 0 puts it first.
        adapter.move(6, 0);
        assertEquals("文化", adapter.getSubscribeTabs().get(0).name);
        // Dismissing the editor saves the new order: the pager grows to seven tabs, and the
        // server's stored "news" data gets "107" as the first entry of its focus list.
        editor.dismiss();
        idle(100);
        assertEquals(7, news.pagerAdapter.getTabs().size());
        Await.until(() -> "107".equals(((List<?>) ((java.util.Map<?, ?>) ApiServer.data("news")).get("focus")).get(0)));
    }

    @Test
    public void invitationBannerShowsForSwitchedAccountAndCloses() {
        com.pribevan.xsb_core_net.basebean.Account account = new com.pribevan.xsb_core_net.basebean.Account();
        account.invitation_switch = true;
        // An account with invitation_switch set is logged in before the fragment is shown, which
        // makes fl_inputCode visible.
        XSBCoreApplication.getInstance().setLogin(account, null);
        NewsFragment news = show(new NewsFragment());
        Await.until(() -> news.pagerAdapter.getTabs() != null);
        assertEquals(View.VISIBLE, news.fl_inputCode.getVisibility());
        idle(600);
        news.onClick(news.fl_inputCode);
        // Tapping the banner shows a custom toast asking to log in first, read from its
        // rtv_showText view.
        assertEquals("请先登录", toastText(R.id.rtv_showText));
        idle(600);
        news.onClick(news.getView().findViewById(R.id.civ_close));
        // The close button hides the invitation banner.
        assertEquals(View.GONE, news.fl_inputCode.getVisibility());
    }

    @Test
    public void localNumberTabFollowsAndRefreshes() {
        HomeNewsTabLocalNumberFragment page = show(HomeNewsTabLocalNumberFragment.getInstance(new NewsTab(), true, false));
        Await.until(() -> page.mAdapter != null && page.mAdapter.getItemCount() > 0 || tick());
        // The follow button is found by its "ln1" tag in row 2, the row for adapter item 1;
        // clicking it must set attention on that item's first channel child.
        View follow = row(page.xrv_news_tab, 2).findViewWithTag("ln1");
        follow.performClick();
        Await.until(() -> page.mAdapter.getNewsBean(1).channel_children.get(0).attention || tick());
    }

    @Test
    public void liveTabGroupsRowsUnderStickyTitles() {
        NewsLiveTabFragment live = show(NewsLiveTabFragment.getInstance(new NewsTab(), "5d19d03fb198503a2bf1fbec", true, true));
        // The live tab's rows for the given id arrive as five items, grouped by one item
        // decoration.
        Await.until(() -> live.mAdapter.getItemCount() == 5 || tick());
        assertEquals(1, live.xrv_news_tab.getItemDecorationCount());
        assertEquals("今天", live.getGroupTitle(1));
        assertEquals("明天", live.getGroupTitle(3));
        // getGroupTitle gives the group title for an adapter position, "今天" at 1 and "明天" at 3,
        // and an empty string at position 0.
        assertEquals("", live.getGroupTitle(0));
    }

    @Test
    public void logoTitleShowsWeatherOfLocationAndCollapses() {
        MainTabBean bean = new MainTabBean();
        bean.weatherLocation = 1;
        NewsFragment_LogoTitle news = new NewsFragment_LogoTitle();
        news.setMainTab(bean);
        show(news);
        // The location is replaced by one whose district is overridden; the broadcast on
        // LocationUtils.ACTION makes the title fetch weather for that place.
        LocationUtils.newLocation = new AMapLocation(new Location("gps")) {
            @Override
            public String getDistrict() {
                return "浦江县";
            }
        };
        activity.sendBroadcast(new Intent(LocationUtils.ACTION));
        Await.until(() -> news.getMainTabBean().weather != null);
        assertEquals("26", news.getMainTabBean().weather.high_tmp);

        int expanded = news.ll_title_content.getLayoutParams().height;
        // changeSearchHeight(15) shrinks the title content's height; the 500 ms idle lets that
        // change finish before the height is compared.
        news.changeSearchHeight(15);
        idle(500);
        assertTrue(news.ll_title_content.getLayoutParams().height < expanded);
        // a recreated view keeps the one location receiver
        long registered = receivers(LocationUtils.ACTION);
        // Detaching and attaching recreates the fragment's view; the location receiver count must
        // stay the same, so the old view's registration is not left alongside a new one.
        activity.getSupportFragmentManager().beginTransaction().detach(news).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(news).commitNow();
        assertEquals(registered, receivers(LocationUtils.ACTION));
    }
}
