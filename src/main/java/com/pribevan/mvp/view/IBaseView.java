package com.pribevan.mvp.view;

import android.content.Context;

import com.pribevan.mvp.presenter.IBasePresenter;

/**
 * What a presenter and the network layer may ask of a screen.
 */
public interface IBaseView {

    void showProgressDialog(String content, boolean isCenter);

    void showProgressDialog(String content);

    void disMissProgress();

    void disMissProgressError(String errorMsg, int errorCode);

    Context getMyContext();

    <P extends IBasePresenter> P initPresenter();
}
