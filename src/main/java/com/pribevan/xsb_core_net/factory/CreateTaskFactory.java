/*
 * Turns annotated service interfaces into request tasks, runs those tasks off the main thread, and
 * hands each outcome to a method on the calling object. createService returns a proxy whose
 * methods only build tasks. createTask adds the session header, runs the request on a shared pool,
 * parses the RT envelope, and posts the result to the main thread. There, the host is skipped if
 * it is finished or detached, the application hooks may consume the result, and otherwise the
 * matching @MvpNetResult method is invoked with the result values followed by any extra. Bodies of
 * tasks with cache mode AFTER are stored and reused when the network fails.
 */
package com.pribevan.xsb_core_net.factory;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.core.network.BaseTask;
import com.core.network.api.ApiCall;
import com.pribevan.xsb_core_net.annotation.GET;
import com.pribevan.xsb_core_net.annotation.MvpNetIsCache;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.annotation.POST;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.RT;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求入口：createService 生成接口实现，createTask 在子线程执行请求，
 * 在主线程把结果交给 host 的 {@link MvpNetResult} 方法
 */
public class CreateTaskFactory {
    /**
     * Codes for local failures: ERROR_NETWORK when neither a response nor a cached body is
     * available, ERROR_DATA when the body cannot be parsed into an RT.
     */
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_DATA = -2;
    /**
     * Cached pool: a new thread starts whenever no idle one is free, so concurrent requests do not
     * wait for each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Used to post results back to the main thread, where views and host handlers run.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** A task of a service method, with the cache mode of its {@link MvpNetIsCache}. */
    private static class ServiceTask<T> extends BaseTask<T> {
        final MvpNetIsCache.CacheMode cacheMode;

        ServiceTask(String method, String url, Object params, Type resultType, MvpNetIsCache.CacheMode cacheMode) {
            super(method, url, params, resultType);
            this.cacheMode = cacheMode;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T createService(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Object methods such as toString are invoked on the handler itself, since the
                // proxy has no target object.
                if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
                GET get = method.getAnnotation(GET.class);
                POST post = method.getAnnotation(POST.class);
                if (get == null && post == null) throw new IllegalArgumentException("no @GET or @POST on " + method);
                MvpNetIsCache cache = method.getAnnotation(MvpNetIsCache.class);
                // Requires a generic return type such as BaseTask<Foo>, whose first type argument
                // is passed to the task as its result type; a raw return type fails here with a
                // ClassCastException.
                Type resultType = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
                // GET wins if both annotations are present; the path goes through the
                // application's URL transform.
                String url = XSBCoreApplication.getInstance().transformUrl(get != null ? get.value() : post.value());
                // Only the first argument is used as params, and a method with no arguments sends
                // null; each call returns a new task and does not run it.
                return new ServiceTask<Object>(get != null ? "GET" : "POST", url, args == null || args.length == 0 ? null : args[0],
                        resultType, cache == null ? null : cache.cacheMode());
            }
        });
    }

    public static ApiCall createTask(Object host, BaseTask task, int requestCode) {
        return run(host, task, requestCode, new Object[0]);
    }

    public static ApiCall createTask(Object host, Object extra, BaseTask task, int requestCode) {
        // The extra is appended after the result values, so a success handler gets (data, extra)
        // and a failure handler gets (message, code, extra).
        return run(host, task, requestCode, new Object[]{extra});
    }

    private static ApiCall run(final Object host, final BaseTask task, final int requestCode, final Object[] extras) {
        final ApiCall call = new ApiCall();
        final XSBCoreApplication app = XSBCoreApplication.getInstance();
        // The session header is attached on the calling thread before the task is queued; requests
        // made while logged out go without it.
        if (app != null && app.isLogin()) task.addHeader("X-SESSION-ID", app.getSessionId().id);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Object[] args = execute(task);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // A one-element array is success ([data]) and a two-element one is failure
                        // ([message, code]); a call cancelled while the request ran gets no
                        // delivery and no hooks.
                        if (!call.isCanceled()) deliver(host, task, requestCode, args.length == 1, args, extras);
                    }
                });
            }
        });
        return call;
    }

    /** Runs the task: [data] on success, [message, code] on failure. */
    private static Object[] execute(BaseTask task) {
        // Only tasks built by createService can carry a cache mode; any other task never touches
        // the cache.
        boolean after = task instanceof ServiceTask && ((ServiceTask) task).cacheMode == MvpNetIsCache.CacheMode.AFTER;
        String body;
        try {
            body = task.request();
        } catch (IOException e) {
            // On a network error, an AFTER task falls back to the last body stored under its key,
            // which is then parsed as if it came from the server.
            body = after ? cache().getString(task.getKey(), null) : null;
            if (body == null) return new Object[]{"网络连接失败，请稍后重试", ERROR_NETWORK};
        }
        RT<?> rt;
        try {
            // A parse failure, or a result that is not an RT, is reported as ERROR_DATA.
            rt = (RT<?>) task.parse(body);
        } catch (RuntimeException e) {
            return new Object[]{"数据解析失败", ERROR_DATA};
        }
        if (rt == null) return new Object[]{"数据解析失败", ERROR_DATA};
        // A non-zero code is a failure carrying the server's message and code; for example, code 5
        // gives [message, 5].
        if (rt.code != 0) return new Object[]{rt.message, rt.code};
        // Only successful bodies are stored, so a failure never replaces cached data; a body read
        // back from the cache is written again unchanged.
        if (after) cache().edit().putString(task.getKey(), body).apply();
        return new Object[]{rt.data};
    }

    private static SharedPreferences cache() {
        return XSBCoreApplication.getInstance().getSharedPreferences("xsb_core_net_cache", Context.MODE_PRIVATE);
    }

    private static void deliver(Object host, BaseTask task, int requestCode, boolean isSuccess, Object[] result, Object[] extras) {
        // Results for an Activity that is finishing or destroyed, or for a Fragment no longer
        // added, are dropped before any hook runs.
        if (host instanceof Activity && (((Activity) host).isFinishing() || ((Activity) host).isDestroyed())) return;
        if (host instanceof Fragment && !((Fragment) host).isAdded()) return;
        // Result values come first, then extras; for example, a failure with one extra gives
        // [message, code, extra].
        List<Object> args = new ArrayList<>(Arrays.asList(result));
        args.addAll(Arrays.asList(extras));
        Object[] all = args.toArray();
        XSBCoreApplication app = XSBCoreApplication.getInstance();
        if (app != null) {
            if (app.isInterceptResponse(task, host, requestCode, isSuccess, all)) return;
            // On failure, result[0] is the message and result[1] the boxed code.
            if (!isSuccess && app.errorCodeIntercept((String) result[0], (Integer) result[1])) return;
        }
        Method handler = findHandler(host.getClass(), requestCode, isSuccess);
        // With no annotated method for this code and outcome, the result is dropped silently.
        if (handler == null) return;
        // Pads with nulls or truncates to the handler's parameter count, so a handler declared as
        // (data) ignores the extra; types are not checked, and a mismatch makes invoke throw.
        Object[] params = Arrays.copyOf(all, handler.getParameterTypes().length);
        try {
            handler.invoke(host, params);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // The handler's own exception is rethrown on the main thread, unwrapped when it is
            // unchecked.
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        }
    }

    /** The handler for (code, success) of the most derived class that declares one. */
    private static Method findHandler(Class<?> type, int requestCode, boolean isSuccess) {
        // Searches from the host's class up to, but not including, Object; within one class the
        // first matching declared method wins, and reflection defines no order among them.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                MvpNetResult r = m.getAnnotation(MvpNetResult.class);
                if (r != null && r.netRequestCode() == requestCode && r.isSuccess() == isSuccess) {
                    // Lets private handlers be called; the search is repeated on every delivery,
                    // with nothing cached.
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        return null;
    }
}
