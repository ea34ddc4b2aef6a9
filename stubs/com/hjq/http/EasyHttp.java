/*
 * The owner argument is ignored here. The library ties each request to that owner's lifecycle;
 * here every request instead runs on a new thread and is never cancelled.
 */
package com.hjq.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.hjq.http.listener.HttpCallback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the HTTP library (not served here): asks on its own thread, a POST with the Api's
 * fields as JSON, and hands the parsed answer or the server's error text to the main thread.
 */
public final class EasyHttp {

    private static final Gson GSON = new Gson();

    private final String method;
    private RequestApi api;

    private EasyHttp(String method) {
        this.method = method;
    }

    public static EasyHttp get(Object owner) {
        return new EasyHttp("GET");
    }

    public static EasyHttp post(Object owner) {
        return new EasyHttp("POST");
    }

    public EasyHttp api(RequestApi api) {
        this.api = api;
        return this;
    }

    public <T> void request(HttpCallback<T> callback) {
        Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                T result = GSON.fromJson(call(), type);
                main.post(() -> callback.onSucceed(result));
            } catch (Exception e) {
                main.post(() -> callback.onFail(e));
            }
        }).start();
    }

    private String call() throws IOException {
        URL url = new URL(EasyConfig.getInstance().server + api.getApi());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        EasyConfig.getInstance().headers.forEach(connection::setRequestProperty);
        if (method.equals("POST")) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.getOutputStream().write(GSON.toJson(api).getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        String body = new String((status < 400 ? connection.getInputStream() : connection.getErrorStream())
                .readAllBytes(), StandardCharsets.UTF_8);
        if (status >= 400) {
            // An error status becomes an IOException whose message is the response body, so onFail
            // receives the server's text.
            throw new IOException(body);
        }
        return body;
    }
}
