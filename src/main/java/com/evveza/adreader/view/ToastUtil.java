package com.evveza.adreader.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.evveza.adreader.activity.EvveZaApplication;

/**
 * Shows toasts. One toast is kept: a new message replaces the one on screen. Calls from a
 * background thread are posted to the main thread; a null context falls back to the application
 * context. A duration of 0 is Toast.LENGTH_SHORT and 1 is Toast.LENGTH_LONG.
 */
public final class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast current;

    private ToastUtil() {
    }

    public static void show(Context context, CharSequence text, int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Context appContext = appContext(context);
        if (appContext == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(appContext, text, duration);
        } else {
            MAIN.post(() -> showNow(appContext, text, duration));
        }
    }

    public static void show(Context context, @StringRes int resId, int duration) {
        Context appContext = appContext(context);
        if (appContext == null || resId == 0) {
            return;
        }
        show(appContext, appContext.getString(resId), duration);
    }

    public static void showRes(Context context, @StringRes int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    public static void showToast(Context context, @StringRes int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showToastRes(Context context, @StringRes int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showText(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    /**
     * Same as showText(Context, ...), with the application context.
     */
    public static void showText(CharSequence text, int duration) {
        show(null, text, duration);
    }

    private static Context appContext(Context context) {
        if (context != null) {
            return context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return EvveZaApplication.getContext();
    }

    private static void showNow(Context context, CharSequence text, int duration) {
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(context, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        current.show();
    }
}
