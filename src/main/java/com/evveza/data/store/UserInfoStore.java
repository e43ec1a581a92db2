package com.evveza.data.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.evveza.common.util.Util;
import com.evveza.data.ee.UserSaveInfo;
import com.google.gson.Gson;

/**
 * Keeps the logged-in user (as JSON in a preferences file) and a copy in memory. getUserInfo
 * returns null while no user has been saved.
 */
public final class UserInfoStore {
    public static final UserInfoStore INSTANCE = new UserInfoStore();

    private static final String PREFS = "user_info_store";
    private static final String KEY_USER = "user_save_info";
    private static final Gson GSON = new Gson();

    private static volatile UserSaveInfo cached;
    private static volatile boolean loaded;

    private UserInfoStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The current user, read from storage on first use. */
    public static UserSaveInfo getUserInfo() {
        if (!loaded) {
            synchronized (UserInfoStore.class) {
                if (!loaded) {
                    cached = loadUserInfo(Util.getApp());
                    loaded = true;
                }
            }
        }
        return cached;
    }

    /** Reads the stored user from storage, or null when none is stored. */
    public static UserSaveInfo loadUserInfo(Context context) {
        String json = prefs(context).getString(KEY_USER, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, UserSaveInfo.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Stores the user and makes it the current one; null is ignored. */
    public static void saveUserInfo(UserSaveInfo info) {
        if (info == null) {
            return;
        }
        synchronized (UserInfoStore.class) {
            prefs(Util.getApp()).edit().putString(KEY_USER, GSON.toJson(info)).apply();
            cached = info;
            loaded = true;
        }
    }
}
