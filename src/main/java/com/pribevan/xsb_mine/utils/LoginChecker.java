/*
 * Answers whether the user is logged in by reading XSBCoreApplication's login state on every call.
 * One variant can also open the login page.
 */
package com.pribevan.xsb_mine.utils;

import android.support.v4.app.Fragment;

import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_mine.R;

public class LoginChecker {

    /**
     * 已登录返回 true；否则在 jumpToLogin 时以 requestCode 打开登录页，登录结果回到 fragment 的 onActivityResult
     */
    public static boolean checkLoginForResult(Fragment fragment, boolean jumpToLogin, int requestCode) {
        if (XSBCoreApplication.getInstance().isLogin()) {
            return true;
        }
        if (jumpToLogin) {
            // The login route path is read from a string resource, not written as a literal.
            ActivityRouter.jumpForResult(fragment, fragment.getString(R.string.loginregister_login_path), requestCode);
        }
        return false;
    }

    public static boolean checkLogin(Fragment fragment, boolean jumpToLogin) {
        return XSBCoreApplication.getInstance().isLogin();
    }
}
