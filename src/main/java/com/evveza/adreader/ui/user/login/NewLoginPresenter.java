package com.evveza.adreader.ui.user.login;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.user.account.LoginConstants;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.common.YYLog;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.ui.mvp.YLPresenter;
import com.evveza.common.util.Util;
import com.evveza.data.ee.UserSaveInfo;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;

/**
 * Signs in with Google or Facebook, then logs the account in on the server. The screen gets the
 * server's user through onLoginSuccess, with request type 8 (Google) or 9 (Facebook).
 */
public class NewLoginPresenter extends YLPresenter<NewLoginActivity, NewLoginModel> {
    private static final String TAG = "NewLoginPresenter";
    /**
     * The screen's onActivityResult hands the result of this request code to handleGoogleSignIn.
     */
    static final int REQUEST_GOOGLE_SIGN_IN = 201;

    public void loginWithGoogle() {
        if (ui == null) {
            return;
        }
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        Intent intent = GoogleSignIn.getClient(ui, options).getSignInIntent();
        try {
            ui.startActivityForResult(intent, REQUEST_GOOGLE_SIGN_IN);
        } catch (ActivityNotFoundException e) {
            YYLog.logE(TAG, "google sign in unavailable: " + e.getMessage());
            ToastUtil.showToast(Util.getApp(), R.string.load_error, Toast.LENGTH_SHORT);
        }
    }

    /**
     * A failed or cancelled sign-in ends here; the screen has already shown its toast.
     */
    public void handleGoogleSignIn(Task<GoogleSignInAccount> task) {
        GoogleSignInAccount account;
        try {
            account = task.getResult(ApiException.class);
        } catch (ApiException e) {
            YYLog.logE(TAG, "google sign in failed: " + e.getStatusCode());
            return;
        }
        if (account == null || ui == null) {
            return;
        }
        ui.showLoading();
        model.loginByGoogle(account.getId(), account.getEmail(), account.getDisplayName(),
                new LoginListener(LoginConstants.TYPE_CODE_8));
    }

    public void loginWithFacebook() {
        if (ui == null) {
            return;
        }
        LoginManager.getInstance().registerCallback(LoginCallbackManager.getInstance().getCallbackManager(),
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        if (ui == null || result.getAccessToken() == null) {
                            return;
                        }
                        ui.showLoading();
                        model.loginByFacebook(result.getAccessToken().getUserId(), result.getAccessToken().getToken(),
                                new LoginListener(LoginConstants.TYPE_CODE_9));
                    }

                    @Override
                    public void onCancel() {
                        ToastUtil.showToastRes(Util.getApp(), R.string.cancel_login, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        YYLog.logE(TAG, "facebook login failed: " + error.getMessage());
                        ToastUtil.showToast(Util.getApp(), R.string.load_error, Toast.LENGTH_SHORT);
                    }
                });
        LoginManager.getInstance().logInWithReadPermissions(ui, Arrays.asList("public_profile", "email"));
    }

    /**
     * Hands the server's user to the screen; any failure hides the loading and shows a toast.
     */
    private class LoginListener implements ApiListener {
        private final int loginReqType;

        LoginListener(int loginReqType) {
            this.loginReqType = loginReqType;
        }

        @Override
        public void onResponse(ApiResponse response) {
            if (ui == null) {
                return;
            }
            UserSaveInfo userInfo = response.getCode() == 0
                    ? DensityUtil2.fromJson(response.getData(), UserSaveInfo.class) : null;
            if (userInfo == null) {
                onLoginFailed(response.getMsg());
                return;
            }
            ui.onLoginSuccess(userInfo, loginReqType);
        }

        @Override
        public void onFailure(int code, String msg) {
            if (ui == null) {
                return;
            }
            onLoginFailed(code == -1 ? Util.getApp().getString(R.string.no_network_current) : msg);
        }
    }

    private void onLoginFailed(String msg) {
        ui.hideLoading();
        ToastUtil.showToast(Util.getApp(), msg == null || msg.isEmpty()
                ? Util.getApp().getString(R.string.load_error) : msg, Toast.LENGTH_SHORT);
    }
}
