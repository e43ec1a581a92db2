package com.evveza.adreader.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.fragment.app.DialogFragment;

import java.lang.ref.WeakReference;

/**
 * Short timers tied to the page in front:
 * <ul>
 * <li>{@link #start}: a page just came to front; popups wait ({@link #isBlocking()}) for the given
 * delay so the page can settle first;</li>
 * <li>{@link #startDetailTimer}: the reader left the book's first page and reading time counts from
 * now; {@link #delayCancel} stops it after a delay (speech took over);</li>
 * <li>{@link #shouldShowCloudyDialog}: whether the cloud-progress dialog may be shown now.</li>
 * </ul>
 */
public final class ActivityTimer {
    private static final ActivityTimer INSTANCE = new ActivityTimer();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WeakReference<Activity> current = new WeakReference<>(null);
    private volatile boolean blocking;
    private final Runnable unblock = () -> blocking = false;

    private WeakReference<Activity> detailActivity = new WeakReference<>(null);
    private long detailStart;
    private final Runnable cancelDetail = this::stopDetailTimer;

    private Object shownCloudyDialog;

    private ActivityTimer() {
    }

    public static ActivityTimer getInstance() {
        return INSTANCE;
    }

    /** The page came to front: popups are held back for delayMs. */
    public void start(Activity activity, long delayMs) {
        current = new WeakReference<>(activity);
        blocking = true;
        handler.removeCallbacks(unblock);
        handler.postDelayed(unblock, Math.max(0L, delayMs));
    }

    /** True while a page that just came to front is settling. */
    public boolean isBlocking() {
        Activity activity = current.get();
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return false;
        }
        return blocking;
    }

    /** Reading time of the activity's book counts from now. */
    public void startDetailTimer(Activity activity) {
        handler.removeCallbacks(cancelDetail);
        if (detailActivity.get() != activity || detailStart == 0L) {
            detailActivity = new WeakReference<>(activity);
            detailStart = SystemClock.elapsedRealtime();
        }
    }

    /** Stops the activity's reading timer after delayMs. */
    public void delayCancel(Activity activity, long delayMs) {
        if (detailActivity.get() != activity) {
            return;
        }
        handler.removeCallbacks(cancelDetail);
        handler.postDelayed(cancelDetail, Math.max(0L, delayMs));
    }

    /**
     * True once per dialog, while it isn't showing and the activity is alive (a dialog or a
     * DialogFragment).
     */
    public boolean shouldShowCloudyDialog(Object dialog, Activity activity) {
        if (dialog == null || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        if (dialog == shownCloudyDialog) {
            return false;
        }
        boolean showing = false;
        if (dialog instanceof Dialog) {
            showing = ((Dialog) dialog).isShowing();
        } else if (dialog instanceof DialogFragment) {
            showing = ((DialogFragment) dialog).isAdded();
        }
        if (showing) {
            return false;
        }
        shownCloudyDialog = dialog;
        return true;
    }

    private void stopDetailTimer() {
        detailStart = 0L;
        detailActivity = new WeakReference<>(null);
    }
}
