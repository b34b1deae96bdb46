/*
 * Base fragment that builds its view through TitleBarInflater, binds views with ButterKnife, sets
 * the status bar, lets a subclass create its title, resolves the presenter through ClassUtils and
 * hands root and presenter to initView. It serves as the title-bar and swipe-back host, mapping
 * title button ids to four overridable click hooks and keeping one progress dialog per fragment.
 * When isOnCallBackLocation returns true, a receiver registered on the activity turns each
 * location broadcast into onLocationCallBack with the shared LocationUtils.newLocation, while a
 * denied permission reports null and -1. onDestroy releases receiver, dialog, swipe layout and
 * title, and destroys the presenter last. Lifecycle overrides also forward events to an analytics
 * tracking helper.
 */
package com.pribevan.mvp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pribevan.titlebar.TitleBarInflater;
import com.pribevan.titlebar.TitleBarHost;
import com.pribevan.mvp.location.LocationUtils;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.utils.ClassUtils;
import com.pribevan.mvp.utils.ProgressDialogUtils;
import com.pribevan.mvp.utils.StatusBarUtils;
import com.pribevan.mvp.view.IBaseView;
import com.pribevan.mvp.widget.CustomProgressDialog;
import com.pribevan.mvp.widget.MySlidingPaneLayout;
import com.pribevan.mvp.widget.TitleView;

public abstract class BaseFragment<P extends IBasePresenter> extends Fragment implements TitleBarHost, IBaseView, TitleView.OnLeftClickListener, TitleView.OnRightClickListener {

    /**
     * Extra bottom padding added in onCreateView; -1 means none, and zero or negative values are
     * ignored, so it must be set before the view is created.
     */
    int paddingBottom = -1;

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    //填充标题视图
    @Override
    public void setTitleView(View titleView) {
        // Any view other than a TitleView throws ClassCastException here; the fragment then
        // receives both left and right button clicks.
        TitleView title = (TitleView) titleView;
        this.titleView = title;
        title.setOnLeftClickListener(this);
        title.setOnRightClickListener(this);
        // The field starts at -1, so a color is applied only if setTitleTextColor stored a
        // positive value before the title view arrived.
        if (titleTextColor > 0) {
            title.setTitleTextColor(titleTextColor);
        }
    }

    /**
     * Kept so onDestroy can hand it to ProgressDialogUtils.destroyView.
     */
    MySlidingPaneLayout slidingPaneLayout;

    @Override
    public View createSwipeBackView(int rootViewId) {
        // Each swipe event is forwarded to the overridable methods below, so subclasses change
        // swipe behaviour by overriding those rather than this listener.
        slidingPaneLayout = MySlidingPaneLayout.getMySlidingPaneLayout(getActivity()).setListener(new MySlidingPaneLayout.OnSwipeBackListener() {
            @Override
            public void onPanelOpened(View panel) {
                BaseFragment.this.onPanelOpened(panel);
            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                BaseFragment.this.onPanelSlide(panel, slideOffset);
            }

            @Override
            public void tryCaptureViewListener(View view) {
                BaseFragment.this.tryCaptureViewListener(view);
            }
        }).addView(rootViewId, false);
        return slidingPaneLayout;
    }

    //    复写这个方法可以处理滑动时候背景状态栏文字颜色的逻辑处理
    public void tryCaptureViewListener(View view) {
        // isDestroyed exists only from API 17, hence the version guard; on older devices
        // translucency is not applied. getActivity must be non-null here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !(getActivity().isFinishing() || getActivity().isDestroyed())) {
            StatusBarUtils.convertActivityToTranslucent(getActivity());
        }
    }

    public void onPanelOpened(View panel) {
        // Reaching the opened state finishes the host activity, which completes the swipe-back
        // gesture.
        getActivity().finish();
    }

    public void onPanelSlide(View panel, float slideOffset) {
    }

    /**
     * Assigned in onCreateView from ClassUtils.getPresenter; null before that, which is why
     * onDestroy checks for null.
     */
    public P presenter;

    /**
     * Passed on to TitleView.setTitleTextColor; -1 means unset.
     */
    int titleTextColor = -1;

    public void setTitleTextColor(int resourcesTextColorId) {
        this.titleTextColor = resourcesTextColorId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //让子类继承得到标题
        View root = TitleBarInflater.inflate(this, container, R.id.xsb_view_title);
        // The value adds to the layout's own bottom padding: 16 from the layout plus
        // setPaddingBottom(50) gives 66.
        if (paddingBottom != -1 && paddingBottom > 0 && root != null) {
            root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), root.getPaddingBottom() + paddingBottom);
            root.requestLayout();
        }
        if (root != null) {
            // A null root skips binding, but createTitleView and initView are still called with
            // null.
            ButterKnife.bind(this, root);
        }
        // Runs before createTitleView, so it uses titleView only if setTitleView has already
        // stored one; otherwise it passes a null status-bar view.
        setStatusBarTextColor();
        createTitleView(root);
        // The presenter is stored inline so initView and onDestroy see the same instance.
        initView(root, presenter = ClassUtils.<P>getPresenter(this));
        // Only subclasses that return true get the receiver, once: a recreated view keeps it.
        // onDestroy unregisters it.
        if (isOnCallBackLocation() && locationBroadcastReceiver == null) {//是否开始定位
            registerLocationReceiver();
        }
        return root;
    }

    public void setStatusBarTextColor() {
        StatusBarUtils.setStatusBar(getActivity(), titleView != null ? titleView.getView_statusBar() : null);
    }

    public abstract void initView(View rootView, P presenter);

    public void startLocation() {
        // Results reach onLocationCallBack through the receiver, which exists only when
        // isOnCallBackLocation returns true, or as null and -1 when permission is denied.
        LocationUtils.checkPermissions(this);
    }

    /**
     * 是否回调定位
     */
    protected boolean isOnCallBackLocation() {
        return false;
    }

    public void notifyFragmentFlash() {

    }

    @Override
    public void onLeftClick(View v, int id) {
        // Ids 0 and 1 are the two left buttons; any other id is ignored.
        switch (id) {
            case 0:
                onLeftOneClick(v);
                break;
            case 1:
                onLeftTwoClick(v);
                break;
        }
    }

    @Override
    public void onRightClick(View v, int id) {
        // Right ids come in pairs: 2 and 4 both go to the first right button, 3 and 5 to the
        // second; other ids do nothing.
        switch (id) {
            case 2:
            case 4:
                onRightOneClick(v);
                break;
            case 3:
            case 5:
                onRightTwoClick(v);
                break;
        }
    }

    public void onLocationCallBack(AMapLocation aMapLocation, int errorCode) {

    }

    /**
     * 左边第一个按钮的点击事件
     */
    protected void onLeftOneClick(View v) {
        // getActivity is null once the fragment is detached, so the default back action then does
        // nothing.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * 左边第二个按钮的点击事件
     */
    protected void onLeftTwoClick(View v) {

    }

    /**
     * 右边第一个按钮的点击事件
     */
    protected void onRightOneClick(View v) {

    }

    /**
     * 右边第二个按钮的点击事件
     */
    protected void onRightTwoClick(View v) {

    }

    CustomProgressDialog dialog;

    @Override
    public void showProgressDialog(String content, boolean isCenter) {
        // The current dialog is passed in and the returned one stored, so the field always holds
        // the latest dialog for disMissProgress and onDestroy.
        dialog = ProgressDialogUtils.showProgressDialog(getActivity(), dialog, content, isCenter);
    }

    @Override
    public void showProgressDialog(String content) {
        showProgressDialog(content, true);
    }

    @Override
    public void disMissProgress() {
        ProgressDialogUtils.disProgressDialog(dialog);
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Returns null instead of throwing when the view is not created yet or is already gone.
        if (getView() == null) {
            return null;
        } else {
            return getView().findViewById(id);
        }
    }

    public TitleView getTitleView() {
        return titleView;
    }

    protected TitleView titleView;

    /**
     * 默认不创建标题，需要子类去实现
     */
    public void createTitleView(View root) {
    }

    public void setTitleViewBg(String color) {
    }

    @Override
    public void disMissProgressError(String errorMsg, int errorCode) {
        // The message and code are ignored here; only the dialog is dismissed, and subclasses
        // override to report the error.
        disMissProgress();
    }


    @Override
    public Context getMyContext() {
        return getActivity();
    }

    @Override
    public int layoutId() {
        return 0;
    }

    @Override
    public void setContentView(int resId) {
    }

    @Override
    public void setContentView(View contentView) {
    }

    @Override
    public void onDestroy() {
        // The receiver was registered on the activity, so it is unregistered there; getActivity
        // must still be non-null at this point.
        if (locationBroadcastReceiver != null) {
            getActivity().unregisterReceiver(locationBroadcastReceiver);
        }
        ProgressDialogUtils.destroyDialog(dialog);
        ProgressDialogUtils.destroyView(slidingPaneLayout, titleView);
        super.onDestroy();
        // Cleared so a later showProgressDialog passes null rather than a destroyed dialog.
        dialog = null;
        // The presenter is destroyed after the dialog and views are released.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    MyLocationBroadcastReceiver locationBroadcastReceiver;

    /*注册广播 监听定位状态*/
    public void registerLocationReceiver() {
        // Setting the field first also stops onCreateView from registering a second receiver and
        // tells onDestroy to unregister this one.
        locationBroadcastReceiver = new MyLocationBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LocationUtils.ACTION);
        getActivity().registerReceiver(locationBroadcastReceiver, intentFilter);
    }

    public class MyLocationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing is read from the intent: the location comes from the shared
            // LocationUtils.newLocation, and the error code here is always 0.
            onLocationCallBack(LocationUtils.newLocation, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only LocationUtils.REQUEST_CODE is handled, and only its first result is checked. A denial
        // or an empty result reports a null location with -1.
        if (requestCode == LocationUtils.REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On grant the result goes back to LocationUtils to continue locating.
                LocationUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } else {
                onLocationCallBack(null, -1);
            }
        }
    }

    @Override
    public <P extends IBasePresenter> P initPresenter() {
        return null;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Each lifecycle override below calls super first and then forwards the event to the
        // analytics tracking helper.
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }
}
