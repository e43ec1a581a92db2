package com.evveza.adreader.ui.user.account;

import android.app.Activity;

import com.evveza.adreader.activity.base.YYActivityManager;

/**
 * Account actions started from a screen that is not itself a presenter.
 */
public final class AccountHelper {

    private AccountHelper() {
    }

    /**
     * Logs the account out (action 60) on behalf of the screen in front. The result goes to that
     * screen's LoginView.logoutResult; nothing happens when the screen in front is not a
     * LoginView or is closing.
     */
    public static void logoutAccount() {
        Activity activity = YYActivityManager.getInstance().getCurrentActivity();
        if (!(activity instanceof LoginContract.LoginView) || activity.isFinishing()) {
            return;
        }
        new LoginPresenter((LoginContract.LoginView) activity).logout();
    }
}
