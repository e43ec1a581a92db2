package com.evveza.adreader.ui.user.login;

import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.ui.mvp.YLModel;
import com.evveza.common.util.Util;

import java.util.HashMap;

/**
 * Sends the signed-in Google or Facebook account to the server (actions 121 and 122), which
 * answers with the app's user.
 */
public class NewLoginModel extends YLModel<NewLoginPresenter> {
    static final String TAG_GOOGLE = "login_google";
    static final String TAG_FACEBOOK = "login_facebook";

    public void loginByGoogle(String openId, String email, String nickName, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("openId", openId == null ? "" : openId);
        params.put("email", email == null ? "" : email);
        params.put("nickName", nickName == null ? "" : nickName);
        send(TAG_GOOGLE, 121, params, listener);
    }

    public void loginByFacebook(String openId, String token, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("openId", openId == null ? "" : openId);
        params.put("token", token == null ? "" : token);
        send(TAG_FACEBOOK, 122, params, listener);
    }

    private void send(String tag, int action, HashMap<String, String> params, ApiListener listener) {
        // A new request of the same kind replaces one still running.
        HttpEngine.getInstance().cancel(tag);
        String url = ActionUrl.getUrl(Util.getApp(), action, params);
        ApiEngine.postFormASyncWithTag(tag, url, params, listener, true);
    }
}
