/*
 * Holds the process-wide login state for the network layer. The account and session are restored
 * from private SharedPreferences in onCreate and written back by setLogin. Subclasses supply the
 * base URL and may override the hooks that CreateTaskFactory calls before each result is
 * delivered, as well as the URL transform used by service proxies. The static instance is set in
 * attachBaseContext, so static helpers can reach the application from the start.
 */
package com.pribevan.xsb_core_net.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.core.network.BaseTask;
import com.pribevan.xsb_core_net.basebean.Account;
import com.pribevan.xsb_core_net.basebean.Session;
import com.pribevan.xsb_core_net.network.AppUrlTransform;

/**
 * 网络层所需的 Application：保存登录状态（账号、会话），提供接口地址及结果拦截
 */
public abstract class XSBCoreApplication extends Application {
    /**
     * 登录成功后登录页发送的本地广播（LocalBroadcastManager）
     */
    public static final String ACTION_LOGIN = "com.pribevan.action.LOGIN";
    private static final String LOGIN_SP = "xsb_core_login";
    private static XSBCoreApplication instance;
    private AppUrlTransform urlTransform;
    private Account account;
    private Session session;

    public static XSBCoreApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before onCreate runs, so MyDeviceInfo and CreateTaskFactory can already find the
        // application during early startup.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SharedPreferences sp = getSharedPreferences(LOGIN_SP, MODE_PRIVATE);
        // Reads the JSON that setLogin last stored under these keys.
        account = JSON.parseObject(sp.getString("account", null), Account.class);
        session = JSON.parseObject(sp.getString("session", null), Session.class);
    }

    public boolean isLogin() {
        // Logged in means a session with a non-null id exists; the account is not checked and may
        // still be null.
        return session != null && session.id != null;
    }

    public Account getAccount() {
        return account;
    }

    public Session getSessionId() {
        return session;
    }

    /**
     * 保存登录得到的账号和会话并持久化；传 null 即退出登录
     */
    public void setLogin(Account account, Session session) {
        this.account = account;
        this.session = session;
        // putString with null removes the key, so passing null clears the stored login; apply
        // writes in the background, while the fields above already hold the new values.
        getSharedPreferences(LOGIN_SP, MODE_PRIVATE).edit()
                .putString("account", account == null ? null : JSON.toJSONString(account))
                .putString("session", session == null ? null : JSON.toJSONString(session))
                .apply();
    }

    public abstract String getBaseUrl();

    public void bindPushCliendId() {
    }

    /**
     * 每个网络结果分发前调用，返回 true 表示已处理、不再分发
     *
     * @param result 结果的接收者
     * @param extra  成功时为 [data, extra...]，失败时为 [message, code, extra...]
     */
    public <V> boolean isInterceptResponse(BaseTask task, V result, int responseCode, boolean isSuccess, Object... extra) {
        // The default lets every result through; returning true skips errorCodeIntercept and the
        // host's handler.
        return false;
    }

    /**
     * 失败结果分发前调用，返回 true 表示错误已处理
     */
    public boolean errorCodeIntercept(String errorMsg, int errorCode) {
        return false;
    }

    protected AppUrlTransform getAppUrlTransform() {
        return new AppUrlTransform();
    }

    /**
     * 经 {@link #getAppUrlTransform()} 转换后的请求地址
     */
    public String transformUrl(String url) {
        // Created on first use and then reused, so later overrides of getAppUrlTransform must be
        // in place before the first request.
        if (urlTransform == null) urlTransform = getAppUrlTransform();
        return urlTransform.onUrlTransform(url);
    }
}
