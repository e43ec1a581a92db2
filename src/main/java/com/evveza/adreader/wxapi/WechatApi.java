package com.evveza.adreader.wxapi;

import com.evveza.common.YYLog;

/**
 * The app's side of WeChat login. A code request names a state (the login or the bind tag) that
 * WeChat hands back with the code, so the answer reaches the flow that asked. The WeChat OpenSDK
 * is not part of this build, so no request reaches WeChat; callers get here only when the WeChat
 * app is installed.
 */
public final class WechatApi {
    private static final String TAG = "WechatApi";
    private static final WechatApi INSTANCE = new WechatApi();

    private WechatApi() {
    }

    public static WechatApi getInstance() {
        return INSTANCE;
    }

    public void requestWechatCode(String state) {
        YYLog.logE(TAG, "WeChat code request (" + state + ") not sent: WeChat SDK not available");
    }
}
