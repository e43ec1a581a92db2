package com.evveza.adreader.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.fragment.app.DialogFragment;

import com.evveza.adreader.AppFlow;
import com.evveza.adreader.StubServer;
import com.evveza.adreader.dialog.PullActDialog;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.common.ui.manager.dialog.DialogTask;
import com.evveza.data.AppStateHolder;
import com.evveza.sea.ad.AdFlow;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The dialog queue of the app's screens (BaseActivity): one dialog at a time, highest level first. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityDialogTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    /** The main screen, opened by the launcher, queues the start-up award dialog and shows it. */
    @Test
    public void mainScreenShowsItsQueuedDialog() throws Exception {
        // once per process: a new process here, whatever earlier tests in this JVM showed
        AppStateHolder.INSTANCE.setPullActShown(false);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> ri = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(ri.get(0).activityInfo.name);
        Activity splash = Robolectric.buildActivity(cls,
                main.setClassName(RuntimeEnvironment.getApplication(), cls.getName())).setup().get();
        // The main screen comes once the start splash ad (shown for its time) is over.
        assertTrue(AdFlow.await(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null, 10000));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                Shadows.shadowOf(splash).getNextStartedActivity()).setup().get();
        assertTrue(AppFlow.await(() -> activity.getShowDialog() instanceof PullActDialog, 10000));
        assertTrue(activity.getShowDialog().getDialog().isShowing());
    }

    private static class Task extends DialogTask {
        final BaseActivity activity;
        final int level;
        final List<String> shown;
        final String name;
        DialogFragment dialog;

        Task(BaseActivity activity, String name, int level, List<String> shown) {
            this.activity = activity;
            this.name = name;
            this.level = level;
            this.shown = shown;
        }

        @Override
        public int getLevel() {
            return level;
        }

        @Override
        public void onLevelSuccess() {
            shown.add(name);
            dialog = new DialogFragment();
            dialog.show(activity.getSupportFragmentManager(), name);
        }
    }

    /**
     * Queued tasks wait while a dialog shows, then go highest level first (posting order among
     * equals); a removed task never shows; a plain dialog marked showing holds the queue until it
     * is marked gone; a finishing screen takes no more tasks.
     */
    @Test
    public void queueShowsOneDialogAtATimeByLevel() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<String> shown = new ArrayList<>();
        Task low = new Task(activity, "low", 4, shown);
        Task low2 = new Task(activity, "low2", 4, shown);
        Task high = new Task(activity, "high", 128, shown);
        Task removed = new Task(activity, "removed", 200, shown);
        activity.postDialog(low);
        activity.postDialog(low2);
        activity.postDialog(high);
        activity.postDialog(removed);
        activity.removeDialog(removed);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("high"), shown);
        assertSame(high.dialog, activity.getShowDialog());

        high.dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("high", "low"), shown);
        low.dialog.dismiss();
        activity.dialogManager.setDialog(Activity.class);
        ShadowLooper.idleMainLooper();
        assertEquals(2, shown.size());
        activity.dialogManager.setDialog(null);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("high", "low", "low2"), shown);
        assertFalse(removed.isSuccess());

        low2.dialog.dismiss();
        activity.finish();
        Task late = new Task(activity, "late", 4, shown);
        activity.postDialog(late);
        ShadowLooper.idleMainLooper();
        assertFalse(late.isSuccess());
    }
}
