/*
 * Runs each screen's setup in onCreate: registers with AppManager, builds the content through
 * TitleBarInflater using the TitleBarHost hooks below, binds views, styles the status bar, then
 * passes the presenter from ClassUtils to initView. Title bar taps are narrowed to one left and
 * one right action, and each show passes the current progress dialog back to ProgressDialogUtils,
 * keeping the one it returns. onDestroy unregisters, frees the dialog and views, and destroys the
 * presenter only after super.onDestroy.
 */
package com.pribevan.mvp;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.utils.AppManager;
import com.pribevan.mvp.utils.ClassUtils;
import com.pribevan.mvp.utils.ProgressDialogUtils;
import com.pribevan.mvp.utils.StatusBarUtils;
import com.pribevan.mvp.view.IBaseView;
import com.pribevan.mvp.widget.CustomProgressDialog;
import com.pribevan.mvp.widget.MySlidingPaneLayout;
import com.pribevan.mvp.widget.TitleView;
import com.pribevan.titlebar.TitleBarHost;
import com.pribevan.titlebar.TitleBarInflater;

/**
 * Base screen: during onCreate it sets the content layout named after the class (through
 * TitleBarInflater, in a swipe-back panel), takes its title view, binds ButterKnife fields, creates
 * the presenter from the type argument and calls initView. Title taps arrive as
 * onLeftOneClick/onRightOneClick; the progress dialog is shared with BaseFragment's helpers.
 */
public abstract class BaseActivity<P extends IBasePresenter> extends AppCompatActivity implements IBaseView, TitleBarHost, TitleView.OnLeftClickListener, TitleView.OnRightClickListener {

    public P presenter;

    protected TitleView titleView;

    MySlidingPaneLayout slidingPaneLayout;

    CustomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy.
        AppManager.getAppManager().addActivity(this);
        View root = TitleBarInflater.inflate(this, null, R.id.xsb_view_title);
        // With a null root the content view is not set here; super is called so any override of
        // setContentView in a subclass is bypassed.
        if (root != null) {
            super.setContentView(root);
        }
        // Runs after the content view exists and before initView, so bound fields are ready there.
        ButterKnife.bind(this);
        // Runs after inflation, so a title view set during it can supply its status bar view.
        setStatusBarTextColor();
        // The field is assigned before initView runs, so code reached from initView sees it.
        initView(presenter = ClassUtils.<P>getPresenter(this));
    }

    public abstract void initView(P presenter);

    public void setStatusBarTextColor() {
        StatusBarUtils.setStatusBar(this, titleView != null ? titleView.getView_statusBar() : null);
    }

    @Override
    public void setTitleView(View titleView) {
        // The view must be a TitleView, or the cast throws.
        this.titleView = (TitleView) titleView;
        this.titleView.setOnLeftClickListener(this);
        this.titleView.setOnRightClickListener(this);
    }

    /**
     * Swipe back is on unless isSwipeBack says otherwise; then the layout is inflated plainly.
     */
    @Override
    public View createSwipeBackView(int layoutResId) {
        if (!isSwipeBack()) {
            // A null parent means the layout root's layout_ attributes are ignored.
            return LayoutInflater.from(this).inflate(layoutResId, null, false);
        }
        slidingPaneLayout = MySlidingPaneLayout.getMySlidingPaneLayout(this).setListener(new MySlidingPaneLayout.OnSwipeBackListener() {
            @Override
            public void onPanelOpened(View panel) {
                BaseActivity.this.onPanelOpened(panel);
            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void tryCaptureViewListener(View view) {
                // isDestroyed exists from API 17, hence the version check; a finishing or
                // destroyed screen is left as is.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !(isFinishing() || isDestroyed())) {
                    StatusBarUtils.convertActivityToTranslucent(BaseActivity.this);
                }
            }
        }).addView(layoutResId, false);
        return slidingPaneLayout;
    }

    /**
     * Whether the screen closes by a swipe from the left edge; a home screen turns it off.
     */
    protected boolean isSwipeBack() {
        return true;
    }

    public void onPanelOpened(View panel) {
        // A fully swiped panel closes the screen.
        finish();
    }

    @Override
    public int layoutId() {
        return 0;
    }

    @Override
    public void onLeftClick(View v, int id) {
        // Only id 0 counts as the left action; other ids are ignored.
        if (id == 0) {
            onLeftOneClick(v);
        }
    }

    @Override
    public void onRightClick(View v, int id) {
        // Ids 2 and 4 both trigger the right action; any other id does nothing.
        if (id == 2 || id == 4) {
            onRightOneClick(v);
        }
    }

    protected void onLeftOneClick(View v) {
        finish();
    }

    protected void onRightOneClick(View v) {
    }

    @Override
    public void showProgressDialog(String content, boolean isCenter) {
        // The current dialog is passed in and the returned one kept, so later dismiss and destroy
        // calls act on it.
        dialog = ProgressDialogUtils.showProgressDialog(this, dialog, content, isCenter);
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
    public void disMissProgressError(String errorMsg, int errorCode) {
        // The error text and code are not shown; the dialog is just dismissed.
        disMissProgress();
    }

    @Override
    public android.content.Context getMyContext() {
        return this;
    }

    @Override
    public <T extends IBasePresenter> T initPresenter() {
        // Returns null; the presenter comes from ClassUtils in onCreate.
        return null;
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        ProgressDialogUtils.destroyDialog(dialog);
        ProgressDialogUtils.destroyView(slidingPaneLayout, titleView);
        dialog = null;
        super.onDestroy();
        // Runs after super.onDestroy, and only when ClassUtils produced a presenter.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
