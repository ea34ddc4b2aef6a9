package com.weldarel.pro.Ym.http.api;

import com.hjq.http.RequestApi;

/**
 * Sends a login code to the phone by SMS.
 */
public class GetCodeApi implements RequestApi {

    private String phone;

    @Override
    public String getApi() {
        return "api/sms/send";
    }

    public GetCodeApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public static class Bean {
    }
}
