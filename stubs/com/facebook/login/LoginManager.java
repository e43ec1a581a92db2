// Stand-in for the Facebook Login SDK (not served / not rebuilt): starts the login intent for a
// result; no Facebook app or web dialog exists behind it, so the activity result decides. A result
// that comes back OK with data yields the placeholder user "stub-facebook-user" through onSuccess;
// any other result (the user backed out) yields onCancel; an intent that nothing can open yields
// onError.
package com.facebook.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    static final String ACTION_LOGIN = "com.facebook.LOGIN";
    static final String EXTRA_PERMISSIONS = "permissions";
    static final int LOGIN_REQUEST_CODE = 0xface;

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
        if (callbackManager instanceof CallbackManager.Impl) {
            ((CallbackManager.Impl) callbackManager).register(LOGIN_REQUEST_CODE, this::onLoginResult);
        }
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        try {
            activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(new FacebookException("no login activity"));
            }
        }
    }

    private void onLoginResult(int resultCode, Intent data) {
        if (callback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            callback.onSuccess(new LoginResult(new AccessToken("stub-facebook-token", "stub-facebook-user")));
        } else {
            callback.onCancel();
        }
    }
}
