package com.evveza.adreader.ui.main;

import android.app.Activity;

import com.evveza.adreader.service.api.UserApi;
import com.evveza.common.util.Util;

import java.lang.ref.WeakReference;

/**
 * Refreshes what the app keeps about the signed-in user after a login, account change or logout:
 * the VIP state (action 14) and then the coin account (action 98). Both are stored by UserApi;
 * onDone, if given, runs on the main thread once both replies are in.
 */
public class UserStateRefresher {
    private final WeakReference<Activity> activityRef;

    public UserStateRefresher(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void refresh(Runnable onDone) {
        Activity activity = activityRef.get();
        android.content.Context context = activity != null ? activity.getApplicationContext() : Util.getApp();
        UserApi.instance().getUserVipInfo(context, 0, (code, data) ->
                UserApi.instance().getUserAccountInfo(context, (code2, data2) -> {
                    if (onDone != null) {
                        onDone.run();
                    }
                }, 0));
    }
}
