/*
 * Drives the "mine" page: a header with nickname, avatar, points text and badges, then VIP and
 * mall tiles and a list of rows built from server layout config. getData runs on every resume and
 * whenever the fragment is shown again. It requests the layout and, if logged in, account details,
 * which then chain a feature-switch request, each result merged into the shared response field.
 * Every click goes through MyClickListener. Actions that need login start the login page with a
 * request code, and onActivityResult replays the action once login succeeds.
 */
package com.pribevan.xsb_mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pribevan.mvp.BaseTitleFragment;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.utils.ClickTracker;
import com.pribevan.share.ToastUtils;
import com.pribevan.view.item.ItemLayout;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.Account;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.pribevan.xsb_mine.R;
import com.pribevan.xsb_mine.R2;
import com.pribevan.xsb_mine.bean.MineFragmentLayoutBean;
import com.pribevan.xsb_mine.response.FunctionSwitcherResponse;
import com.pribevan.xsb_mine.response.MineFragmentResponse;
import com.pribevan.xsb_mine.utils.ActivityRouter;
import com.pribevan.xsb_mine.utils.CommonUtils;
import com.pribevan.xsb_mine.utils.EmptyPageHelper;
import com.pribevan.xsb_mine.utils.ImageLoadUtils;
import com.pribevan.xsb_mine.utils.LoginChecker;
import com.pribevan.xsb_mine.utils.MineBrokeNewsTaskBuilder;
import com.pribevan.xsb_mine.widget.MineVipAndMallView;
import com.pribevan.xsb_mine.widget.ScrollDragView;
import com.zjrb.core.image.loader.ImageLoader;

import java.util.List;

public class MineFragment extends BaseTitleFragment<IBasePresenter> {
    /**
     * Request codes 1001 to 1006 each map to one click action that onActivityResult replays after
     * a successful login.
     */
    public static final int TO_LOGIN_REQUEST = 1001;
    public static final int TO_LOGIN_REQUEST_VIP = 1002;
    public static final int TO_LOGIN_REQUEST_USER_CENTER = 1003;
    public static final int TO_LOGIN_REQUEST_COMMENT = 1004;
    public static final int TO_LOGIN_REQUEST_COLLECTION = 1005;
    public static final int TO_LOGIN_REQUEST_MESSAGE = 1006;
    /**
     * Used for settings and user-info pages; an OK result from either clears the cached account
     * data instead of replaying a click.
     */
    private static final int INTENT_LOGOUT = 2000;
    public static final String feedback_phoneNumKey="feedback_phoneNumKey";
    @BindView(R2.id.rl_header)
    View rl_header;
    @BindView(R2.id.civ_headerBg)
    View civ_headerBg;
    @BindView(R2.id.ll_header)
    View ll_header;
    @BindView(R2.id.rtv_nickName)
    TextView rtv_nickName;
    @BindView(R2.id.iv_avatar)
    ImageView iv_avatar;
    @BindView(R2.id.rtv_msg)
    TextView rtv_msg;
    @BindView(R2.id.rtv_headerVerifyTag)
    TextView rtv_headerVerifyTag;
    @BindView(R2.id.rtv_comment)
    View rtv_comment;
    @BindView(R2.id.rtv_collection)
    View rtv_collection;
    @BindView(R2.id.fl_message)
    View fl_message;
    @BindView(R2.id.v_message_unread)
    View v_message_unread;

    @BindView(R2.id.ll_mvMv_vip)
    View ll_mvMv_vip;
    @BindView(R2.id.mvMv_vip)

    MineVipAndMallView mvMv_vip;

    @BindView(R2.id.ll_mvMv_mall)
    View ll_mvMv_mall;
    @BindView(R2.id.mvMv_mall)
    MineVipAndMallView mvMv_mall;
    @BindView(R2.id.iv_MallLine)
    View iv_MallLine;
    @BindView(R2.id.iv_VipLeftImg)
    View iv_VipLeftImg;

    @BindView(R2.id.ll_layoutContent)
    LinearLayout ll_layoutContent;
    @BindView(R2.id.scrollDragView)
    ScrollDragView scrollDragView;
    /***
     * 响应内容
     */
    public MineFragmentResponse response;
    /**
     * 是否重新加载布局布局
     */
    public boolean changeLayout = false;
    /**
     * Read from a boolean resource in initView; when true the VIP left image always shows and
     * neither tile is centred.
     */
    boolean xsb_mine_VipAndMallAlways_RightImg;
    /**
     * 点击事件
     */
    MyClickListener myClickListener;
    /**
     * Becomes true in initLayout when a row links to the invite page. It is passed to the
     * user-info page as "invitation".
     */
    boolean hasYaoQingHaoyou;
    boolean hasMall;

    /**
     * The settings page is started with INTENT_LOGOUT, so returning RESULT_OK refreshes the header
     * as logged out.
     */
    @Override
    protected void onRightOneClick(View view) {
        ActivityRouter.jumpForResult(this, getString(R.string.settings_path),INTENT_LOGOUT);
    }

    @Override
    public void initView(View view, IBasePresenter presenter) {
        // Falls back to a lookup by id when the base class has not set titleView.
        if (titleView == null)
            titleView = view.findViewById(R.id.xsb_view_title);
        if (titleView != null && titleView.getView_line() != null)
            titleView.getView_line().setVisibility(View.GONE);
        // Hands the header views to the drag view so it can move or stretch them while scrolling.
        scrollDragView.bindViews(rl_header, civ_headerBg, ll_header);
        myClickListener = new MyClickListener();
        ll_mvMv_vip.setOnClickListener(myClickListener);
        mvMv_vip.setCenter(false);
        // The mall tile gets its click listener only in initLayout, and only when a mall entry
        // exists.
        xsb_mine_VipAndMallAlways_RightImg=getResources().getBoolean(R.bool.xsb_mine_VipAndMallAlways_RightImg);
        mvMv_mall.setCenter(!xsb_mine_VipAndMallAlways_RightImg);
        rtv_nickName.setOnClickListener(myClickListener);
        iv_avatar.setOnClickListener(myClickListener);
        rtv_msg.setOnClickListener(myClickListener);
        rtv_comment.setOnClickListener(myClickListener);
        rtv_collection.setOnClickListener(myClickListener);
        fl_message.setOnClickListener(myClickListener);
        initUserData();
    }

    /**
     * Remembered so a row that required login can be clicked again from onActivityResult after
     * TO_LOGIN_REQUEST.
     */
    View clickView;

    public void clickItem(View view) {
        clickView = view;
        // initLayout stores each row's bean under this tag key, so any view reaching here must
        // carry one.
        MineFragmentLayoutBean item = (MineFragmentLayoutBean) view.getTag(R.id.font_switch);
        if (item.needLogin && !XSBCoreApplication.getInstance().isLogin()) {
            ActivityRouter.jumpForResult(this, getString(R.string.loginregister_login_path), TO_LOGIN_REQUEST);
            return;
        }
        Bundle bundle = null;
        // A feedback url gets the phone number from account details plus type 2.
        if (!TextUtils.isEmpty(item.url) && item.url.contains(getString(R.string.xsb_mine_activity_MineSubmit_adviseActivity))) {
            bundle = new Bundle();
            bundle.putString(feedback_phoneNumKey, feedback_phoneNum);
            bundle.putInt("type",2);
        }
        jumpItemLayout(view, item, bundle);
    }

    public void jumpItemLayout(View clickView, MineFragmentLayoutBean item, Bundle bundle) {
        // The mall tile appends the session id as a query. For example, url "m/mall" with session
        // id "abc" gives "m/mall?sid=abc".
        if (clickView.getId() == R.id.ll_mvMv_mall && XSBCoreApplication.getInstance().getSessionId() != null) {
            ActivityRouter.jumpFromFragment(this, item.url + ("?sid=" + XSBCoreApplication.getInstance().getSessionId().id), bundle);
        } else
            ActivityRouter.jumpFromFragment(this, item.url, bundle);
    }


    /**
     * When logged out no account request is made, so the header is reset locally. The layout
     * request (code 0) is sent in both cases.
     */
    public void getData() {
        if (XSBCoreApplication.getInstance().isLogin()) {
            //账户详情
            CreateTaskFactory.createTask(this, MineBrokeNewsTaskBuilder.getService().getAccountDetails(), 1);
        } else {
            initUserData();
        }
        //布局
        CreateTaskFactory.createTask(this, MineBrokeNewsTaskBuilder.getService().getMineInfo(), 0);

    }

    @MvpNetResult(netRequestCode = 1)
    public void onGetAccountDetailsSuccess(MineFragmentResponse mineFragmentResponse) {
        // The first response is adopted whole. Later ones replace only rst, so config_json and
        // app_feature from the other requests survive.
        if (response == null) response = mineFragmentResponse;
        else response.rst = mineFragmentResponse.rst;
        if (mineFragmentResponse != null) {
            // Cached for clickItem, which passes it to the feedback page.
            feedback_phoneNum=mineFragmentResponse.feedback_phoneNum;
        }
        initUserData();
        //功能开关
        CreateTaskFactory.createTask(this, MineBrokeNewsTaskBuilder.getService().getFunctionSwitchers(), 2);
    }
    @MvpNetResult(isSuccess = false, netRequestCode = 1)
    public void onGetAccountDetailsFailed(String resultMessage, int result) {
    }

    @MvpNetResult(netRequestCode = 2)
    public void getFunctionSwitchersSuccess(FunctionSwitcherResponse functionSwitcherResponse) {
        // app_feature is dropped if no response exists yet. initGradeText then returns early
        // because response is null.
        if (null != response)
            response.app_feature=functionSwitcherResponse.app_feature;
        initGradeText(response);
    }
    @MvpNetResult(isSuccess = false, netRequestCode = 2)
    public void getFunctionSwitchersFailed(String resultMessage, int result) {
    }

    @MvpNetResult
    public void onGetLayoutSuccess(MineFragmentResponse response) {
        // Runs before the merge on the raw result.
        EmptyPageHelper.contollerEmptyView(this, response);
        if (this.response == null) this.response = response;
        else
            this.response.config_json = response.config_json;
        // Rows are only rebuilt when changeLayout is true; it is reset afterwards so later
        // refreshes keep the existing rows.
        initLayout(response, changeLayout);
        this.changeLayout = false;
    }

    @MvpNetResult(isSuccess = false)
    public void onGetLayoutFailed(String resultMessage, int result) {
    }

    public void initUserData() {
        boolean isLogin = XSBCoreApplication.getInstance().isLogin();
        Account account = XSBCoreApplication.getInstance().getAccount();
        // Logged out always shows the hint and the default avatar, whatever is cached in response.
        if (!isLogin) {
            rtv_nickName.setText(R.string.xsb_mine_nickname_hint);
            ImageLoadUtils.loadResource(getContext(), R.mipmap.personalpage_personalimage_default, iv_avatar);
        } else {
            // Prefers response.rst once any response exists. It falls back to the stored Account
            // only while response is null, and shows empty text if response exists without rst.
            rtv_nickName.setText(response == null ? (account == null ? "" : account.nick_name) : response.rst != null ? response.rst.nick_name : "");
            ImageLoadUtils.loadUrl(getContext(), response == null ? (account != null ? account.image_url : "") : response.rst != null ? response.rst.image_url : "", iv_avatar, R.mipmap.personalpage_personalimage_default);
        }
        CommonUtils.setVisibility(rtv_msg, isLogin ? View.VISIBLE : View.GONE);
        String verifyText = null;
        if (isLogin && response != null && response.rst != null) {
            verifyText = response.rst.headerStatus();
        }
        // setVisibility returns the view, so the text is set on it directly. A null or empty
        // status hides the tag.
        CommonUtils.setVisibility(rtv_headerVerifyTag, TextUtils.isEmpty(verifyText) ? View.GONE : View.VISIBLE).setText(verifyText);
        // The unread dot needs login, loaded account details and a non-zero message flag.
        CommonUtils.setVisibility(v_message_unread, isLogin && response != null && response.rst != null && response.rst.dynamic_new_message_flag != 0 ? View.VISIBLE : View.GONE);

    }

    public void initGradeText(MineFragmentResponse response) {
        if (null == response || response.rst == null)
            return;
        // When app_feature.yhczdj is true the text shows grade name and points. Otherwise,
        // including when app_feature is missing, it shows points only.
        rtv_msg.setText(response.app_feature!=null&&response.app_feature.yhczdj?
                String.format(getString(R.string.xsb_mine_msgTextPlaceHolder), response.rst.grade_name, response.rst.total_integral) :
                String.format(getString(R.string.xsb_mine_msgTextPlaceHolder_NoGrade), response.rst.total_integral));
    }

    public void initLayout(MineFragmentResponse response, boolean changeLayout) {
        // Does nothing unless the caller asks for a rebuild and config_json is present.
        if (response == null || response.config_json == null||!changeLayout)
            return;
        ll_layoutContent.removeAllViews();
        // config_json must hold exactly two groups: group 0 for the mall tile and group 1 for the
        // rows. Any other size only shows an error toast and leaves the cleared list empty.
        if ((response.config_json == null ? 0 : response.config_json.size()) == 2) {
            //绘制商城
            List<MineFragmentLayoutBean> mallList = response.config_json.get(0);
            List<MineFragmentLayoutBean> rowList = response.config_json.get(1);
            // Only the first mall entry is used, and it must be non-null.
            hasMall = !CommonUtils.isEmpty(mallList) && mallList.get(0) != null;
            CommonUtils.setVisibility(ll_mvMv_mall, hasMall ? View.VISIBLE : View.GONE);
            if (hasMall) {
                ll_mvMv_mall.setOnClickListener(myClickListener);
                ll_mvMv_mall.setTag(R.id.font_switch, mallList.get(0));
                mvMv_mall.setTopText(mallList.get(0).name);
                ImageLoader.with(this).load(mallList.get(0).icon).into(mvMv_mall.getCiv_image());
            }
            int rowCount = rowList == null ? 0 : rowList.size();
            for (int i = 0; i < rowCount; i++) {
                MineFragmentLayoutBean item = rowList.get(i);
                // This flag is only ever set true here, never cleared when a later layout lacks
                // the invite row.
                if (!TextUtils.isEmpty(item.url) && item.url.contains(getString(R.string.member_InviteFriendsActivity))) {
                    hasYaoQingHaoyou = true;
                }
                View view = LayoutInflater.from(getContext()).inflate(R.layout.xsb_mine_item_mine_item, ll_layoutContent, false);
                ItemLayout itemLayout = view.findViewById(R.id.il_layout);
                itemLayout.setTextLeft(item.name);
                // setVisibility returns the view, which becomes the load target.
                ImageLoader.with(this).load(item.icon).into(CommonUtils.setVisibility(itemLayout.getImgLeft(), View.VISIBLE));
                // The bean tag and shared listener route a row tap to clickItem through the
                // listener's last branch.
                view.setTag(R.id.font_switch, item);
                view.setOnClickListener(myClickListener);
                ll_layoutContent.addView(view);
            }
            CommonUtils.setVisibility(iv_MallLine, hasMall ? View.VISIBLE : View.GONE);
            // With the always-right setting the VIP left image is always shown. Otherwise it shows
            // only when there is no mall tile.
            if(xsb_mine_VipAndMallAlways_RightImg)
                  CommonUtils.setVisibility(iv_VipLeftImg, View.VISIBLE);
            else
                  CommonUtils.setVisibility(iv_VipLeftImg, hasMall?View.GONE: View.VISIBLE);
            // The VIP tile is centred only when a mall tile sits beside it and the always-right
            // setting is off.
            mvMv_vip.setCenter(xsb_mine_VipAndMallAlways_RightImg?false:hasMall);

        } else
            ToastUtils.showShortToast(getActivity(),"接口返回数据错误");
    }



    /**
     * 用户资料页面
     */
    public void turnToUserCenter() {
        // Nothing happens until account details have loaded, since the invitation data comes from
        // rst.
        if (response != null && response.rst != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("invitation", hasYaoQingHaoyou);
            bundle.putString("invitation_nickname", response.rst.ref_user_nick_name);
            bundle.putString("invitation_code", response.rst.ref_user_code);
            // Started with INTENT_LOGOUT so that an OK result from this page clears the cached
            // account data.
            ActivityRouter.jumpFromFragmentForResult(this, getString(R.string.xsb_mine_activity_MineInfoActivity), bundle, INTENT_LOGOUT);
        }
    }

    String feedback_phoneNum;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            // Any other OK result while logged in replays the action tied to its request code. An
            // unknown code does nothing.
            if (requestCode != INTENT_LOGOUT && XSBCoreApplication.getInstance().isLogin()) {
                if (XSBCoreApplication.getInstance().isLogin()) {
                    switch (requestCode) {
                        case TO_LOGIN_REQUEST:
                            // Replays the remembered row or tile through the listener, which runs
                            // the double-click check and login gate again.
                            myClickListener.onClick(clickView);
                            break;
                        case TO_LOGIN_REQUEST_VIP:
                            ActivityRouter.jump(getActivity(), getString(R.string.member_MemberActivity));
                            break;
                        case TO_LOGIN_REQUEST_USER_CENTER:
                            turnToUserCenter();
                            break;
                        case TO_LOGIN_REQUEST_COMMENT:
                            myClickListener.onClick(rtv_comment);
                            break;
                        case TO_LOGIN_REQUEST_COLLECTION:
                            myClickListener.onClick(rtv_collection);
                            break;
                        case TO_LOGIN_REQUEST_MESSAGE:
                            myClickListener.onClick(fl_message);
                            break;
                    }
                }
            } else {
                // Dropping rst makes initUserData fall back to the stored Account or to the
                // logged-out hint.
                if (response != null) response.rst = null;
                initUserData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume so returning from login, settings or other pages refreshes the
        // header and layout.
        getData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Also reloads when a hidden fragment is shown again, since onResume does not run then.
        if (!hidden) getData();
    }

    /**
     * Dispatches every click by view id. The VIP tile, points text, header, comment, collection
     * and message views each have their own branch, and all other views, including rows and the
     * mall tile, go to clickItem.
     */
    public class MyClickListener implements View.OnClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            // Rapid repeat taps are ignored after being tracked.
            if (ClickTracker.isDoubleClick()) {
                return;
            }
            // The VIP tile and the points text both open the member page. When login is missing,
            // the check starts login with a request code and the click stops here.
            if (view.getId() == R.id.ll_mvMv_vip || view.getId() == R.id.rtv_msg) {
                if (!LoginChecker.checkLoginForResult(MineFragment.this, true, TO_LOGIN_REQUEST_VIP)) return;
                ActivityRouter.jump(getActivity(), getString(R.string.member_MemberActivity));
            } else if (view.getId() == R.id.rtv_nickName || view.getId() == R.id.iv_avatar) {
                if (!LoginChecker.checkLoginForResult(MineFragment.this, true, TO_LOGIN_REQUEST_USER_CENTER))
                    return;
                turnToUserCenter();
            } else if (view.getId() == R.id.rtv_comment) {
                if (!LoginChecker.checkLoginForResult(MineFragment.this, true, TO_LOGIN_REQUEST_COMMENT)) return;
                ActivityRouter.jump(getActivity(), getString(R.string.xsb_mine_activity_MineCommentActivity));
            } else if (view.getId() == R.id.rtv_collection) {
                if (!LoginChecker.checkLoginForResult(MineFragment.this, true, TO_LOGIN_REQUEST_COLLECTION))
                    return;
                ActivityRouter.jump(getActivity(), getString(R.string.xsb_mine_activity_MineFavouriteActivity));
            } else if (view.getId() == R.id.fl_message) {
                if (!LoginChecker.checkLoginForResult(MineFragment.this, true, TO_LOGIN_REQUEST_MESSAGE)) return;
                Bundle bundle = new Bundle();
                if (response != null && response.rst != null) {
                    // The unread flag goes to the message page as "type". It is omitted when
                    // account details are not loaded.
                    bundle.putInt("type", response.rst.dynamic_new_message_flag);
                }
                ActivityRouter.jump(getActivity(), getString(R.string.xsb_mine_activity_MineMessageActivity), bundle);
            } else
                clickItem(view);
        }

    }
}
