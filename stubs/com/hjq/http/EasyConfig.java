package com.hjq.http;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the HTTP library (not served here): the server, and headers for every request.
 */
public final class EasyConfig {

    private static final EasyConfig INSTANCE = new EasyConfig();

    volatile String server;
    final Map<String, String> headers = new ConcurrentHashMap<>();

    public static EasyConfig getInstance() {
        return INSTANCE;
    }

    public EasyConfig setServer(String server) {
        this.server = server;
        return this;
    }

    public EasyConfig addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public EasyConfig removeHeader(String name) {
        headers.remove(name);
        return this;
    }
}
