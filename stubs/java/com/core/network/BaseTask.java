/*
 * Stand-in for the maker's network core (com.core.network, not published): one HTTP request with
 * HttpURLConnection whose JSON answer fastjson parses into the task's result type.
 */
package com.core.network;

import com.alibaba.fastjson.JSON;
import com.zjrb.network.NetworkSdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class BaseTask<T> {
    private final String method;
    private final String url;
    private final Object params;
    private final Type resultType;
    private final Map<String, String> headers = new LinkedHashMap<>();

    /**
     * @param method     "GET" (params in the query) or "POST" (params as a JSON body)
     * @param params     a bean or a map, may be null
     * @param resultType the type the answer is parsed into
     */
    public BaseTask(String method, String url, Object params, Type resultType) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.resultType = resultType;
    }

    public BaseTask<T> addHeader(String name, String value) {
        if (value != null) headers.put(name, value);
        return this;
    }

    /** Url and parameters: the same for the same request. */
    public String getKey() {
        return method + " " + url + " " + (params == null ? "" : JSON.toJSONString(params));
    }

    /** Sends the request and answers the body (blocking). */
    public String request() throws IOException {
        boolean get = !"POST".equals(method);
        String query = get ? query() : "";
        String full = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        HttpURLConnection c = (HttpURLConnection) new URL(full).openConnection();
        try {
            c.setConnectTimeout(10000);
            c.setReadTimeout(15000);
            c.setRequestMethod(get ? "GET" : "POST");
            for (Map.Entry<String, String> h : NetworkSdk.headers().entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
            for (Map.Entry<String, String> h : headers.entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
            if (!get) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                OutputStream out = c.getOutputStream();
                out.write((params == null ? "{}" : JSON.toJSONString(params)).getBytes("UTF-8"));
                out.close();
            }
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + c.getResponseCode());
            InputStream in = c.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) body.write(b, 0, n);
            in.close();
            return body.toString("UTF-8");
        } finally {
            c.disconnect();
        }
    }

    /** Parses an answer body into the result type. */
    public T parse(String body) {
        return JSON.parseObject(body, resultType);
    }

    private String query() throws IOException {
        if (params == null) return "";
        Object o = params instanceof Map ? params : JSON.toJSON(params);
        if (!(o instanceof Map)) return "";
        StringBuilder b = new StringBuilder();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
            if (e.getValue() == null) continue;
            Object v = e.getValue();
            String text = v instanceof Map || v instanceof Iterable ? JSON.toJSONString(v) : String.valueOf(v);
            if (b.length() > 0) b.append('&');
            b.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=').append(URLEncoder.encode(text, "UTF-8"));
        }
        return b.toString();
    }
}
