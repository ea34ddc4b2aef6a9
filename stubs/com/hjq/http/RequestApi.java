package com.hjq.http;

/**
 * Stand-in for the HTTP library (not served here): an Api's path on the server.
 */
public interface RequestApi {

    String getApi();
}
