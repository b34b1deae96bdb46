/*
 * Robolectric tests for the MVP base layer: a title-bar fragment configured from a tab bean,
 * route-based screen jumps, title-view click ids, presenter lookup from generic type arguments and
 * layout lookup from class names. Each test builds its own activity and drives the code through
 * real views. The assertions then read the state the production classes leave on widgets and on
 * the shadow activity's queue of started intents. The nested classes give the lookups a known
 * class hierarchy to walk.
 */
package com.pribevan.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.pribevan.mvp.news_title.MainTabBean;
import com.pribevan.mvp.news_title.WeatherDataBean;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.utils.ClassUtils;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.widget.TitleView;
import com.pribevan.titlebar.TitleBarInflater;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MvpBaseTest {


    /** A tab page hosting the title bar; any small layout serves as its content. */
    public static class TabPage extends BaseTitleFragment<IBasePresenter> {
        @Override
        public int layoutId() {
            return R.layout.custom_progress_dialog;
        }

        /**
         * Left empty because the assertions only touch newsTitleView, which the test reads from
         * the base class after the bean has been applied.
         */
        @Override
        public void initView(View rootView, IBasePresenter presenter) {
        }
    }

    @Test
    public void titleBarFromMainTabBeanAndLoginGatedJump() {
        // setup() runs create, start and resume, so the activity can host a fragment right away.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainTabBean bean = new MainTabBean();
        bean.url = "/webChannels/tabs";
        bean.title_name = "浦江";
        // A three-digit colour; the assertion below expects each digit doubled, so #f00 becomes
        // opaque red 0xFFFF0000.
        bean.textColor = "#f00";
        bean.title_leftImgUrl = "http://localhost:8087/img/left.png";
        bean.title_leftUrl = "pujiang://app/webFunction/service?isNeedLogin=true&name=a";
        bean.title_rightText = "更多";
        // With searchType 0 and weatherLocation 2 the test expects the search circle shown and the
        // shadow hidden, and the two weather bounds joined as 3~12℃.
        bean.searchType = 0;
        bean.weatherLocation = 2;
        bean.weather = new WeatherDataBean();
        bean.weather.low_tmp = "3";
        bean.weather.high_tmp = "12";
        // setMainTab returns the fragment itself, so configuration chains onto construction, and
        // the bean is in place before the fragment is added.
        TabPage page = new TabPage().setMainTab(bean);
        // commitNow runs the transaction and the fragment's view creation synchronously, so the
        // title widgets exist for the assertions that follow.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        assertEquals("浦江", page.newsTitleView.rtv_news_titleLogo.getText().toString());
        assertEquals(0xFFFF0000, page.newsTitleView.rtv_news_titleLogo.getCurrentTextColor());
        assertEquals("更多", page.newsTitleView.rtv_rightText.getText().toString());
        assertEquals(View.VISIBLE, page.newsTitleView.rtv_search_circle.getVisibility());
        assertEquals(View.GONE, page.newsTitleView.xShadow.getVisibility());
        assertEquals("3~12℃", page.newsTitleView.rtv_tem.getText().toString());

        // Signed out: the left icon opens the sign-in screen for result 11030.
        page.newsTitleView.civ_titleLeft.performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("/login", login.intent.getData().getPath());
        // A request started from a fragment of a support FragmentActivity carries the fragment's
        // index in the upper 16 bits, so only the low 16 bits hold 11030.
        assertEquals(11030, login.requestCode & 0xffff);

        // After signing in, the result repeats the jump to the service screen.
        Session session = new Session();
        session.id = "s1";
        XSBCoreApplication.getInstance().setLogin(null, session);
        // The result goes straight to the fragment with the unmasked code; with a session now set,
        // the fragment is expected to repeat the jump instead of opening sign-in again.
        page.onActivityResult(11030, Activity.RESULT_OK, null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.pribevan.xsb_service.activities.ServiceActivity", next.getComponent().getClassName());
        // The query parameter name=a of the left link arrives as a string extra on the started
        // intent.
        assertEquals("a", JumpUtils.getString("name", next));
    }

    @Test
    public void routesOpenTheScreenTheManifestNames() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putInt("TYPE_KEY", 1);
        // The path comes from a string resource and the Bundle is passed through as extras;
        // started from a plain Activity, the request code is not shifted and reads back as 7.
        JumpUtils.activityJump(activity, R.string.loginregister_login_path, extras, 7);
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.pribevan.xsb.loginregister.LoginMainActivity", login.intent.getComponent().getClassName());
        assertEquals(7, login.requestCode);
        assertEquals(1, JumpUtils.getInt("TYPE_KEY", login.intent));

        // An http link whose path is a route opens the screen; its query is read as extras.
        JumpUtils.activityJump(activity, "https://news.example.com/webFunction/service?id=12&name=x");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.pribevan.xsb_service.activities.ServiceActivity", web.getComponent().getClassName());
        assertEquals(12, JumpUtils.getInt("id", web));
        // getInt yields -1 both for a value that is not a number, such as x, and for a key that is
        // missing.
        assertEquals(-1, JumpUtils.getInt("name", web));
        assertEquals(-1, JumpUtils.getInt("absent", web));

        // Any other http link goes to the browser as it is.
        JumpUtils.activityJump(activity, "https://news.example.com/article/1.html");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        // No component is set: the intent only carries the unchanged URI, leaving the choice of
        // app to the system.
        assertNull(browser.getComponent());
        assertEquals(Uri.parse("https://news.example.com/article/1.html"), browser.getData());
    }

    @Test
    public void titleViewReportsClickIdsZeroToFive() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TitleView title = new TitleView(activity, null);
        final List<Integer> ids = new ArrayList<>();
        title.setOnLeftClickListener(new TitleView.OnLeftClickListener() {
            @Override
            public void onLeftClick(View v, int id) {
                ids.add(id);
            }
        });
        title.setOnRightClickListener(new TitleView.OnRightClickListener() {
            @Override
            public void onRightClick(View v, int id) {
                ids.add(id);
            }
        });
        // Both listeners append to one list, so the final order shows the left buttons report 0
        // and 1 and the right buttons 2 to 5, in this array's order.
        int[] buttons = {R.id.titleView_leftOne, R.id.titleView_leftTwo, R.id.titleView_rightOneImg,
                R.id.titleView_rightTwoImg, R.id.titleView_rightOneText, R.id.titleView_rightTwoText};
        for (int button : buttons) {
            title.findViewById(button).performClick();
        }
        assertEquals("[0, 1, 2, 3, 4, 5]", ids.toString());
    }

    public static class Pres implements IBasePresenter {
        /**
         * Keeps whatever the lookup passed to the constructor, so the test can check that it is
         * the host itself.
         */
        final Object host;

        /**
         * Takes a Screen; the lookup is expected to call this constructor with the host object.
         */
        public Pres(Screen host) {
            this.host = host;
        }

        @Override
        public void onDestroy() {
        }
    }

    /**
     * Its type parameter P is the argument the presenter lookup reads.
     */
    static class Screen<P extends IBasePresenter> {
    }

    /** Like NewsFragment: an unused type parameter above the argument that names the presenter. */
    static class Tab<X> extends Screen<Pres> {
    }

    /** Like NewsFragment_LogoTitle: raw supertype and its own unused parameter. */
    @SuppressWarnings("rawtypes")
    static class LogoTab<Y> extends Tab {
    }

    /**
     * The argument here is the interface itself, which the test expects to yield no presenter.
     */
    static class Plain extends Screen<IBasePresenter> {
    }

    @Test
    public void presenterComesFromTheFirstConcreteTypeArgument() {
        // LogoTab's superclass is raw Tab, so its generic superclass carries no argument. The
        // lookup must continue up to Tab's Screen<Pres> to find Pres, passing over the unused X
        // and Y.
        LogoTab<String> host = new LogoTab<>();
        Pres presenter = ClassUtils.getPresenter(host);
        assertTrue(presenter.host == host);
        assertNull(ClassUtils.getPresenter(new Plain()));
        // Type arguments of a new expression are erased at run time: Screen's superclass is
        // Object, so there is no argument to read.
        assertNull(ClassUtils.getPresenter(new Screen<Pres>()));
    }

    /** Stand-ins named after layouts: custom_progress_dialog exists, the subclass has none. */
    static class CustomProgressDialog {
    }

    /**
     * No layout is named after this class, so the lookup must fall back to its superclass's name.
     */
    static class NoLayoutOfItsOwn extends CustomProgressDialog {
    }

    @Test
    public void layoutIsNamedAfterTheClassOrItsSuperclass() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Names become lower snake case: an underscore stays a single separator, a capital starts
        // a new word, and a run of capitals such as XSB stays one word up to the capital before a
        // lowercase letter.
        assertEquals("news_fragment_logo_title", TitleBarInflater.layoutName("NewsFragment_LogoTitle"));
        assertEquals("xsb_bottom_dialog", TitleBarInflater.layoutName("XSBBottomDialog"));
        assertEquals(R.layout.custom_progress_dialog, TitleBarInflater.layoutOf(activity, NoLayoutOfItsOwn.class));
        // Neither Plain nor any class above it has a matching layout, so the result is 0.
        assertEquals(0, TitleBarInflater.layoutOf(activity, Plain.class));
    }
}
