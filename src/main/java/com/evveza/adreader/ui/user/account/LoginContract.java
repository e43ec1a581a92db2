/*
 * Splits the login flow in two: LoginActions for the object that performs login, binding, code
 * requests and logout, and LoginView for the screen that receives the outcomes.
 */
package com.evveza.adreader.ui.user.account;

import android.app.Activity;
import android.content.Context;

import com.evveza.data.ee.UserSaveInfo;

public interface LoginContract {

    interface LoginActions {
        void onActivityReady(Activity activity, boolean umengAvailable);
        void onLoginDialog(boolean isThirdPlatformLogin);
        void loginByPhone(String ecode, String pnumber);
        void sendPhoneCode(String phoneNumber);
        void startWechatLogin(boolean showLoading);
        void requestWechatCode2(boolean performBindToServer);
        void loginByWechat(String code);
        void bindWechat(String code);
        void loginByQq(String openid, String token);
        void bindPhone(String pcode, String pnumber);
        void bindPhoneWithToken(String token);
        void clearSession();
        void logout();
        void onResume();
        void release();
    }

    /**
     * AccountManagerActivity implements this side; its loginResult and loginFail post their view
     * updates to the UI thread through YYHandler rather than touching views directly.
     */
    interface LoginView {
        void loginResult(UserSaveInfo info, int markForLog);
        void loginFail(boolean fromLogin, int loginType, int code, String msg);
        void logoutResult(boolean success, int markForLog, String errMsg);
        void loading(boolean value);
        void phoneCode(boolean success, int markForLog, String errMsg);
        void switchLogin(Activity activity, boolean changeLoginType);
        void switchLoginDialog(Context context, boolean monitor);
        Activity getActivity();
    }
}
