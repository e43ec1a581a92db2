package com.evveza.adreader.service.api;

import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Reading configuration (action 16): the coin exchange for ad-free time with today's exchanges left,
 * and the user's coins. The listener gets the reply on the main thread.
 */
public class ReadApi {
    private static volatile ReadApi instance;

    public static ReadApi instance() {
        if (instance == null) {
            synchronized (ReadApi.class) {
                if (instance == null) {
                    instance = new ReadApi();
                }
            }
        }
        return instance;
    }

    public void getUserReadTaskConfig(ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        String url = ActionUrl.getUrl(Util.getApp(), 16, params);
        ApiEngine.postFormASyncWithTag("read_task_config", url, params, listener, true);
    }
}
