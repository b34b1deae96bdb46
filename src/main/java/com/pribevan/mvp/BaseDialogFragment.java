/*
 * Gives dialog screens BaseActivity's setup, done in onCreateView: TitleBarInflater builds the
 * root from the TitleBarHost hooks here, ButterKnife binds to it, and the presenter from
 * ClassUtils goes to initView. There is no swipe-back panel, the setContentView hooks do nothing,
 * the left title action dismisses the dialog, and onDestroy frees the dialog and title view before
 * destroying the presenter.
 */
package com.pribevan.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.utils.ClassUtils;
import com.pribevan.mvp.utils.ProgressDialogUtils;
import com.pribevan.mvp.view.IBaseView;
import com.pribevan.mvp.widget.CustomProgressDialog;
import com.pribevan.mvp.widget.TitleView;
import com.pribevan.titlebar.TitleBarHost;
import com.pribevan.titlebar.TitleBarInflater;

/**
 * Base dialog screen, as BaseFragment: the layout named after the class with its title bar,
 * ButterKnife fields, the presenter from the type argument, then initView.
 */
public abstract class BaseDialogFragment<P extends IBasePresenter> extends DialogFragment implements IBaseView, TitleBarHost, TitleView.OnLeftClickListener, TitleView.OnRightClickListener {

    public P presenter;

    protected TitleView titleView;

    CustomProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = TitleBarInflater.inflate(this, container, R.id.xsb_view_title);
        // Binding is skipped for a null root, but initView still runs and receives that null root.
        if (root != null) {
            ButterKnife.bind(this, root);
        }
        initView(root, presenter = ClassUtils.<P>getPresenter(this));
        return root;
    }

    public abstract void initView(View rootView, P presenter);

    @Override
    public void setTitleView(View titleView) {
        this.titleView = (TitleView) titleView;
        this.titleView.setOnLeftClickListener(this);
        this.titleView.setOnRightClickListener(this);
    }

    @Override
    public View createSwipeBackView(int layoutResId) {
        // No swipe-back panel here; the layout is inflated without a parent.
        return LayoutInflater.from(getContext()).inflate(layoutResId, null, false);
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // getView is null until onCreateView returns, so inside initView this returns null; use
        // rootView there.
        return getView() == null ? null : getView().<T>findViewById(id);
    }

    @Override
    public int layoutId() {
        return 0;
    }

    /**
     * Empty: the dialog's view reaches the screen by being returned from onCreateView, not through
     * these hooks.
     */
    @Override
    public void setContentView(int layoutResId) {
    }

    @Override
    public void setContentView(View contentView) {
    }

    @Override
    public void onLeftClick(View v, int id) {
        // Only id 0 counts as the left action.
        if (id == 0) {
            onLeftOneClick(v);
        }
    }

    @Override
    public void onRightClick(View v, int id) {
        // Ids 2 and 4 trigger the right action; others do nothing.
        if (id == 2 || id == 4) {
            onRightOneClick(v);
        }
    }

    protected void onLeftOneClick(View v) {
        dismiss();
    }

    protected void onRightOneClick(View v) {
    }

    @Override
    public void showProgressDialog(String content, boolean isCenter) {
        // Shown on the host activity, with the current dialog passed in and the returned one kept.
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
    public void disMissProgressError(String errorMsg, int errorCode) {
        disMissProgress();
    }

    @Override
    public Context getMyContext() {
        // Null while the fragment is not attached to an activity.
        return getActivity();
    }

    @Override
    public <T extends IBasePresenter> T initPresenter() {
        return null;
    }

    @Override
    public void onDestroy() {
        ProgressDialogUtils.destroyDialog(dialog);
        // A dialog has no sliding panel, so only the title view is passed.
        ProgressDialogUtils.destroyView(null, titleView);
        dialog = null;
        super.onDestroy();
        // Runs after super.onDestroy, and only when ClassUtils produced a presenter.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
