/*
 * Drives the account screens' network actions (phone, WeChat and QQ login, WeChat and phone
 * binding, logout and SMS code sending) and reports results through LoginContract.LoginView. Login
 * and bind entry points build a parameter map, passing phone values through PhoneCrypto first, and
 * hand it to requestLogin with an action id and a cancel tag. requestLogin posts the form and maps
 * the action id to the login type the view receives. The requestInFlight flag, shared by
 * requestLogin and logout, drops a second call until the first one's callback clears it. release()
 * clears the session and cancels the last tagged request.
 */
package com.evveza.adreader.ui.user.account;

import android.app.Activity;

import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.context.CoroutineExecutor;
import com.lrz.multi.MultiData;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.user.account.session.LoginFlow;
import com.evveza.adreader.util.AdUtils;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.util.PhoneCrypto;
import com.evveza.adreader.util.config.AppInfoHolder;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.adreader.wxapi.WechatApi;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYLog;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;
import com.evveza.data.conf.TaskCenter;
import com.evveza.data.ee.UserSaveInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginPresenter implements LoginContract.LoginActions {
    /**
     * Receives results; the requestLogin and logout callbacks test it for null before reporting.
     */
    private LoginContract.LoginView view;
    /**
     * Optional flow object: onResume forwards to it, and clearSession releases it and drops the
     * reference.
     */
    private LoginFlow session;
    /**
     * Holds only the most recent tag, so release() cancels that one request and not earlier tags.
     */
    private String requestTag;
    private boolean submitting;
    /**
     * umengReady gates startWechatLogin when showLoading is true and is reset by clearSession;
     * pending is cleared when a login request completes either way.
     */
    protected boolean umengReady, pending;
    /**
     * Set by requestLogin and logout and cleared in both callbacks of each, so while one of those
     * requests is outstanding, further calls to either return at once; sendPhoneCode does not use
     * it.
     */
    boolean requestInFlight;

    public LoginPresenter(LoginContract.LoginView view) {
        this.view = view;
    }

    @Override
    public void onActivityReady(Activity activity, boolean umengAvailable) {

    }

    @Override
    public void onLoginDialog(boolean isThirdPlatformLogin) {

    }

    /**
     * Posts a login or bind form for action id type under tag. Both callbacks reset
     * requestInFlight and pending first, so a later request can run even when the view is gone.
     */
    private void requestLogin(HashMap params, int type, String tag) {
        if (requestInFlight) {
            return;
        }
        requestInFlight = true;
        // requestTag is set to the tag this request is posted under, so release() cancels it.
        requestTag = tag;
        // Drops any earlier request still queued under the same tag before the new one is posted.
        HttpEngine.getInstance().cancel(tag);
        // The URL is built from the action id and from the same params map that is posted as the
        // form body.
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), type, params);
        if (view != null) {
            view.loading(true);
        }
        // Captured for the elapsed-time log written when the response arrives.
        long startTime = System.currentTimeMillis();
        ApiEngine.postFormASyncWithTag(tag, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                YYLog.logE("login", "onResult time=" + (System.currentTimeMillis() - startTime));

                requestInFlight = false;
                pending = false;
                // With no view the callback returns before clearSession, so the session stays in
                // place.
                if (view == null) {
                    return;
                }
                view.loading(false);
                // Code 0 means success: the data is parsed to UserSaveInfo and only a non-null
                // result reaches loginResult, but the VIP refresh and session clear below still
                // run.
                if (response.getCode() == 0) {
                    UserSaveInfo userSaveInfo = DensityUtil2.fromJson(response.getData(), UserSaveInfo.class);
                    if (userSaveInfo != null) {
                        view.loginResult(userSaveInfo, mapLoginType(type));
                    }
                    // Only the token phone bind (action 71) records its login here, with value 3,
                    // on the main dispatcher; the other login entry points record theirs before
                    // the request is sent.
                    if (type == 71) {
                        CoroutineExecutor.execute(Dispatcher.MAIN, () -> MultiData.INSTANCE.get(TaskCenter.class).recordLogin(3));

                    }


                    UserApi.instance().getUserVipInfo(EvveZaApplication.getContext(), 0, null);

                } else {
                    // The first argument true marks a server-side rejection; the transport failure
                    // path below passes false.
                    view.loginFail(true, mapLoginType(type), response.getCode(), response.getMsg());
                }
                clearSession();
            }

            @Override
            public void onFailure(int code, String message) {
                pending = false;
                requestInFlight = false;
                if (view != null) {
                    view.loading(false);

                    final int statusCode = code;
                    String tips;
                    // Code -1 replaces the message with the no-network string; any other code
                    // passes the transport message through unchanged.
                    if (statusCode == -1) {
                        tips = Util.getApp().getResources().getString(R.string.no_network_current);
                    } else {
                        tips = message;
                    }

                    view.loginFail(false, mapLoginType(type), code, tips);
                }
                clearSession();
            }
        }, true);
    }

    /**
     * Picks the dialog variant when showLoading is true and the plain switch otherwise; nothing
     * happens without a view.
     */
    private void switchLogin(Activity activity, boolean showLoading, boolean performClick) {
        if (view != null) {
            if (showLoading) {
                view.switchLoginDialog(activity, performClick);
            } else {
                view.switchLogin(activity, performClick);
            }
        }
    }

    @Override
    public void startWechatLogin(boolean showLoading) {
        // Checks run in order: fast double tap, network, then the click is reported, then the
        // WeChat app must be installed. Only the network check shows a toast; the others return
        // silently.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (!Util.Network.isConnected()) {
            ToastUtil.showToast(EvveZaApplication.getContext(), Util.getApp().getResources().getString(R.string.no_network_current), 0);
            return;
        }

        HashMap<String, String> lables = new HashMap<>();
        lables.put("pageType", "1");
        StatisticsManager.getInstance().report("35-1-3", "click", StatisticsManager.getInstance().buildParams(0, "", lables));

        final EvveZaApplication app = EvveZaApplication.getInstance();
        boolean appAvailable = AdUtils.isAppInstalled(app, "com.tencent.mm");
        if (!appAvailable) {
            return;
        }

        // With showLoading set, login also waits for umengReady; without it this check is skipped.
        if (showLoading && !umengReady) {
            return;
        }

        EvveZaApplication.getInstance().setHideOpenAd(true);

        // true selects the login tag rather than the bind tag in requestWechatCode2.
        requestWechatCode2(true);
    }

    @Override
    public void logout() {
        // Shares requestInFlight with requestLogin, so logout is ignored while a login or bind is
        // pending, and the reverse.
        if (requestInFlight) {
            return;
        }
        requestInFlight = true;
        requestTag = "logout";
        HttpEngine.getInstance().cancel(requestTag);

        HashMap<String, String> params = new HashMap<>();
        // Both tid and oaid carry the same device id.
        params.put("tid", AppInfoHolder.getInstance().getDeviceInfo().getDeviceId());
        params.put("oaid", AppInfoHolder.getInstance().getDeviceInfo().getDeviceId());

        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 60, params);

        if (view != null) {
            view.loading(true);
        }

        ApiEngine.postFormASyncWithTag(requestTag, url, params, new ApiListener() {
            @Override
            public void onFailure(int code, String message) {
                requestInFlight = false;
                if (view == null) {
                    return;
                }
                view.loading(false);
                // Every transport failure shows the no-network string whatever the code, though
                // the code itself is still passed to the view.
                view.logoutResult(false, code, Util.getApp().getResources().getString(R.string.no_network_current));
            }

            @Override
            public void onResponse(ApiResponse response) {
                requestInFlight = false;
                if (view == null) {
                    return;
                }
                view.loading(false);
                if (response.getCode() == 0) {
                    UserSaveInfo info = DensityUtil2.fromJson(response.getData(), UserSaveInfo.class);
                    // On success the returned user record is stored as the current login with type
                    // 400.
                    AppSettingsCache.saveUserLogin(info, 400);
                    view.logoutResult(true, 0, "");

                } else {
                    view.logoutResult(false, response.getCode(), response.getMsg());
                }
            }
        }, true);
    }


    @Override
    public void loginByPhone(String ecode, String pnumber) {
        // Both the SMS code and the phone number are encrypted before sending. The login is
        // recorded with value 0 before the request, so it is counted even if the request fails or
        // requestInFlight drops it.
        HashMap params = new HashMap();
        String enumber = PhoneCrypto.encrypt(EvveZaApplication.getContext(), pnumber);
        params.put("pcode", PhoneCrypto.encrypt(EvveZaApplication.getContext(), ecode));
        params.put("phone", enumber);

        MultiData.INSTANCE.get(TaskCenter.class).recordLogin(0);

        requestLogin(params, 64, "account_manager_phone_login");
    }

    @Override
    public void bindWechat(String code) {
        // WeChat bind (action 17) sends the code unencrypted and records no login.
        HashMap params = new HashMap();
        params.put("code", code);
        requestLogin(params, 17, "account_manager_wechat_bind");
    }

    @Override
    public void bindPhone(String pcode, String pnumber) {
        HashMap params = new HashMap();
        String ecode = PhoneCrypto.encrypt(EvveZaApplication.getContext(), pcode);
        String enumber = PhoneCrypto.encrypt(EvveZaApplication.getContext(), pnumber);
        params.put("pcode", ecode);
        params.put("phone", enumber);
        requestLogin(params, 65, "account_manager_phone_bind");
    }

    @Override
    public void clearSession() {
        // Repeat calls release the session only once, since it is nulled, while umengReady returns
        // to false on every call.
        if (session != null) {
            session.release();
            session = null;
        }
        umengReady = false;
    }

    @Override
    public void loginByQq(String openid, String token) {
        HashMap params = new HashMap();
        params.put("openId", openid);
        params.put("token", token);

        // QQ login records value 2 before sending openId and token under action 66.
        MultiData.INSTANCE.get(TaskCenter.class).recordLogin(2);

        requestLogin(params, 66, "account_qq_login");
    }

    @Override
    public void bindPhoneWithToken(String token) {
        HashMap params = new HashMap();
        // Bind by token uses action 71 and the phone bind's cancel tag, so starting either cancels
        // a queued request of the other.
        params.put("token", token);
        requestLogin(params, 71, "account_manager_phone_bind");
    }

    @Override
    public void requestWechatCode2(boolean performBindToServer) {
        // true sends the login tag and false the bind tag to WechatApi's code request.
        WechatApi.getInstance().requestWechatCode(performBindToServer ? "account_manager_wechat_login" : "account_manager_wechat_bind");
    }

    @Override
    public void loginByWechat(String code) {
        HashMap params = new HashMap();
        params.put("code", code);

        // WeChat login records value 1, then posts action 9, which mapLoginType reports as type 2.
        MultiData.INSTANCE.get(TaskCenter.class).recordLogin(1);
        requestLogin(params, 9, "account_manager_wechat_login");
    }

    /**
     * 发送手机验证码
     */
    @Override
    public void sendPhoneCode(String phoneNumber) {
        // Does not touch requestInFlight, so a code can be requested while a login is pending. It
        // does reassign requestTag, so release() then cancels this request rather than the login.
        requestTag = "phoneCode";
        HttpEngine.getInstance().cancel(requestTag);

        String enumber = PhoneCrypto.encrypt(EvveZaApplication.getContext(), phoneNumber);
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", enumber);

        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 63, params);

        ApiEngine.postFormASyncWithTag(requestTag, url, params, new ApiListener() {
            @Override
            public void onFailure(int code, String message) {
                view.loading(false);
                if (view == null) {
                    return;
                }
                view.phoneCode(false, code, Util.getApp().getResources().getString(R.string.no_network_current));
            }

            @Override
            public void onResponse(ApiResponse response) {
                if (view == null) {
                    return;
                }
                // Code 0 reports the fixed sent message; any other code passes the server message
                // through.
                if (response.getCode() == 0) {
                    view.phoneCode(true, 0, "验证码已发送成功，请注意查收！");
                } else {
                    view.phoneCode(false, response.getCode(), response.getMsg());
                }
            }
        }, true);
    }

    @Override
    public void onResume() {
        // Forwards resume only while a session is held.
        if (session != null) {
            session.onResume();
        }
    }


    @Override
    public void release() {
        // Clears the session first, then cancels; requestInFlight is not reset here.
        clearSession();
        if (requestTag != null) {
            HttpEngine.getInstance().cancel(requestTag);
        }
    }

    private void setTimeout(int timeout) {

    }

    // Maps a request action id to the login type reported to the view.
    private int mapLoginType(int loginType) {
        // For example action 9 (WeChat login) gives 2 and 71 gives 7, while phone login's 64 and
        // any unlisted id fall to 0.
        switch (loginType) {
            case 9:
                return 2;
            case 17:
                return 3;
            case 71:
                return 7;
            case 65:
                return 1;
            case 66:
                return 4;
            default:
                return 0;
        }
    }

    private void handleJson(JSONObject jsonObject) {

    }

    private void showError(String err, String msg, boolean timeout) {
    }

}
