package com.weldarel.pro.Ym;

import android.app.Application;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.hjq.http.EasyConfig;

/**
 * Sets the API server from the "api.host" setting, and a saved token as header.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        EasyConfig.getInstance().setServer(System.getProperty("api.host", "https://api.app-host.example/"));
        String token = SPUtils.getInstance().getString("token");
        if (!TextUtils.isEmpty(token)) {
            EasyConfig.getInstance().addHeader("token", token);
        }
    }
}
