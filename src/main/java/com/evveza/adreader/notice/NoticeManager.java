package com.evveza.adreader.notice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.util.DensityUtil2;

/**
 * The app's notices: makes sure the notification channel exists (Android 8+) and keeps whether the
 * user allows notifications ("notice_enabled"), checked at start and when the main screen returns.
 */
public final class NoticeManager {
    public static final String CHANNEL_ID = "app_notice";
    private static final String ENABLED_KEY = "notice_enabled";
    private static final NoticeManager INSTANCE = new NoticeManager();

    private NoticeManager() {
    }

    public static NoticeManager getInstance() {
        return INSTANCE;
    }

    public void check() {
        Context context = EvveZaApplication.getContext();
        if (context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
            }
        }
        DensityUtil2.putBoolean(ENABLED_KEY, DensityUtil2.isNotificationEnabled(context));
    }
}
