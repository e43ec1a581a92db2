package com.evveza.adreader.ui.user.login;

import android.content.Intent;

import com.facebook.CallbackManager;

/**
 * The one Facebook callback manager of the app. The Facebook login registers its callback here,
 * and the login screen forwards every activity result to it.
 */
public final class LoginCallbackManager {
    private static final LoginCallbackManager INSTANCE = new LoginCallbackManager();

    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    private LoginCallbackManager() {
    }

    public static LoginCallbackManager getInstance() {
        return INSTANCE;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * Returns true when the result belonged to a Facebook login.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
