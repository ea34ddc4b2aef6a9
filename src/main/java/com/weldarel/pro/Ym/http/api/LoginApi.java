package com.weldarel.pro.Ym.http.api;

import com.hjq.http.RequestApi;

/**
 * Logs in with the phone and the code sent to it; answers the token as cache_key.
 */
public class LoginApi implements RequestApi {

    private String code;
    private String phone;

    @Override
    public String getApi() {
        return "api/user/login";
    }

    public LoginApi setCode(String code) {
        this.code = code;
        return this;
    }

    public LoginApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public static class Bean {

        private String cache_key;

        public String getCache_key() {
            return cache_key;
        }
    }
}
