package com.evveza.common.ui.manager.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows queued dialog tasks one at a time, highest level first, while the activity is resumed.
 * A dialog counts as showing while a DialogFragment is attached anywhere in the activity's
 * fragment managers, or between setDialog(cls) and setDialog(null) (for plain Dialogs; a dialog
 * fragment of that class going away also ends it). The next task gets its turn once nothing
 * shows any more; a task whose turn shows nothing lets the next one go straight after.
 */
public class DialogManager implements IDialogManager {
    private final FragmentActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DialogTask> queue = new ArrayList<>();
    private final List<DialogFragment> shownFragments = new ArrayList<>();
    private final Runnable showNextRunnable = this::showNext;
    private DialogTask current;
    private Class<?> showingDialog;
    private boolean destroyed;
    private boolean callbacksRegistered;

    private final FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
            if (f instanceof DialogFragment && !shownFragments.contains(f)) {
                shownFragments.add((DialogFragment) f);
            }
        }

        @Override
        public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
            if (f instanceof DialogFragment && shownFragments.remove(f)) {
                if (showingDialog != null && showingDialog.isInstance(f)) {
                    showingDialog = null;
                }
                scheduleNext();
            }
        }
    };

    public DialogManager(FragmentActivity activity) {
        this.activity = activity;
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_CREATE) {
                registerCallbacks();
            } else if (event == Lifecycle.Event.ON_RESUME) {
                scheduleNext();
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                destroy();
            }
        });
    }

    private void registerCallbacks() {
        if (!callbacksRegistered && !destroyed) {
            activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(fragmentCallbacks, true);
            callbacksRegistered = true;
        }
    }

    @Override
    public void postDialog(DialogTask dialogTask) {
        if (dialogTask == null || destroyed || dialogTask == current || queue.contains(dialogTask)) {
            return;
        }
        int index = 0;
        while (index < queue.size() && queue.get(index).getLevel() >= dialogTask.getLevel()) {
            index++;
        }
        queue.add(index, dialogTask);
        scheduleNext();
    }

    @Override
    public void removeDialog(DialogTask dialogTask) {
        queue.remove(dialogTask);
    }

    @Override
    public void removeAllDialog() {
        queue.clear();
    }

    @Override
    public DialogFragment getShowDialog() {
        return shownFragments.isEmpty() ? null : shownFragments.get(shownFragments.size() - 1);
    }

    /**
     * Marks a plain dialog of this class as showing; null marks it dismissed.
     */
    public void setDialog(Class<?> dialogClass) {
        showingDialog = dialogClass;
        if (dialogClass == null) {
            scheduleNext();
        }
    }

    public boolean isShowing() {
        return showingDialog != null || !shownFragments.isEmpty();
    }

    @Override
    public void destroy() {
        destroyed = true;
        queue.clear();
        current = null;
        showingDialog = null;
        shownFragments.clear();
        handler.removeCallbacks(showNextRunnable);
        if (callbacksRegistered) {
            try {
                activity.getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(fragmentCallbacks);
            } catch (RuntimeException ignored) {
            }
            callbacksRegistered = false;
        }
    }

    private void scheduleNext() {
        if (destroyed) {
            return;
        }
        handler.removeCallbacks(showNextRunnable);
        handler.post(showNextRunnable);
    }

    private void showNext() {
        if (destroyed || isShowing()) {
            return;
        }
        current = null;
        if (queue.isEmpty() || !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        DialogTask task = queue.remove(0);
        current = task;
        task.setSuccess(true);
        task.onLevelSuccess();
        // Runs after any fragment transaction the task committed, so a dialog it showed is seen.
        scheduleNext();
    }
}
