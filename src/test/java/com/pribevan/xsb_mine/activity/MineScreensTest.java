/*
 * Robolectric tests that open the mine module's screens through their routes, against the
 * ApiServer on port 8087, and check their lists, empty and error states, and the activities they
 * start. The tests cover the about page, my activities, broke news, the message centre, the photo
 * browser and reading history. The helpers route an intent the way the app does, lay out a
 * RecyclerView so one of its rows can be reached, and read a LoadingView's message and action
 * button. Several tests clear a list in the server's "mine" data and then open a fresh screen, so
 * the order of steps inside a test matters.
 */
package com.pribevan.xsb_mine.activity;

import static com.pribevan.Await.toastText;
import static com.pribevan.xsb_mine.fragment.MineFragmentTest.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pribevan.server.ApiServer;
import com.pribevan.Await;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.view.LoadingView;
import com.pribevan.xsb_mine.R;
import com.pribevan.xsb_mine.bean.MediaBean;
import com.pribevan.xsb_mine.bean.MineCommentBean;
import com.pribevan.xsb_mine.fragment.MineFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    @Before
    public void setUp() {
        // The URLs asserted below contain this port, so the server has to listen on 8087 before
        // any screen loads.
        ApiServer.start(8087);
        // The click guards are static, so without this reset a click left over from an earlier
        // test could make the first click here be ignored.
        MineFragmentTest.resetClickGuard();
    }

    /** Starts a screen the way the app does: by its route, with extras. */
    static <A extends Activity> A open(Class<A> type, String route, Bundle extras) {
        // The intent comes from JumpUtils, as in the app, and the assertion checks that the route
        // resolves to the expected class before the activity is built.
        Intent intent = JumpUtils.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), route, extras);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the screen's first load has already started
        // when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The row of a list item (the list's first row is its refresh header). */
    static View row(RecyclerView list, int index) {
        // Under Robolectric the list has no size until it is measured, so it is given an exact 480
        // by 2000 pixel box and laid out; this binds the view holders that
        // findViewHolderForAdapterPosition looks up.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // The index is shifted past the refresh header, so row(list, 0) reads adapter position 1.
        // If that position is not laid out, the lookup returns null and this line throws.
        return list.findViewHolderForAdapterPosition(index + 1).itemView;
    }

    /**
     * The empty, loaded and failed states are told apart by this message text.
     */
    static String state(LoadingView view) {
        return ((TextView) view.findViewById(R.id.tv_loading_text)).getText().toString();
    }

    /**
     * The visibility and text of the action button separate an empty page with no action, an empty
     * page with an action, and a failed load showing "重新加载".
     */
    static TextView action(LoadingView view) {
        return view.findViewById(R.id.tv_loading_action);
    }

    @SuppressWarnings("unchecked")
    static List<Object> data(String name) {
        // This returns the live list inside the server's "mine" data, so clearing it changes what
        // the next request receives.
        return (List<Object>) ((Map<String, Object>) ApiServer.data("mine")).get(name);
    }

    @Test
    public void aboutShowsItsRows() {
        MineAboutActivity about = open(MineAboutActivity.class, "/mine/about", null);
        about.findViewById(R.id.item_protocol).performClick();
        assertEquals("隐私协议", ((TextView) about.findViewById(R.id.item_protocol)).getText().toString());
        // Clicking the protocol row starts no other activity.
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void myActivitiesPageDeleteAndOpen() {
        MineActivityActivity page = open(MineActivityActivity.class, "/mine/activity", null);
        Await.until(() -> page.adapter.getItemCount() == 2);
        // startFlashing(false) starts a refresh. The wait then requires both the FLASH load type
        // and still 2 items, which shows that the refresh replaces the list instead of appending
        // to it.
        page.xrv_content.startFlashing(false);
        Await.until(() -> page.loadType == com.pribevan.view.xrecyclerview.LoadType.FLASH && page.adapter.getItemCount() == 2);
        row(page.xrv_content, 0).findViewById(R.id.tv_delete).performClick();
        Await.until(() -> page.adapter.getItemCount() == 1);
        assertEquals("删除成功", toastText(R.id.rtv_showText));
        // The adapter has dropped one row, while the server's activities list still holds both
        // entries.
        assertEquals(2, data("activities").size());
        // After the delete, row 0 is the former second item, so its click opens a2.html.
        row(page.xrv_content, 0).performClick();
        assertEquals("http://localhost:8087/web/a2.html", shadowOf(page).getNextStartedActivity().getDataString());

        data("activities").clear();
        MineActivityActivity empty = open(MineActivityActivity.class, "/mine/activity", null);
        Await.until(() -> "还没有参加过活动".equals(state(empty.loadingView)));
        // This screen's empty state has no action button, unlike the broke news empty state below.
        assertEquals(View.GONE, action(empty.loadingView).getVisibility());
    }

    @Test
    public void brokeNewsPagesAndRoutesToSubmit() {
        MineBrokeNewsActivity page = open(MineBrokeNewsActivity.class, "/mine/brokeNews", null);
        Await.until(() -> page.adapter.getItemCount() == 2);
        // Loading MORE appends the next page, taking the adapter from 2 items to 3, and records
        // the paging cursor in request.start.
        page.loadData(com.pribevan.view.xrecyclerview.LoadType.MORE);
        Await.until(() -> page.adapter.getItemCount() == 3);
        assertEquals(Long.valueOf(1700000200000L), page.request.start);
        // Row 2 is the appended item. Its bean travels as a parcelable under WANT_BROKE_NEWS_key,
        // and that bean has id r1.
        row(page.xrv_content, 2).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals("r1", ((com.pribevan.xsb_mine.bean.MineBrokeNewsBean) detail.getParcelableExtra(MineBrokeNewsActivity.WANT_BROKE_NEWS_key)).id);
        page.findViewById(R.id.rtv_wantBrokeNews).performClick();
        // The title button and the empty-state action start the submit screen with different
        // request codes, so the result handler can tell which one opened it.
        assertEquals(MineBrokeNewsActivity.brokeNewRequestCode, shadowOf(page).getNextStartedActivityForResult().requestCode);

        data("revelations").clear();
        MineBrokeNewsActivity empty = open(MineBrokeNewsActivity.class, "/mine/brokeNews", null);
        Await.until(() -> action(empty.loadingView).getVisibility() == View.VISIBLE);
        assertEquals("大事小事新鲜事，因你才知道", state(empty.loadingView));
        action(empty.loadingView).performClick();
        assertEquals(MineBrokeNewsActivity.brokeNewRequestCodeWithNoData, shadowOf(empty).getNextStartedActivityForResult().requestCode);

        // With the server stopped, the first load fails and the retry action shows "重新加载". The
        // server is started again before the retry is tapped, so the reload brings 2 items.
        ApiServer.stop();
        MineBrokeNewsActivity failed = open(MineBrokeNewsActivity.class, "/mine/brokeNews", null);
        Await.until(() -> "重新加载".contentEquals(action(failed.loadingView).getText()));
        ApiServer.start(8087);
        action(failed.loadingView).performClick();
        Await.until(() -> failed.adapter.getItemCount() == 2);
    }

    @Test
    public void messageCentreTabsLikeAndDelete() {
        Bundle extras = new Bundle();
        // Type 2 selects the notice tab: the notice list is visible and the notice tab's text is
        // larger than the hot tab's.
        extras.putInt("type", 2);
        MineMessageActivity page = open(MineMessageActivity.class, "/mine/message", extras);
        Await.until(() -> page.mMessageAdapter.getItemCount() == 2);
        assertEquals(View.VISIBLE, page.mRvNotice.getVisibility());
        assertTrue(page.mRbNotice.getTextSize() > page.mRbHot.getTextSize());
        // A long click opens a confirm dialog. Confirming removes n1 from the adapter, which
        // leaves n2 first, while the server's notices list stays at 2.
        row(page.mRvNotice, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        Await.until(() -> page.mMessageAdapter.getItemCount() == 1);
        assertEquals("n2", page.mMessageAdapter.getData().get(0).account_notice_dto.id);
        assertEquals(2, data("notices").size());

        // Advances the clock past the double-click guard, so the tab click that follows is not
        // dropped.
        pause();
        page.mRbReply.performClick();
        Await.until(() -> page.mCommentAdapter.getItemCount() == 2);
        MineCommentBean first = page.mCommentAdapter.getData().get(0);
        // The like raises like_count to 4 on the bean at once. The wait that follows checks that
        // the server's first reply record is marked liked.
        row(page.mRvReply, 0).findViewById(R.id.itl_zan).performClick();
        assertEquals(4, first.like_count);
        Await.until(() -> Boolean.TRUE.equals(((Map<?, ?>) data("replies").get(0)).get("liked")));
        row(page.mRvReply, 1).findViewById(R.id.itl_zan).performClick(); // already liked
        assertEquals("已经点过赞了", toastText(R.id.rtv_showText));

        pause();
        page.mRbAssociation.performClick();
        Await.until(() -> page.mAssociateListAdapter.getItemCount() == 2);
        // Row 1 is an association of type 2 that has no url, so it only toasts. Row 0 opens
        // post3.html.
        row(page.mRvAssociation, 1).performClick(); // type 2 without url
        assertEquals("原贴已被删除", toastText(R.id.rtv_showText));
        row(page.mRvAssociation, 0).performClick();
        assertEquals("http://localhost:8087/web/post3.html", shadowOf(page).getNextStartedActivity().getDataString());

        // The hot list is cleared before switching to the hot tab, so that tab loads empty and
        // shows "暂无热门".
        data("hot_pushes").clear();
        pause();
        page.mRbHot.performClick();
        Await.until(() -> "暂无热门".equals(state(page.mLoadingView)));
    }

    @Test
    public void photoBrowserDeletesAndReturnsTheList() throws Exception {
        ArrayList<MediaBean> media = new ArrayList<>();
        // Three real temporary files give the browser image paths that exist.
        for (int i = 0; i < 3; i++) {
            File file = File.createTempFile("photo", ".png");
            media.add(new MediaBean(MediaBean.Type.Image, file.getPath()));
        }
        Bundle extras = new Bundle();
        extras.putSerializable("mediaList", media);
        // Index 1 is shown 1-based and zero-padded, as "02" out of "/03".
        extras.putInt("index", 1);
        MinePhotoBrowserActivity page = open(MinePhotoBrowserActivity.class, "/mine/photoBrowser", extras);
        assertEquals("02", page.mTvCurrent.getText().toString());
        assertEquals("/03", page.mTvTotal.getText().toString());
        // Deleting the current photo lowers the total from 03 to 02.
        page.findViewById(R.id.titleView_rightOneText).performClick(); // the title's delete
        assertEquals("/02", page.mTvTotal.getText().toString());
        // After a delete, going back returns RESULT_OK with the remaining 2 items. The second
        // screen below is backed out without a change and returns RESULT_CANCELED.
        page.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(2, ((List<?>) shadowOf(page).getResultIntent().getSerializableExtra("mediaList")).size());

        MinePhotoBrowserActivity unchanged = open(MinePhotoBrowserActivity.class, "/mine/photoBrowser", extras);
        unchanged.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unchanged).getResultCode());
    }

    @Test
    public void readHistoryOpensArticlesAndGoesReadingWhenEmpty() {
        MineReadHistoryActivity page = open(MineReadHistoryActivity.class, "/mine/readHistory", null);
        Await.until(() -> page.adapter.getItemCount() == 2);
        // Row 1 is the second history entry, so its click opens h2.html.
        row(page.xrv_content, 1).performClick();
        assertEquals("http://localhost:8087/web/h2.html", shadowOf(page).getNextStartedActivity().getDataString());

        data("history").clear();
        MineReadHistoryActivity empty = open(MineReadHistoryActivity.class, "/mine/readHistory", null);
        Await.until(() -> "历史睡了，时间醒着".equals(state(empty.loadingView)));
        // The empty state's action opens the app's main route and finishes this screen.
        action(empty.loadingView).performClick();
        assertEquals("pujiang://app/main", shadowOf(empty).getNextStartedActivity().getDataString());
        assertTrue(empty.isFinishing());
    }
}
