package com.weldarel.pro.Ym.http.api;

import com.hjq.http.RequestApi;

/**
 * Ends the login of the token the request carries.
 */
public class LoginOutApi implements RequestApi {

    @Override
    public String getApi() {
        return "api/user/logout";
    }
}
