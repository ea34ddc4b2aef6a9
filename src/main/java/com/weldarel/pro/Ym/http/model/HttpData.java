package com.weldarel.pro.Ym.http.model;

/**
 * The server's answer: its payload under "data".
 */
public class HttpData<T> {

    private T data;

    public T getData() {
        return data;
    }
}
