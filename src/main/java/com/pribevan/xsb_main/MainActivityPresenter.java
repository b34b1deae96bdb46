/*
 * loadOut wipes the saved account and session through the application and always reports the error
 * as handled; errMsg and code are not read.
 */
package com.pribevan.xsb_main;

import com.pribevan.mvp.presenter.IBasePresenter;

/**
 * 首页 presenter：登录失效时退出登录
 */
public class MainActivityPresenter implements IBasePresenter {

    /**
     * 清除登录状态；返回 true 表示错误已处理（登录页和我的页面由调用方提示）
     */
    public boolean loginOut(String errMsg, int code) {
        XSBApplication.getInstance().setLogin(null, null);
        return true;
    }

    @Override
    public void onDestroy() {
    }
}
