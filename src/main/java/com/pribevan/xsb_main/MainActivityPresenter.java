package com.pribevan.xsb_main;

import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.share.ToastUtils;

/**
 * 首页 presenter：登录失效时退出登录
 */
public class MainActivityPresenter implements IBasePresenter {

    /**
     * 清除登录状态并提示；返回 true 表示错误已处理
     */
    public boolean loginOut(String errMsg, int code) {
        XSBApplication.getInstance().setLogin(null, null);
        ToastUtils.showLongToast(XSBApplication.getInstance(), errMsg);
        return true;
    }

    @Override
    public void onDestroy() {
    }
}
