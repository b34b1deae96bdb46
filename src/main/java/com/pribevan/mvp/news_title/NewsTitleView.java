/*
 * Custom title bar that inflates its layout and sizes itself to the title height plus the status
 * bar height. When inflateView receives a MainTabBean, it fills in the background, title, left and
 * right buttons, search entry and an optional weather widget from it. showWitch makes an element
 * visible and registers this view as its click listener. onClick then routes by view id to the
 * search page, the weather page or jump. jump sends links flagged isNeedLogin to the login page
 * with a request code when no user is logged in; onActivityResult, which the host must forward,
 * replays the original link after a successful login.
 */
package com.pribevan.mvp.news_title;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pribevan.share.DisplayUtil;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.BaseTitleFragment;
import com.pribevan.mvp.R;
import com.pribevan.mvp.utils.ClickTracker;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.utils.StatusBarUtils;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.zjrb.image.loader.core.ImageLoader;

import java.util.Locale;

public class NewsTitleView extends FrameLayout implements View.OnClickListener {
    /**
     * Selectors passed to showWitch, each choosing one part of the bar to show.
     */
    public static final int SHOW_LEFT = 0;
    public static final int SHOW_TITLE = 1;
    public static final int SHOW_RIGHT = 2;
    public static final int SHOW_SHADOW_SEARCH = 3;
    public static final int SHOW_CIRCLE_SEARCH = 4;


    public View statusBarView;
    public ImageView civ_titleLeft, civ_titleRight;
    public ImageView civ_titleBg;


    ViewStub vs_weatherLeft, vs_weatherRight;

    public TextView rtv_news_titleLogo;

    public ImageView civ_news_titleLogo;

    public View fl_parent;

    public View rtv_search_circle;
    public View xShadow;
    public TextView rtv_rightText;

    /**
     * Navigation host used only when baseFragment is null; if neither is set, jump and
     * onActivityResult open nothing.
     */
    public BaseActivity baseActivity;

    /**
     * Preferred navigation host. showWitch also asks it whether it takes over clicks on the right
     * area.
     */
    public BaseTitleFragment baseFragment;

    public int title_ui_module;
    public MainTabBean mainTabBean;
    /**
     * Color resolved from mainTabBean.textColor by inflateView; it stays 0 until then.
     */
    int textColor = 0;
    /**
     * Pixel size of the background image area: the height is the full bar height including the
     * status bar, and the width is the screen width.
     */
    int imgBgHeight, imgBgWidth;
    public View ll_right;
    View ll_weatherView;
    public TextView rtv_tem;
    public ImageView civ_weatherLogo;
    View view_weatherLeft, view_weatherRight;
    public View ll_titleLogo;

    public NewsTitleView(@NonNull final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Reads title_ui_module from the XML attribute, with 0 when it is absent. The TypedArray
        // is recycled right after reading.
        TypedArray tArr = context.obtainStyledAttributes(attrs, R.styleable.NewsTitleView);
        title_ui_module = tArr.getInt(R.styleable.NewsTitleView_title_ui_module, 0);
        tArr.recycle();

        LayoutInflater.from(context).inflate(R.layout.news_layout_title,
                this, true);

        fl_parent = findViewById(R.id.fl_parent);

        //title view height + status bar height
        ViewGroup.LayoutParams layoutParams = fl_parent.getLayoutParams();
        // The bar reaches up behind the status bar. For example, a title dimension of 132 px plus
        // a 63 px status bar gives a 195 px parent.
        layoutParams.height = (int) getResources().getDimension(R.dimen.news_title_height) + StatusBarUtils.getStatusBarHeight(context);
        fl_parent.setLayoutParams(layoutParams);

        statusBarView = findViewById(R.id.view_status_bar);
        //set status height
        StatusBarUtils.setStatusBarHeight(statusBarView);

        // Status bar styling needs an Activity; with any other Context only the spacer height is
        // set.
        if (context instanceof Activity) {
            StatusBarUtils.setStatusBar((Activity) context, statusBarView);
        }


        civ_titleLeft = findViewById(R.id.civ_titleLeft);
        civ_titleRight = findViewById(R.id.civ_titleRight);

        civ_news_titleLogo = findViewById(R.id.civ_news_titleLogo);

        vs_weatherLeft = findViewById(R.id.vs_weatherLeft);

        vs_weatherRight = findViewById(R.id.vs_weatherRight);


        rtv_search_circle = findViewById(R.id.rtv_search_circle);


        xShadow = findViewById(R.id.xShadow);

        civ_titleBg = findViewById(R.id.civ_titleBg);

        ViewGroup.LayoutParams bgLayoutParams = civ_titleBg.getLayoutParams();
        // The background image gets the same full height, and imgBgHeight records it.
        bgLayoutParams.height = imgBgHeight = layoutParams.height;

        imgBgWidth = DisplayUtil.getScreenWidth(context);

        civ_titleBg.setLayoutParams(bgLayoutParams);

        rtv_news_titleLogo = findViewById(R.id.rtv_news_titleLogo);
        ll_titleLogo=findViewById(R.id.ll_titleLogo);

        ll_right = findViewById(R.id.ll_right);

        rtv_rightText = findViewById(R.id.rtv_rightText);

    }


    //get color bean

    public int getColor(String color) {
        // Starts from the news_title_textColor resource. An empty string returns that default, and
        // so does any parsing failure, because every exception is caught and returnColor changes
        // only on a successful parse.
        int returnColor = getResources().getColor(R.color.news_title_textColor);
        try {


            if (TextUtils.isEmpty(color)) {

                return returnColor;
            }
            if (color.startsWith("#")) {


                // Strings shorter than 7 characters are read as #rgb, with each digit repeated.
                // For example, #f80 gives red 15*0x11=255, green 8*0x11=136 and blue 0. A string
                // such as #ab makes substring throw and yields the default color.
                if (color.length() < 7) {


                    /*short form such as #f00: one hex digit per channel, order red-green-blue*/
                    int red = 0, green = 0, blue = 0;
                    red = (int) Long.parseLong(color.substring(1, 2), 16) * 0x11;
                    green = (int) Long.parseLong(color.substring(2, 3), 16) * 0x11;
                    blue = (int) Long.parseLong(color.substring(3, 4), 16) * 0x11;

                    returnColor = Color.argb(255, red, green, blue);

                } else {
                    // Longer forms go to Color.parseColor, which accepts #rrggbb and #aarrggbb and
                    // throws on anything else.
                    returnColor = Color.parseColor(color);
                }
            } else {//JSON form with a, r, g, b

                // Any string without a leading # is parsed as a JSON object with integer keys a,
                // r, g and b. For example, {"a":255,"r":0,"g":0,"b":0} gives opaque black. A
                // missing key unboxes null, throws, and falls back to the default.
                JSONObject mJSONObject = JSONObject.parseObject(color);

                int colorA = mJSONObject.getInteger("a");
                int colorR = mJSONObject.getInteger("r");
                int colorG = mJSONObject.getInteger("g");
                int colorB = mJSONObject.getInteger("b");

                returnColor = Color.argb(colorA, colorR, colorG, colorB);

            }


        } catch (Exception e) {
            e.printStackTrace();

        }
        return returnColor;

    }


    public void inflateView(MainTabBean mainTabBean) {


        if (mainTabBean == null) {

            return;
        }


        this.mainTabBean = mainTabBean;

        // This is resolved before getVs_weather, because that method colors the temperature text
        // with this field.
        textColor = getColor(mainTabBean.textColor);


        getVs_weather(mainTabBean);


        // If title_bg is null, the current background stays, since setImage returns early on null.
        setImage(civ_titleBg, mainTabBean.title_bg, R.drawable.news_title_bg_default);


        // Title text and title logo share the ll_titleLogo area. Both may be set, and either one
        // makes that area clickable.
        if (!TextUtils.isEmpty(mainTabBean.title_name)) {

            setTitleText(mainTabBean.title_name, textColor);

            showWitch(SHOW_TITLE);
        }


        if (!TextUtils.isEmpty(mainTabBean.title_ImgUrl)) {
            setImage(civ_news_titleLogo, mainTabBean.title_ImgUrl, R.mipmap.app_navigation_title_logo);

            showWitch(SHOW_TITLE);
        }


        // Parts without data are not hidden here; they keep whatever visibility the layout or an
        // earlier call gave them.
        if (!TextUtils.isEmpty(mainTabBean.title_leftImgUrl)) {
            setImage(civ_titleLeft, mainTabBean.title_leftImgUrl, R.mipmap.app_navigation_title_left);
            showWitch(SHOW_LEFT);
        }

        if (!TextUtils.isEmpty(mainTabBean.title_rightImgUrl)) {

            setImage(civ_titleRight, mainTabBean.title_rightImgUrl, R.mipmap.app_navigation_title_right);
            showWitch(SHOW_RIGHT);
        }

        if (!TextUtils.isEmpty(mainTabBean.title_rightText)) {

            setRightLayoutText(mainTabBean.title_rightText, textColor);

            showWitch(SHOW_RIGHT);
        }

        //search
        if (mainTabBean.searchType == 0) {
            // searchType 0 maps to SHOW_CIRCLE_SEARCH and 1 to SHOW_SHADOW_SEARCH; any other value
            // hides both search views.
            showWitch(SHOW_CIRCLE_SEARCH);

        } else if (mainTabBean.searchType == 1) {
            showWitch(SHOW_SHADOW_SEARCH);

        } else {


            ClickTracker.setVisibility(rtv_search_circle, GONE);
            ClickTracker.setVisibility(xShadow, GONE);

        }


    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Analytics tracking runs first, so the click is recorded even when the checks below drop
        // it.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

        int id = v.getId();
        // Clicks on views that are not VISIBLE are ignored. So is every click made before
        // inflateView has stored a bean.
        if (v.getVisibility() != VISIBLE) {
            return;
        }

        if (mainTabBean == null) {
            return;
        }
        if (id == R.id.ll_weatherView) {
            if (mainTabBean.weather != null) {
                JumpUtils.activityJump(getContext(), mainTabBean.weather.h5_share_url);
            }
        } else if (id == R.id.xShadow || id == R.id.rtv_search_circle) {
            // Both search variants open the same route, taken from a string resource.
            JumpUtils.activityJump(getContext(), R.string.xsb_mvp_SearchJumpPath);

        } else if (id == R.id.civ_titleLeft) {
            // Request codes 11030, 11031 and 11032 tag left, title and right jumps, so
            // onActivityResult knows which URL to replay.
            jump(mainTabBean.title_leftUrl, 11030);
        } else if (id == R.id.ll_titleLogo) {
            jump(mainTabBean.title_url, 11031);
        } else if (id == R.id.ll_right) {
            jump(mainTabBean.title_rightUrl, 11032);
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The original jump is replayed only after a successful return while logged in.
        if (resultCode != Activity.RESULT_OK || !XSBCoreApplication.getInstance().isLogin()) return;
        // The URL is read from mainTabBean when the result arrives, so a bean replaced while the
        // login page was open replays the new bean's link.
        switch (requestCode) {
            case 11030:
                if (baseFragment != null) {
                    JumpUtils.activityJump(baseFragment, mainTabBean.title_leftUrl);
                } else if (baseActivity != null) {
                    JumpUtils.activityJump(baseActivity, mainTabBean.title_leftUrl);
                }
                break;
            case 11031:
                if (baseFragment != null) {
                    JumpUtils.activityJump(baseFragment, mainTabBean.title_url);
                } else if (baseActivity != null) {
                    JumpUtils.activityJump(baseActivity, mainTabBean.title_url);
                }
                break;
            case 11032:
                if (baseFragment != null) {
                    JumpUtils.activityJump(baseFragment, mainTabBean.title_rightUrl);
                } else if (baseActivity != null) {
                    JumpUtils.activityJump(baseActivity, mainTabBean.title_rightUrl);
                }
                break;
        }
    }

    public void jump(String url, int requestCode) {
        // A null or empty URL does nothing.
        if (TextUtils.isEmpty(url)) return;
        // Only an isNeedLogin query value of true, in any letter case, triggers the login check.
        // For example, a link ending in ?isNeedLogin=TRUE opens the login page with requestCode
        // instead of the link while the user is logged out.
        if ("true".equalsIgnoreCase(Uri.parse(url).getQueryParameter("isNeedLogin")) && !XSBCoreApplication.getInstance().isLogin()) {
            // The fragment takes precedence over the activity when both are set; with neither,
            // nothing opens.
            if (baseFragment != null) {
                JumpUtils.activityJump(baseFragment, getResources().getString(R.string.loginregister_login_path), requestCode);
            } else if (baseActivity != null) {
                JumpUtils.activityJump(baseActivity, getResources().getString(R.string.loginregister_login_path), requestCode);
            }
        } else {
            if (baseFragment != null) {
                JumpUtils.activityJump(baseFragment, url);
            } else if (baseActivity != null) {
                JumpUtils.activityJump(baseActivity, url);
            }
        }
    }


    /**
     * Changes visibility only and registers no click listeners. The title shows as text with the
     * logo image hidden, search is hidden, and the right area is shown.
     */
    public void showOnlyTitleAndRight() {

        ClickTracker.setVisibility(civ_titleLeft, GONE);
        ClickTracker.setVisibility(ll_titleLogo, VISIBLE);
        ClickTracker.setVisibility(civ_news_titleLogo, GONE);
        ClickTracker.setVisibility(rtv_news_titleLogo, VISIBLE);

        ClickTracker.setVisibility(rtv_search_circle, GONE);
        ClickTracker.setVisibility(xShadow, GONE);

        ClickTracker.setVisibility(ll_right, VISIBLE);
        ClickTracker.setVisibility(civ_titleRight, VISIBLE);
        ClickTracker.setVisibility(rtv_rightText, VISIBLE);
    }

    /**
     * Same as showOnlyTitleAndRight, except the whole right area is hidden too.
     */
    public void showOnlyTitle() {

        ClickTracker.setVisibility(civ_titleLeft, GONE);
        ClickTracker.setVisibility(ll_titleLogo, VISIBLE);
        ClickTracker.setVisibility(civ_news_titleLogo, GONE);
        ClickTracker.setVisibility(rtv_news_titleLogo, VISIBLE);

        ClickTracker.setVisibility(rtv_search_circle, GONE);
        ClickTracker.setVisibility(xShadow, GONE);

        ClickTracker.setVisibility(ll_right, GONE);
        ClickTracker.setVisibility(civ_titleRight, GONE);
        ClickTracker.setVisibility(rtv_rightText, GONE);
    }

    public void setTitleText(String text, @ColorInt int color) {
        if (!TextUtils.isEmpty(text)) {
            rtv_news_titleLogo.setText(text);

        }

        // A nonempty textColor on the stored bean overrides the color argument, so the argument
        // takes effect only when the bean has no textColor.
        if (mainTabBean != null && !TextUtils.isEmpty(mainTabBean.textColor)) {
            rtv_news_titleLogo.setTextColor(getColor(mainTabBean.textColor));

        } else {
            rtv_news_titleLogo.setTextColor(color);

        }
        // An empty text keeps the previous text but still makes the title visible.
        ClickTracker.setVisibility(rtv_news_titleLogo, VISIBLE);
        ClickTracker.setVisibility(ll_titleLogo, VISIBLE);

    }

    public void getVs_weather(MainTabBean mainTabBean) {

        if (mainTabBean == null) {
            return;
        }
        // weatherLocation 1 uses the left stub and 2 the right one. Each stub is inflated at most
        // once and the result is cached, because a ViewStub can be inflated only once.
        if (mainTabBean.weatherLocation == 1) {//left

            if (mainTabBean.weather != null) {

                if (view_weatherLeft == null) {
                    view_weatherLeft = vs_weatherLeft.inflate();
                }

                view_weatherLeft.setOnClickListener(this);
                rtv_tem = view_weatherLeft.findViewById(R.id.rtv_tem);
                // Uses the textColor field set earlier in the same inflateView call.
                rtv_tem.setTextColor(textColor);
                civ_weatherLogo = view_weatherLeft.findViewById(R.id.civ_weatherLogo);
                ll_weatherView = view_weatherLeft.findViewById(R.id.ll_weatherView);

            }

        } else if (mainTabBean.weatherLocation == 2) {//right

            if (mainTabBean.weather != null) {

                if (view_weatherRight == null) {
                    view_weatherRight = vs_weatherRight.inflate();
                }

                view_weatherRight.setOnClickListener(this);
                rtv_tem = view_weatherRight.findViewById(R.id.rtv_tem);
                rtv_tem.setTextColor(textColor);


                civ_weatherLogo = view_weatherRight.findViewById(R.id.civ_weatherLogo);
                ll_weatherView = view_weatherRight.findViewById(R.id.ll_weatherView);
            }

        }

        // rtv_tem, civ_weatherLogo and ll_weatherView keep pointing at the last inflated side. So
        // with weatherLocation 0, an earlier weather view is still refreshed with the new data.
        if (mainTabBean.weather != null && rtv_tem != null) {


            // The format string receives the low temperature and then the high one, with null
            // values shown as empty text.
            rtv_tem.setText(String.format(Locale.getDefault(), getResources().getString(R.string.news_homeWeatherStringFormat),

                    mainTabBean.weather.low_tmp == null ? "" : mainTabBean.weather.low_tmp, mainTabBean.weather.high_tmp == null ? "" : mainTabBean.weather.high_tmp));

        }

        if (mainTabBean.weather != null && civ_weatherLogo != null) {


            // A weatherAppearanceType of 1 chooses the night icon and any other value the day
            // icon. A null icon URL leaves the image unchanged.
            setImage(civ_weatherLogo, mainTabBean.weatherAppearanceType == 1 ?
                    mainTabBean.weather.weather_logo_night : mainTabBean.weather.weather_logo_day, R.color.color_img_bg_line);
        }

        // This listener sends clicks to the ll_weatherView branch of onClick, which opens
        // weather.h5_share_url.
        if (mainTabBean.weather != null && ll_weatherView != null) {

            ll_weatherView.setOnClickListener(this);
        }


    }

    public View getFl_parent() {
        return fl_parent;
    }

    public void setRightLayoutText(String text, @ColorInt int color) {
        if (!TextUtils.isEmpty(text)) {
            // ClickTracker.setVisibility returns the view, so the text is set on the same view it
            // made visible.
            ClickTracker.setVisibility(rtv_rightText, VISIBLE).setText(text);
        }

        // Same override as in setTitleText: the bean's textColor wins over the argument.
        if (mainTabBean != null && !TextUtils.isEmpty(mainTabBean.textColor)) {
            rtv_rightText.setTextColor(getColor(mainTabBean.textColor));

        } else {
            rtv_rightText.setTextColor(color);

        }
    }

    public void setRightLayoutTextAndImg(String text, @ColorInt int color, int drawableRes) {
        setRightLayoutText(text, color);
        setRightLayoutImg(drawableRes);
    }

    public void setRightLayoutImg(int drawableRes) {


        // The resource id is boxed into a non-null Integer, so it always loads. The right-button
        // mipmap serves as placeholder and error image.
        setImage(civ_titleRight, drawableRes, R.mipmap.app_navigation_title_right);
    }


    public void setBackgroundImageDrawable( int rRes) {

        setImage(civ_titleBg, rRes, R.drawable.news_title_bg_default);

    }


    public void setImage(final ImageView imageView, final Object img, final int drawableRes) {
        // A null source returns early and leaves the current image in place.
        if (img == null) {
            return;
        }
        // Views may be touched only on the main thread. Calls from other threads are posted to the
        // main Looper and run after this method has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {

            setImg(imageView, img, drawableRes);

        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    setImg(imageView, img, drawableRes);
                }
            });
        }


    }

    private void setImg(ImageView imageView, Object img, int drawableRes) {

        // drawableRes is used both as the placeholder while loading and as the image shown when
        // loading fails.
        ImageLoader.with(getContext()).load(img).placeholder(drawableRes).error(drawableRes).into(imageView);

    }


    /**
     * Each case makes one part visible and, except for an intercepted right area, registers this
     * view as its click listener. Unknown values do nothing.
     */
    public void showWitch(int what) {
        switch (what) {
            case SHOW_LEFT:
                ClickTracker.setVisibility(civ_titleLeft, VISIBLE);
                civ_titleLeft.setOnClickListener(this);
                break;
            case SHOW_RIGHT:
                ClickTracker.setVisibility(ll_right, VISIBLE);
                // The right area is shown first. When baseFragment intercepts right clicks for
                // this bean, returning here skips registering this view as listener, leaving those
                // clicks to the fragment.
                if (baseFragment != null && baseFragment.isInterceptRightClick(mainTabBean))
                    return;
                ll_right.setOnClickListener(this);
                break;

            case SHOW_TITLE:
                ClickTracker.setVisibility(ll_titleLogo, VISIBLE);
                ll_titleLogo.setOnClickListener(this);
                break;

            case SHOW_SHADOW_SEARCH:
                ClickTracker.setVisibility(xShadow, VISIBLE);
                xShadow.setOnClickListener(this);
                break;
            case SHOW_CIRCLE_SEARCH:
                ClickTracker.setVisibility(rtv_search_circle, VISIBLE);
                rtv_search_circle.setOnClickListener(this);
                break;

            default:

                break;
        }

    }

}
