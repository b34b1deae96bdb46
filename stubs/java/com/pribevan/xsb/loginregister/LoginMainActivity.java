/*
 * Stand-in for the maker's sign-in module (not part of this code): a plain screen that signs in
 * with a phone number and password against the API stand-in (POST account/login), hands the
 * account and session it receives to XSBCoreApplication, broadcasts the login locally
 * (XSBCoreApplication.ACTION_LOGIN) and returns RESULT_OK.
 */
package com.pribevan.xsb.loginregister;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.core.network.BaseTask;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.annotation.POST;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.Account;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_core_net.basebean.RT;
import com.pribevan.xsb_core_net.basebean.Session;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;

import java.util.HashMap;
import java.util.Map;

public class LoginMainActivity extends Activity {

    public interface Api {
        @POST("account/login")
        BaseTask<RT<LoginResponse>> login(Map<String, String> body);
    }

    public static class LoginResponse extends BaseResponse {
        public Account account;
        public Session session;
    }

    private EditText etPhone;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_main_activity);
        etPhone = findViewById(R.id.et_phone);
        etPassword = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> body = new HashMap<>();
                body.put("phone_number", etPhone.getText().toString().trim());
                body.put("password", etPassword.getText().toString());
                CreateTaskFactory.createTask(LoginMainActivity.this, CreateTaskFactory.createService(Api.class).login(body), 0);
            }
        });
    }

    @MvpNetResult
    public void loginSuccess(LoginResponse response) {
        XSBCoreApplication.getInstance().setLogin(response.account, response.session);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(XSBCoreApplication.ACTION_LOGIN));
        setResult(RESULT_OK);
        finish();
    }

    @MvpNetResult(isSuccess = false)
    public void loginFail(String message, int code) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
