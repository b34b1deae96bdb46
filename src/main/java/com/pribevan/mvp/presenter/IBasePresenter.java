package com.pribevan.mvp.presenter;

/**
 * A screen's presenter. The base screens create it from their type argument and call onDestroy
 * when the screen goes.
 */
public interface IBasePresenter {
    void onDestroy();
}
