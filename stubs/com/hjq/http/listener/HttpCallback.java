package com.hjq.http.listener;

/**
 * Stand-in for the HTTP library (not served here): hands both results on to its listener.
 */
public class HttpCallback<T> implements OnHttpListener<T> {

    private final OnHttpListener<T> listener;

    public HttpCallback(OnHttpListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onSucceed(T result) {
        listener.onSucceed(result);
    }

    @Override
    public void onFail(Exception e) {
        listener.onFail(e);
    }
}
