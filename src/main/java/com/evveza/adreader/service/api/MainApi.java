package com.evveza.adreader.service.api;

import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests of the main screen: the seven-day sign-in state and prizes (action 116). The listener
 * gets the reply on the main thread.
 */
public class MainApi {

    public void getSevenSignConf(ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        String url = ActionUrl.getUrl(Util.getApp(), 116, params);
        ApiEngine.postFormASyncWithTag("main_seven_sign_conf", url, params, listener, true);
    }
}
