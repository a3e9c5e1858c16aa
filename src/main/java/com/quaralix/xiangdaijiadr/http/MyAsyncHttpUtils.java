/*
 * Sends GET and POST requests asynchronously through one AsyncHttpClient that every caller shares,
 * and hands each reply to the caller's handler. Each call builds a new header array. It holds
 * fixed app-type and device-type values, the device serial when one was found, and the
 * token/secret pair read from preferences at that moment. The proxy is applied once, when the
 * class loads, from the JVM's http.proxyHost and http.proxyPort properties.
 */
package com.quaralix.xiangdaijiadr.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.quaralix.xiangdaijiadr.utils.MyApp;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Asynchronous requests on one shared client. They carry the same headers as MyHttpUtils, with
 * the session read from the "user" preferences at each request, so a new log-in applies at once.
 * The client goes through the device's HTTP proxy when one is set.
 */
public class MyAsyncHttpUtils {
    private static final AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Read once when the class loads, so the same deviceno header is sent for the life of the
     * process. When it is null, the header is left out.
     */
    private static final String serialNumber = MyHttpUtils.getSerialNumber();

    static {
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        // Both properties must be present and non-empty. Otherwise the client connects directly.
        if (proxyHost != null && !proxyHost.isEmpty() && proxyPort != null && !proxyPort.isEmpty()) {
            client.setProxy(proxyHost, Integer.parseInt(proxyPort));
        }
    }

    public static void get(String url, ResponseHandlerInterface handler) {
        // No Android context is passed. The headers are rebuilt for this request, and the handler
        // receives the reply or the failure.
        client.get(null, url, getHeaders(), null, handler);
    }

    public static void post(String url, ResponseHandlerInterface handler) {
        // Delegates with null params, so the POST goes out with no body parameters.
        post(url, null, handler);
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.post(null, url, getHeaders(), params, null, handler);
    }

    private static Header[] getHeaders() {
        // Preferences are read on every request rather than cached. This relies on
        // MyApp.getInstance() returning a usable context whenever a request is made.
        SharedPreferences preferences = MyApp.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE);
        List<Header> headers = new ArrayList<>();
        headers.add(new BasicHeader("appType", "1"));
        if (serialNumber != null) {
            headers.add(new BasicHeader("deviceno", serialNumber));
        }
        headers.add(new BasicHeader("devicetype", "1"));
        String token = preferences.getString("token", null);
        // The secret is stored under the key "sercet", so this read must use that exact key.
        String secret = preferences.getString("sercet", null);
        // Token and secret are sent only as a pair. If either stored value is missing, neither
        // header is added and the request goes out without a session.
        if (token != null && secret != null) {
            headers.add(new BasicHeader("token", token));
            headers.add(new BasicHeader("secret", secret));
        }
        return headers.toArray(new Header[0]);
    }
}
