package com.pribevan.xsb_news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.pribevan.server.ApiServer;
import com.pribevan.Await;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.Session;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.bean.NewsDetailBean;
import com.pribevan.xsb_news.fragment.HomeNewsTabFragment;
import com.pribevan.xsb_news.fragment.HomeNewsTabLocalNumberFragment;
import com.pribevan.xsb_news.fragment.NewsLiveTabFragment;
import com.pribevan.xsb_news.presenter.NewsCommentPresenter;
import com.pribevan.xsb_news_common.bean.NewsCommentBean;
import com.pribevan.xsb_news_common.bean.NewsMoreLocalNumberBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {

    @Before
    public void setUp() {
        ApiServer.start(8087);
    }

    static Intent route(String url) {
        // The route's path picks the screen, and its query carries name, code and id.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    static <A extends Activity> A start(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Gives the app session id "s1", so screens treat the user as logged in from here on.
     */
    static void login() {
        Session session = new Session();
        session.id = "s1";
        XSBCoreApplication.getInstance().setLogin(null, session);
    }

    /** Taps the share button of the page's title bar, which must show; the share sheet opens. */
    static void tapShare(Activity activity) {
        View share = activity.findViewById(R.id.titleView_rightOneText);
        assertEquals(View.VISIBLE, share.getVisibility());
        // Clearing recorded dialogs makes getLatestDialog return the sheet from this tap. idle()
        // then runs the posted work that shows it.
        ShadowDialog.reset();
        share.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    static Uri next(Activity activity) {
        // Throws if the activity started nothing since the last check.
        return shadowOf(activity).getNextStartedActivity().getData();
    }

    @Test
    public void channelPagesHostTheChannelFragmentOfTheirRoute() {
        // A channel route hosts HomeNewsTabFragment in fl_content and shows the route's name as
        // the title. Share is tapped only once the fragment has a current tab, and the link ends
        // with the route id, 107.
        NewsChannelActivity channel = start(NewsChannelActivity.class, route("pujiang://app/webChannels/channel?name=文化&code=wh&id=107"));
        assertTrue(channel.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof HomeNewsTabFragment);
        assertEquals("文化", ((TextView) channel.findViewById(R.id.titleView_title)).getText().toString());
        Await.until(() -> channel.homeNewsTabFragment.getCurrentTab() != null);
        tapShare(channel);
        assertEquals("http://localhost:8087/share/channel/107", channel.shareBean.link);

        // A localNumber route in the same activity hosts HomeNewsTabLocalNumberFragment instead.
        NewsChannelActivity local = start(NewsChannelActivity.class, route("pujiang://app/webChannels/localNumber?name=入驻号&id=200"));
        Fragment page = local.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        assertTrue(page instanceof HomeNewsTabLocalNumberFragment);

        // A normal route opens NewsChannelLiveActivity, which hosts NewsLiveTabFragment, and its
        // share link ends with the route's id.
        NewsChannelLiveActivity live = start(NewsChannelLiveActivity.class, route("pujiang://app/webChannels/normal?name=直播&code=zhibo&id=5d19d03fb198503a2bf1fbec"));
        assertTrue(live.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof NewsLiveTabFragment);
        Await.until(() -> live.liveTabFragment.getCurrentTab() != null);
        tapShare(live);
        assertEquals("http://localhost:8087/share/channel/5d19d03fb198503a2bf1fbec", live.shareBean.link);
    }

    @Test
    public void localNumberListShowsClassificationsAndReloadsAfterAnError() {
        // With the server stopped, the first load fails. The retry action shows, and pagerAdapter
        // stays null until a load succeeds.
        ApiServer.stop();
        NewsMoreLocalNumberBean wanted = new NewsMoreLocalNumberBean();
        // Asking for classification c2 makes the pager open on item 1, titled "乡镇", once the retry
        // succeeds.
        wanted.id = "c2";
        NewsLocalNumberListActivity activity = start(NewsLocalNumberListActivity.class,
                new Intent().putExtra("NewsLocalNumberChannelPositionActivityKey", wanted));
        TextView action = activity.lv_loading.findViewById(com.pribevan.view.R.id.tv_loading_action);
        Await.until(() -> action.getVisibility() == View.VISIBLE);
        assertEquals(null, activity.pagerAdapter);

        ApiServer.start(8087);
        action.performClick();
        Await.until(() -> activity.pagerAdapter != null);
        assertEquals(2, activity.pagerAdapter.getCount());
        assertEquals("乡镇", activity.pagerAdapter.getPageTitle(1));
        assertEquals(1, activity.mvp_news.getCurrentItem());
        assertFalse(activity.hasTitleImg);
        assertEquals(View.GONE, activity.lv_loading.getVisibility());

        // The right title button opens the local-number search route. Its view argument is not
        // needed, so null is passed.
        activity.onRightOneClick(null);
        assertEquals("/webChannels/localNumberSearch", next(activity).getPath());
    }

    @Test
    public void localNumberFollowAndPushAreReturnedToTheCaller() {
        NewsLocalNumberDetailActivity activity = start(NewsLocalNumberDetailActivity.class,
                route("pujiang://app/webChannels/localNumberDetail?id=201&name=浦江发布"));
        Await.until(() -> activity.mAdapter.getItemCount() == 3);
        TextView attention = activity.findViewById(R.id.rtv_attention);
        assertEquals("+关注", attention.getText().toString());

        // Signed out, following starts login for a result with request code 1201.
        attention.performClick();
        assertEquals(1201, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        login();
        attention.performClick();
        // Signed in, following sets attention and returns RESULT_OK, with attention 1 and push 1
        // in the result extras.
        Await.until(() -> activity.localNumberBean.attention && shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        assertEquals("已关注", attention.getText().toString());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, result.getIntExtra("attention", 0));
        assertEquals(1, result.getIntExtra("push", 0));

        ((Switch) activity.findViewById(R.id.sv_pushSwitch)).setChecked(false);
        // Turning the push switch off changes the result's push extra to 2 and leaves attention at
        // 1.
        Await.until(() -> shadowOf(activity).getResultIntent().getIntExtra("push", 0) == 2);
        assertFalse(activity.localNumberBean.push);
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("attention", 0));
    }

    @Test
    public void aLocalNumberOfTheListOpensItsDetail() {
        NewsChannelActivity list = start(NewsChannelActivity.class, route("pujiang://app/webChannels/localNumber?name=入驻号&id=200"));
        View content = list.findViewById(android.R.id.content);
        // The row is found through its view tagged "ln1", and the tagged view's parent is the
        // clickable row.
        Await.until(() -> content.findViewWithTag("ln1") != null);
        ((View) content.findViewWithTag("ln1").getParent()).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals("/webChannels/localNumberDetail", opened.getData().getPath());
        // The intent the list produced is started as-is, which shows it carries enough for the
        // detail page to load its 3 items.
        NewsLocalNumberDetailActivity detail = start(NewsLocalNumberDetailActivity.class, opened);
        Await.until(() -> detail.mAdapter.getItemCount() == 3);
        assertEquals("浦江发布", ((TextView) detail.findViewById(R.id.rtv_name)).getText().toString());
        tapShare(detail);
        assertEquals("http://localhost:8087/share/ln1", detail.shareBean.link);
    }

    NewsDetailCommentActivity comments() {
        NewsDetailBean article = new NewsDetailBean();
        article.doc_title = "乡村道路全面硬化";
        article.channel_name = "推荐";
        // TYPE_KEY 0 and id a1011 choose the comment list, and the article bean supplies the
        // title. The helper returns only after the first page of 10 comments has loaded.
        Intent intent = new Intent().putExtra("TYPE_KEY", 0).putExtra("id", "a1011")
                .putExtra(NewsCommentPresenter.NEWS_DETAIL_KEY, article);
        NewsDetailCommentActivity activity = start(NewsDetailCommentActivity.class, intent);
        Await.until(() -> activity.adapter.getItemCount() == 10);
        return activity;
    }

    @Test
    public void commentsLoadPageByPageAndRepliesNeedSignIn() {
        NewsDetailCommentActivity activity = comments();
        // The header shows the total of 12 while only 10 are loaded, and loadMore fetches the
        // remaining 2.
        assertEquals("12条评论", activity.rtv_commentCount.getText().toString());
        assertEquals("乡村道路全面硬化", activity.rtv_title.getText().toString());
        // The first visit shows a hint dialog containing ll_dialog, and the second visit below
        // shows none.
        Dialog hint = ShadowDialog.getLatestDialog();
        assertNotNull(hint.findViewById(R.id.ll_dialog));
        activity.loadMore();
        Await.until(() -> activity.adapter.getItemCount() == 12);

        // Commenting while signed out starts login for a result with request code 3001.
        activity.onClick(activity.findViewById(R.id.rtv_comment));
        assertEquals(3001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        login();
        // Signed in, clicking the first comment, c12, opens the reply route for a result with
        // request code 1, passing c12 as parent_id.
        activity.onItemClick(null, activity.adapter.getData().get(0), 1);
        ShadowActivity.IntentForResult reply = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("/webDetails/replyComment", reply.intent.getData().getPath());
        assertEquals("c12", reply.intent.getStringExtra("parent_id"));
        assertEquals(1, reply.requestCode);
        // A second visit shows no hint.
        ShadowDialog.reset();
        comments();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void likeAndDeleteChangeTheListAndTheCount() {
        NewsDetailCommentActivity activity = comments();
        NewsCommentBean first = activity.adapter.getData().get(0);
        // A bare view with the zan id and the bean set as its item tag lets onClick run the like
        // without laying out a row.
        View zan = new View(activity);
        zan.setId(R.id.itl_zan);
        zan.setTag(R.id.xsb_view_tag_item, first);
        activity.onClick(zan);
        Await.until(() -> first.liked);
        assertEquals(1, first.like_count);

        // A long click followed by confirming the dialog deletes the comment, which lowers the
        // list to 9 and the header to "11条评论".
        activity.onLongClick(null, first, 1);
        ShadowDialog.getLatestDialog().findViewById(com.pribevan.view.R.id.tv_dialog_confirm).performClick();
        Await.until(() -> activity.adapter.getItemCount() == 9);
        assertEquals("11条评论", activity.rtv_commentCount.getText().toString());
        assertFalse(activity.adapter.getData().contains(first));
    }

    @Test
    public void topicShowsGroupsAndKeepsTheFavourite() {
        // This topic has 2 groups and 7 news items. titlePosition maps a group name to its index
        // in the flat list, where "民生" begins at 5, and the group label shows the first group,
        // "要闻".
        NewsDetailTopic_NewActivity activity = start(NewsDetailTopic_NewActivity.class, route("pujiang://app/news/topic?id=a1012&from_channel=101"));
        Await.until(() -> activity.article != null);
        assertEquals("美丽乡村建设专题", activity.rtv_topic_title.getText().toString());
        assertEquals(2, activity.groupAdapter.getItemCount());
        assertEquals(7, activity.newsBeanAdapter.getItemCount());
        assertEquals(Integer.valueOf(5), activity.titlePosition.get("民生"));
        assertEquals("要闻", activity.tv_groupName.getText().toString());

        // Collecting sets isKeep and article.followed. A new page for the same id then loads as
        // kept.
        activity.onClick(activity.img_collection);
        Await.until(() -> activity.isKeep);
        assertTrue(activity.article.followed);
        NewsDetailTopic_NewActivity again = start(NewsDetailTopic_NewActivity.class, route("pujiang://app/news/topic?id=a1012"));
        Await.until(() -> again.article != null);
        assertTrue(again.isKeep);

        activity.onClick(activity.img_share);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The group title opens the subjectMore route for a result with ToMoreActivityRequestCode.
        activity.onClick(activity.ll_groupTitle);
        ShadowActivity.IntentForResult more = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("/webDetails/subjectMore", more.intent.getData().getPath());
        assertEquals(NewsDetailTopic_NewActivity.ToMoreActivityRequestCode, more.requestCode);
    }

    @Test
    public void singleGroupTopicPagesItsList() {
        // A topic with a single group hides the group list, and loading MORE pages its items from
        // 5 to 7.
        NewsDetailTopic_NewActivity activity = start(NewsDetailTopic_NewActivity.class, route("pujiang://app/news/topic?id=a1016"));
        Await.until(() -> activity.newsBeanAdapter.getItemCount() == 5);
        assertEquals(View.GONE, activity.rcv_group.getVisibility());
        activity.geTopicNewsListData(com.pribevan.view.xrecyclerview.LoadType.MORE);
        Await.until(() -> activity.newsBeanAdapter.getItemCount() == 7);
    }

    @Test
    public void withdrawnTopicClosesWithItsIdAsResult() {
        // For topic a10110, the page creates a timer and shows the loading view. It then finishes
        // with RESULT_OK and the topic id in the result.
        NewsDetailTopic_NewActivity activity = start(NewsDetailTopic_NewActivity.class, route("pujiang://app/news/topic?id=a10110"));
        Await.until(() -> activity.timer != null);
        assertEquals(View.VISIBLE, activity.lv_loading.getVisibility());
        Await.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("a10110", shadowOf(activity).getResultIntent().getStringExtra("id"));
    }
}
