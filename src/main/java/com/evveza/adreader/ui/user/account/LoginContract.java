package com.evveza.adreader.ui.user.account;

import android.app.Activity;
import android.content.Context;

import com.evveza.data.ee.UserSaveInfo;

/**
 * Pairs the actions a login presenter offers with the callbacks the screen implements.
 */
public interface LoginContract {

    interface LoginActions {
        void switchLoginMode(Activity activity, boolean hidePhoneLogin);
        void onAgreementChanged(boolean checked);
        void loginByPhone(String phone, String captcha);
        void loginByAccount(String username, String password);
        void sendPhoneCode(String phone);
        void setLoadingState(boolean value);
        void loginWithGoogle();
        void bindPhoneNumber(String phone, String captcha);
        void bindGoogle(String token);
        void startWechatLogin();
        void bindWechat(String code);
        void release();
        void logout(String from);
        void onResume();
        void onPrivacyChecked(boolean isPrivacyChecked);
    }

    /**
     * AccountManagerActivity posts loginResult and loginFail to the UI thread before touching
     * views.
     */
    interface LoginView {
        /**
         * The int is the login type; mapLoginType turns it into an event code.
         */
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
