/*
 * Watches every activity's lifecycle to tell whether the app is in the foreground, keep an ordered
 * list of live activities, and start the hot-start splash page when the app comes back.
 * onActivityStarted reads activityCount before adding one, and onActivityStopped records
 * lastStopTime when the count falls to zero. The time between the two decides whether
 * YYAdHotSplashActivity is launched. Events from the app's own pages go on to AdSessionManager,
 * FullScreenChecker2, AppEnterPopAd and AdEventReporter. hotSplashLaunched ties a splash launch to
 * the pop-up that is shown once that page is destroyed.
 */
package com.evveza.sea.ad.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.core.pool.AdPoolRegistry;
import com.evveza.sea.ad.popup.appenter.AdEventReporter;
import com.evveza.sea.ad.popup.appenter.AppEnterPopAd;
import com.evveza.sea.ad.callback.SplashAdPool;
import com.evveza.sea.ad.biz.tracker.AdShowTracker;
import com.evveza.sea.ad.fullscreen.FullScreenChecker2;
import com.evveza.sea.ad.reader.activity.YYAdHotSplashActivity;
import com.evveza.sea.ad.session.AdSessionManager;
import com.evveza.sea.ad.store.AdPolicyChecker;
import com.evveza.sea.ad.store.AdPrefs;

import java.util.ArrayList;
import java.util.List;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * 已启动且未停止的Activity数量
     * 0 表示应用退到了后台
     */
    private int activityCount;
    /**
     * 首页Activity
     */
    public Activity mainActivity;
    /**
     * Full class name of the last resumed activity from any package; null until the first resume.
     */
    private String currentActivityName;

    /**
     * These three names are compared with getSimpleName, so any class with that simple name
     * matches. Only the main page check also requires packagePrefix.
     */
    final String mainActivityName = "MainActivity";
    public final String readActivityName = "ReadActivity";
    final String hotSplashActivityName = "YYAdHotSplashActivity";

    /**
     * Tested with contains, so it matches anywhere in the full class name, not only at its start.
     */
    final String packagePrefix = "com.evveza";//只处理当前应用的Activity

    //热启动开屏页是否由本类启动
    private boolean hotSplashLaunched;

    /**
     * Time in ms when the started count last fell to zero; it is also reset when the hot splash is
     * launched, and it is 0 before the first stop.
     */
    private long lastStopTime;

    /**
     * A one-shot switch: when true, the next return that would launch the splash skips it and sets
     * this back to false.
     */
    private boolean hideOpenAd;

    /**
     * Live activities in creation order, with the oldest at index 0 and the newest at the end;
     * entries are removed only in onActivityDestroyed.
     */
    private final List<Activity> activityStack = new ArrayList<>();

    /**
     * Sends nothing while any ReadActivity is still alive; otherwise it passes the oldest
     * remaining activity, or null if none is left.
     */
    private void notifyReaderClosed() {
        for (Activity activity : activityStack) {
            String activityName = activity.getClass().getSimpleName();
            if (readActivityName.equals(activityName)) {
                return;
            }
        }
        // 阅读页已全部关闭，通知并传入栈底页面
        if (AdEventReporter.instance != null) {
            Activity prevActivity = activityStack.isEmpty() ? null : activityStack.get(0);
            AdEventReporter.instance.onReaderClosed(prevActivity);
        }
    }

    /**
     * Walks down from the newest activity, finishing each one from the listed SDK packages and
     * stopping at the first other class. With [MainActivity, ReadActivity, gms page, vungle page],
     * it finishes the vungle and gms pages and stops at ReadActivity. finish only requests
     * closing, so those entries stay in activityStack until onActivityDestroyed.
     */
    public void finishThirdPartyActivities() {
        if (activityStack.size() <= 0) {
            return;
        }
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            String clazz = activityStack.get(i).getClass().getName();
            if (clazz.startsWith("com.anythink.sdk") || clazz.startsWith("com.google.android.gms")
                    || clazz.startsWith("com.vungle.ads") || clazz.startsWith("com.bytedance.sdk.openadsdk")) {
                activity.finish();
            } else {
                break;
            }
        }
    }

    /**
     * Returns the newest created activity, not the last resumed one kept in currentActivityName;
     * returns an empty string when no activity is alive.
     */
    public String getTopActivityName() {
        if (activityStack.size() <= 0) {
            return "";
        }
        return activityStack.get(activityStack.size() - 1).getClass().getName();
    }

    public Activity getTopActivity() {
        if (activityStack.size() <= 0) {
            return null;
        }
        return activityStack.get(activityStack.size() - 1);
    }

    public String getCurrentActivityName() {
        return currentActivityName;
    }

    public boolean isAppInBackground() {
        return activityCount == 0;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        activityStack.add(activity);
        String className = activity.getClass().getName();
        String simpleName = activity.getClass().getSimpleName();
        if (className.contains(packagePrefix) && mainActivityName.equals(simpleName)) {
            this.mainActivity = activity;
            AdSessionManager.getInstance().onMainActivityCreated();
            FullScreenChecker2.getInstance().onMainActivityCreated();
            AppEnterPopAd.getInstance().showAd(activity);
        }
    }

    /**
     * If activityCount is at or below zero here, no activity is started, so the app is either
     * coming back from the background or launching.
     */
    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (AdManager.isNotificationEnabled() && AdManager.isFirstVip()) {
            if (activityCount <= 0) {
                int showStart = AdPrefs.getHotStartSplashTime();
                // A stored value of zero or less becomes 1, so the window is at least 1000 ms.
                // With a value of 3, a return 2.5 s after the stop skips the splash.
                if (showStart <= 0) showStart = 1;
                // Any one of these skips the splash: too short an absence, the started activity
                // being the launch splash, hot splash or push page, or AdManager.isCacheValid()
                // returning true.
                if (System.currentTimeMillis() - lastStopTime < ((long) showStart * 1000)
                        || activity.getClass().getName().equals("com.evveza.adreader.activity.SplashActivity")//启动闪屏
                        || activity.getClass().getName().equals("com.evveza.sea.ad.reader.activity.YYAdHotSplashActivity")//热启动开屏页
                        || activity.getClass().getName().equals("com.evveza.adreader.push.helper.PushActivity")//推送页
                        || AdManager.isCacheValid()
                ) {
                    //未到间隔时间或当前页面不出开屏
                    AdShowTracker.getInstance().recordHotStart(lastStopTime, false);
                } else {
                    try {
                        // Pool 1 is cast to SplashAdPool; a pool of another type throws, and the
                        // catch below only prints the trace.
                        SplashAdPool splashAd = (SplashAdPool) AdPoolRegistry.getInstance().getAdPool(1);
                        if (splashAd != null && (AdPolicyChecker.isHotSplashEnabled() || splashAd.isAdReady())) {
                            if (!hideOpenAd) {
                                AdShowTracker.getInstance().recordHotStart(lastStopTime, true);
                                lastStopTime = System.currentTimeMillis();
                                Intent intent = new Intent(activity, YYAdHotSplashActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                Bundle bundle = new Bundle();
                                bundle.putString("YYHotSplash",
                                        "Time " + System.currentTimeMillis());
                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                                hotSplashLaunched = true;
                            } else {
                                hideOpenAd = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Incremented after the check above so that the first started activity still sees zero.
        activityCount += 1;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        String className = activity.getClass().getName();
        currentActivityName = className;
        // currentActivityName is updated for every package, but only the app's own pages are
        // passed to the pop-up and the reporter.
        if (className.contains(packagePrefix)) {
            if (AppEnterPopAd.instance != null) {
                AppEnterPopAd.instance.setActivity(activity);
                AppEnterPopAd.instance.onResume(activity);
            }
            if (AdEventReporter.instance != null) {
                AdEventReporter.instance.onResume(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String className = activity.getClass().getName();
        if (className.contains(packagePrefix)) {
            AdSessionManager.getInstance().onPause();
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        activityCount -= 1;

        // The time is recorded only when the last started activity stops, and that is the value
        // onActivityStarted measures against.
        if (activityCount <= 0) {
            lastStopTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Removed first so that notifyReaderClosed does not find the reader page that is being
        // destroyed.
        activityStack.remove(activity);
        String simpleName = activity.getClass().getSimpleName();
        if (readActivityName.equals(simpleName)) {
            notifyReaderClosed();
        } else if (hotSplashActivityName.equals(simpleName)) {
            // Only a splash started by onActivityStarted triggers the pop-up; the flag is cleared
            // so the pop-up fires once per launch.
            if (hotSplashLaunched) {
                hotSplashLaunched = false;
                AppEnterPopAd.getInstance().showAd(activity);
            }
        }
    }

    public boolean isHideOpenAd() {
        return hideOpenAd;
    }

    public void setHideOpenAd(boolean hideOpenAd) {
        this.hideOpenAd = hideOpenAd;
    }
}
