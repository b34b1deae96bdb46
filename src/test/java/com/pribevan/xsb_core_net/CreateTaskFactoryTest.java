/*
 * Checks how CreateTaskFactory routes the answer of a service call to a host's handler methods. A
 * method annotated @MvpNetResult is picked by its netRequestCode and isSuccess, and is called with
 * the response, or with the failure message and code, followed by any extra argument passed to
 * createTask. Each test starts the local ApiServer on port 8087, builds the service with
 * createService, and polls calls through Await, since every handler appends its arguments there.
 * The cases are: a subclass handler replacing the base one for the same code, cancellation,
 * answering from cache once the server is stopped, and a session kept after signing in.
 */
package com.pribevan.xsb_core_net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.core.network.api.ApiCall;
import com.pribevan.server.ApiServer;
import com.pribevan.Await;
import com.pribevan.xsb.loginregister.LoginMainActivity;
import com.pribevan.xsb.loginregister.R;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.pribevan.xsb_main.AppService;
import com.pribevan.xsb_main.bean.HomeConfigResponse;
import com.pribevan.xsb_main.bean.MainFunctionSwitcherResponse;
import com.xsb.bean.SignedBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreateTaskFactoryTest {

    /**
     * Declares a success handler for code 6 that the derived class also declares; the tests expect
     * only the derived one to run.
     */
    static class BaseHost {
        final List<Object[]> calls = new ArrayList<>();

        @MvpNetResult(netRequestCode = 6)
        public void homeConfig(HomeConfigResponse response, boolean cache) {
            calls.add(new Object[]{"base"});
        }
    }

    static class Host extends BaseHost {
        /**
         * The handlers are protected or package-private and are still reached, so the lookup is
         * not limited to public methods.
         */
        @MvpNetResult(netRequestCode = 6)
        protected void homeConfigDerived(HomeConfigResponse response, boolean cache) {
            calls.add(new Object[]{response, cache});
        }

        @MvpNetResult(netRequestCode = 5)
        void switchers(MainFunctionSwitcherResponse response) {
            calls.add(new Object[]{response});
        }

        @MvpNetResult(netRequestCode = 1)
        void signed(SignedBean bean) {
            calls.add(new Object[]{bean});
        }

        @MvpNetResult(isSuccess = false, netRequestCode = 5)
        void switchersFail(String message, int code) {
            calls.add(new Object[]{message, code});
        }

        /**
         * This failure handler for code 1 takes the extra as a third parameter; the one for code 5
         * stops at the code.
         */
        @MvpNetResult(isSuccess = false, netRequestCode = 1)
        void fail(String message, int code, String extra) {
            calls.add(new Object[]{message, code, extra});
        }
    }

    private final Host host = new Host();
    private AppService service;

    @Before
    public void setUp() throws Exception {
        ApiServer.start(8087);
        service = CreateTaskFactory.createService(AppService.class);
    }


    /**
     * Polls until at least the given number of handler calls has been recorded.
     */
    private void await(int calls) {
        Await.until(() -> host.calls.size() >= calls);
    }

    @Test
    public void successReachesMostDerivedHandlerWithExtra() {
        // The extra argument true arrives as the handler's second parameter.
        CreateTaskFactory.createTask(host, true, service.getHomeConfig(), 6);
        await(1);
        HomeConfigResponse response = (HomeConfigResponse) host.calls.get(0)[0];
        assertEquals("/webChannels/tabs", android.net.Uri.parse(response.config_json.get(0).url).getPath());
        assertEquals(true, host.calls.get(0)[1]);
        // Exactly one entry, so the base class's handler for the same code did not also run.
        assertEquals(1, host.calls.size());
    }

    @Test
    public void cancelledResultIsNotDelivered() {
        ApiCall cancelled = CreateTaskFactory.createTask(host, true, service.getHomeConfig(), 6);
        // Cancelled at once, before its answer can arrive.
        cancelled.cancel();
        CreateTaskFactory.createTask(host, service.getFunctionSwitchers(), 5);
        await(1);
        // Waits another 500 ms of wall time, so a late delivery of the cancelled call would show
        // in the count.
        long end = System.currentTimeMillis() + 500;
        Await.until(() -> System.currentTimeMillis() > end);
        assertEquals(1, host.calls.size());
        assertTrue(host.calls.get(0)[0] instanceof MainFunctionSwitcherResponse);
    }

    @Test
    public void afterCacheAnswersWhenServerIsDown() throws Exception {
        // This first answer has to come from the server, so that the same call has something
        // cached.
        CreateTaskFactory.createTask(host, service.getFunctionSwitchers(), 5);
        await(1);
        ApiServer.stop();
        // With the server stopped, this repeat call is answered from the cache and reaches the
        // success handler with a response whose app_feature is set.
        CreateTaskFactory.createTask(host, service.getFunctionSwitchers(), 5);
        await(2);
        // getSign has nothing cached, so the failure handler receives the network error code and
        // "no cache" as its extra.
        CreateTaskFactory.createTask(host, "no cache", service.getSign(), 1);
        await(3);
        assertNotNull(((MainFunctionSwitcherResponse) host.calls.get(1)[0]).app_feature);
        assertEquals(CreateTaskFactory.ERROR_NETWORK, host.calls.get(2)[1]);
    }

    @Test
    public void signInKeepsSessionForLaterRequests() {
        XSBCoreApplication app = XSBCoreApplication.getInstance();
        // The test expects no signed-in user at this point, so the later sign requests depend on
        // the login below.
        assertFalse(app.isLogin());
        Activity login = Robolectric.buildActivity(LoginMainActivity.class, new Intent()).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishes itself once the sign-in answer arrives.
        Await.until(login::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
        assertTrue(app.isLogin());
        assertEquals("浦江读者", app.getAccount().nick_name);
        // The session from the sign-in is sent with later requests, so this sign reaches the
        // success handler.
        CreateTaskFactory.createTask(host, service.getSign(), 1);
        await(1);
        assertTrue(host.calls.get(0)[0] instanceof SignedBean);
        // a server error reaches the failure handler with its message, code and the extra
        CreateTaskFactory.createTask(host, "extra", service.getSign(), 1);
        await(2);
        // A second sign with the same session is refused by the server with code 10002 and the
        // message it sends.
        assertEquals("今天已经签到过了", host.calls.get(1)[0]);
        assertEquals(10002, host.calls.get(1)[1]);
        assertEquals("extra", host.calls.get(1)[2]);
    }
}
