package com.weldarel.pro.Ym.http.api;

import com.hjq.http.RequestApi;

/**
 * The profile of the user whose token the request carries.
 */
public class GetUserInfoApi implements RequestApi {

    @Override
    public String getApi() {
        return "api/user/info";
    }

    public static class Bean {

        private String phone;

        public String getPhone() {
            return phone;
        }
    }
}
