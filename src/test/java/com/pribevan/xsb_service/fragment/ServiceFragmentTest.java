/*
 * Robolectric tests for ServiceFragment against a local ApiServer: a banner pager, a category tab
 * strip and a three-column service grid whose category title rows span the whole row. open() adds
 * the fragment, then loaded() waits until the grid has items and the refresh spinner has stopped,
 * and lays the page out at 480×400 so rows have views and the grid scrolls. Tests change the
 * server's "service" data in place before a refresh, or stop the server before opening, to cover
 * reloads and failures. The last test reaches the fragment through ServiceActivity opened by its
 * route.
 */
package com.pribevan.xsb_service.fragment;

import static com.pribevan.Await.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pribevan.server.ApiServer;
import com.pribevan.Await;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.xsb_service.R;
import com.pribevan.xsb_service.activities.ServiceActivity;
import com.pribevan.xsb_service.adapter.BannerAdapter;
import com.pribevan.xsb_service.adapter.ServiceAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ServiceFragmentTest {

    FragmentActivity activity;

    @Before
    public void setUp() {
        // Each test starts the server before any fragment requests the service data.
        ApiServer.start(8087);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    ServiceFragment open() {
        ServiceFragment fragment = new ServiceFragment();
        // commitNow attaches the fragment synchronously, so its first load has begun when loaded
        // starts waiting.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        loaded(fragment);
        return fragment;
    }

    static void loaded(ServiceFragment fragment) {
        // Both conditions are needed: items appear before the refresh spinner stops, and laying
        // out earlier would use a state that is still changing.
        Await.until(() -> fragment.rv_service.getAdapter().getItemCount() > 0 && !fragment.refreshLayout.isRefreshing());
        layout(fragment.getView());
    }

    /** Lays the page out 400px high, so that the grid scrolls. */
    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 400);
    }

    @Test
    public void openFillsBannerTabsAndGrid() {
        ServiceFragment fragment = open();
        BannerAdapter banners = (BannerAdapter) fragment.vpBanner.getAdapter();
        assertEquals(3, banners.getRealCount());
        // The adapter reports 1000000 pages for three banners so the pager can be swiped in either
        // direction; pages map back to banners modulo the real count.
        assertEquals(1000000, banners.getCount());
        assertEquals("b1", banners.getData().get(0).id); // sorted by sort_number
        // The pager starts at 15000, and since 15000 % 3 = 0 that page shows the first banner.
        assertEquals(15000, fragment.vpBanner.getCurrentItem());
        // One indicator dot per banner, visible because there is more than one banner.
        assertEquals(3, fragment.bannerIndicator.getChildCount());
        assertEquals(View.VISIBLE, fragment.bannerIndicator.getVisibility());
        assertEquals(View.VISIBLE, fragment.tabsContainer.getVisibility());
        // The tab strip's first child holds one tab per category, four here.
        assertEquals(4, ((ViewGroup) fragment.stl_service_tab.getChildAt(0)).getChildCount());
        // 4 category title rows + 12 services; title rows span the whole row of 3 columns
        ServiceAdapter adapter = (ServiceAdapter) fragment.rv_service.getAdapter();
        assertEquals(16, adapter.getItemCount());
        GridLayoutManager grid = (GridLayoutManager) fragment.rv_service.getLayoutManager();
        assertEquals(3, grid.getSpanCount());
        assertEquals(ServiceAdapter.TYPE_TITLE, adapter.getItemViewType(5));
        // Position 5 is the second category's title row: the first category takes position 0 for
        // its title and 1 to 4 for its services, so the title spans all three columns while the
        // service at 6 takes one.
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(5));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(6));
    }

    @Test
    public void bannerPageIsItsPositionModuloTheRealCountAndTapOpensItsUrl() {
        ServiceFragment fragment = open();
        BannerAdapter banners = (BannerAdapter) fragment.vpBanner.getAdapter();
        FrameLayout container = new FrameLayout(activity);
        View page = (View) banners.instantiateItem(container, 15000 + 3); // 15003 % 3 = 0: the first banner
        page.findViewById(R.id.civ_banner_image).performClick();
        assertEquals("http://localhost:8087/web/banner1.html", shadowOf(activity).getNextStartedActivity().getDataString());
        View second = (View) banners.instantiateItem(container, 1); // 1 % 3 = 1: the second banner, b2, has no url
        second.findViewById(R.id.civ_banner_image).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void serviceTapOpensItsUrlAndTabTapScrollsTheGrid() {
        ServiceFragment fragment = open();
        // Position 1 is the first service, which has a url; tapping it starts a view of that url.
        fragment.rv_service.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://localhost:8087/web/shebao.html", opened.getDataString());
        fragment.rv_service.findViewHolderForAdapterPosition(2).itemView.performClick(); // no url: nothing opens
        assertNull(shadowOf(activity).getNextStartedActivity());

        ViewGroup tabs = (ViewGroup) fragment.stl_service_tab.getChildAt(0);
        int selected = activity.getResources().getColor(R.color.service_tab_selected);
        // Tapping the second tab scrolls the grid to that category's title row; the page is laid
        // out again because the scroll only shows in the visible positions after a layout.
        tabs.getChildAt(1).performClick();
        layout(fragment.getView());
        LinearLayoutManager manager = (LinearLayoutManager) fragment.rv_service.getLayoutManager();
        assertEquals(5, manager.findFirstVisibleItemPosition()); // title row of the second category
        assertEquals(selected, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
        // beforePos records the index of the selected tab.
        assertEquals(1, fragment.beforePos);

        // Scrolling the grid back to the top and laying out selects the first tab again.
        fragment.rv_service.scrollToPosition(0);
        layout(fragment.getView());
        assertEquals(selected, ((TextView) tabs.getChildAt(0)).getCurrentTextColor()); // scrolling the grid selects its tab
    }

    @Test
    @SuppressWarnings("unchecked")
    public void refreshReloadsAndHidesTabsUnderThreeCategories() {
        ServiceFragment fragment = open();
        Map<String, Object> data = (Map<String, Object>) ApiServer.data("service");
        List<Object> categories = (List<Object>) data.get("category_list");
        // Removing index 3 before index 2 keeps the indexes valid and leaves two categories;
        // clearing subList(1, 3) leaves one banner.
        categories.remove(3);
        categories.remove(2);
        ((List<Object>) data.get("top_list")).subList(1, 3).clear();
        fragment.notifyFragmentFlash();
        // Two categories give 2 title rows plus 4 and 3 services, so 9 items.
        Await.until(() -> fragment.rv_service.getAdapter().getItemCount() == 9 && !fragment.refreshLayout.isRefreshing());
        assertEquals(View.GONE, fragment.tabsContainer.getVisibility());
        // With the tabs hidden, the app bar's minimum height drops to 0.
        assertEquals(0, fragment.appBarContainer.getMinimumHeight());
        // A single banner gives a count of 1 instead of the large count used for several.
        assertEquals(1, ((BannerAdapter) fragment.vpBanner.getAdapter()).getCount());
        assertEquals(View.GONE, fragment.bannerIndicator.getVisibility()); // a single banner shows no dots
    }

    @Test
    public void failureShowsTheMessage() {
        ApiServer.stop();
        ServiceFragment fragment = new ServiceFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // With the server stopped, the load fails and shows a custom toast, read through its
        // rtv_showText view.
        Await.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("网络连接失败，请稍后重试", toastText(R.id.rtv_showText));
    }

    @Test
    public void serviceActivityOpensByRouteWithTheWhiteTitle() {
        // The route string from service_activity_path resolves to an intent for ServiceActivity.
        Intent intent = JumpUtils.createIntent(activity, activity.getString(R.string.service_activity_path), null);
        assertEquals(ServiceActivity.class.getName(), intent.getComponent().getClassName());
        ServiceActivity page = Robolectric.buildActivity(ServiceActivity.class, intent).setup().get();
        TextView title = page.findViewById(R.id.titleView_title);
        assertEquals(page.getString(R.string.service_title), title.getText().toString());
        ServiceFragment fragment = (ServiceFragment) page.getSupportFragmentManager().findFragmentById(R.id.serviceFragment);
        // The fragment declared in the activity's layout gets the "activity" style argument and
        // loads the same 16 rows.
        assertEquals("activity", fragment.getArguments().getString("style"));
        loaded(fragment);
        assertEquals(16, fragment.rv_service.getAdapter().getItemCount());
    }
}
