package com.evveza.adreader.util;

import android.app.Activity;

import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.cache.AppSettingsCache;

/**
 * The login screen offered to a guest at most once a day per account, from the shelf (position 1)
 * or the store tabs (position 2). {@link #isShowing} is true from the offer until the next login
 * change.
 */
public final class LoginGuard {
    /** Login source per position ("" for others). */
    private static final String[] SOURCES = {"", "shelf", "store"};

    public static volatile boolean isShowing;

    private LoginGuard() {
    }

    /**
     * Opens the login screen when the user is a guest and hasn't been offered it today; returns true
     * when it was opened.
     */
    public static boolean checkLogin(BaseActivity activity, int position) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        if (AppSettingsCache.isUserBound() || !AppSettingsCache.isLoginDialogNeeded()) {
            return false;
        }
        AppSettingsCache.saveLoginDialogDate();
        isShowing = true;
        activity.userLoginEvent(position >= 0 && position < SOURCES.length ? SOURCES[position] : "");
        return true;
    }

    public static boolean check(BaseActivity activity, int position) {
        return checkLogin(activity, position);
    }

    /** The login state changed (from the tab at position): the offer is over. */
    public static void onLoginChanged(Activity activity, int position) {
        isShowing = false;
    }
}
