package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.util.Util;
import com.evveza.data.conf.UserConfigKey;
import com.lrz.multi.MultiData;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's basic configuration (action 35): tabs, links, switches and whether messages newer than
 * the last one seen exist. The listener gets the reply on the main thread.
 */
public class AppApi {
    private static volatile AppApi instance;

    public static AppApi instance() {
        if (instance == null) {
            synchronized (AppApi.class) {
                if (instance == null) {
                    instance = new AppApi();
                }
            }
        }
        return instance;
    }

    public void getAppInfo(Context context, ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("certCode", "");
        params.put("certMd5", "");
        params.put("msgId", String.valueOf(MultiData.INSTANCE.get(UserConfigKey.class).getMsgId()));
        String url = ActionUrl.getUrl(context != null ? context : Util.getApp(), 35, params);
        ApiEngine.postFormASyncWithTag("app_info", url, params, listener, true);
    }
}
