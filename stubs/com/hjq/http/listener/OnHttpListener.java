package com.hjq.http.listener;

/**
 * Stand-in for the HTTP library (not served here): receives a request's result on the main thread.
 */
public interface OnHttpListener<T> {

    void onSucceed(T result);

    void onFail(Exception e);
}
