/*
 * Decides whether to show a popup insert ad when the app is entered and, if so, loads and shows it
 * through the shared loader. Two setters supply the user's activity tags and the allowed tag
 * range. Once both are present and overlap, the popup config is requested, and a successful reply
 * stores it and calls loadAd for the activity recorded by the latest loadAd. loadAd checks VIP
 * status, a one-shot splash-click skip, the loading flag and checkPopConditions before requesting
 * an ad with this object as callback. onAdsLoaded shows the first host only if the activity given
 * to setActivity is still alive and not blocked, and reset clears the activity references and the
 * loading flag.
 */
package com.evveza.sea.ad.popup.appenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.evveza.common.YYLog;
import com.evveza.common.YYUtils;
import com.evveza.common.http.base.NewApiListener;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.api.AdConfigApi;
import com.evveza.sea.ad.ed.callback.AdController;
import com.evveza.sea.ad.ed.callback.data.AdUtils;
import com.evveza.sea.ad.ed.eg.insert.InsertAdHost;
import com.evveza.sea.ad.ed.eg.insert.InsertAdListener;
import com.evveza.sea.ad.core.loader.AdLoaderBase;
import com.evveza.sea.ad.core.slot.AdSlot;
import com.evveza.sea.ad.core.loader.param.AdTypeParam;
import com.evveza.sea.ad.core.pool.AdPoolRegistry;
import com.evveza.sea.ad.popup.load.tag.AppPopAdLoadTag;
import com.evveza.sea.ad.reader.bean.AppPopAdConfig;
import com.evveza.sea.ad.store.AdPrefs;
import com.evveza.sea.ad.track.AdTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 进入App 弹窗广告
 *
 */
public class AppEnterPopAd extends AdLoaderBase<InsertAdHost, AdTypeParam> {


    /**
     * Single shared instance, created lazily by getInstance and null until then; it holds
     * activities only through weak references.
     */
    @SuppressLint("StaticFieldLeak")
    public static AppEnterPopAd instance;

    // 已弹出次数
    private int exposedCount;
    // 弹窗配置
    private AppPopAdConfig popConfig;

    // 当前Activity
    private WeakReference<Activity> activityRef;
    // 配置返回后用于加载广告的Activity
    private WeakReference<Activity> pendingActivityRef;

    // 是否已开始加载广告
    private boolean loading = false;

    /**
     * Written by setActiveTags and setActiveTagRange; loadPopConfig needs both non-null and
     * sharing at least one value before it requests the config.
     */
    private volatile List<Integer> activeTags;
    private volatile List<Integer> activeTagRange;

    /**
     * Simple class names of activities on which onAdsLoaded drops the ad; matching uses
     * getSimpleName, so a same-named class in any package is blocked too.
     */
    private final List<String> blockedActivityNames = new ArrayList<>();

    /**
     * Set by markSplashClicked and cleared by the next loadAd that passes the VIP check, which
     * then skips its load.
     */
    private boolean splashClicked = false;

    /**
     * Registers the blocked activity names and takes the loader from the pool registry;
     * exposedCount is still zero here, so the debug log always prints 0.
     */
    private AppEnterPopAd() {
        super(51,0,0);

        blockedActivityNames.add("SearchPageActivity");
        blockedActivityNames.add("ApiWebActivity");
        blockedActivityNames.add("SplashActivity");
        blockedActivityNames.add("YYAdHotSplashActivity");

        setLoader(AdPoolRegistry.getInstance().getSource(
                51, AppPopAdLoadTag.class));

        if (AdManager.config.debug) {
            Log.d("Pop_Ad_Enter","初始化获取进入App弹窗曝光次数： " + exposedCount);
        }

    }

    private boolean isBlockedActivity(Activity activity) {
        String simpleName = activity.getClass().getSimpleName();
        return blockedActivityNames.contains(simpleName);
    }

    // 校验弹窗条件
    private boolean checkPopConditions() {

        // The persisted daily count is re-read on each check, so the field includes exposures
        // recorded by onAdReady.
        exposedCount = AdPrefs.getDailyCount("key_enter_pop_exposed_count");

        if (popConfig == null) {
            // 无配置直接过滤
            if (AdManager.config.debug) {
                Log.d("Pop_Ad_Enter","未加载到用户配置 ");
            }
            return false;
        }

        // 根据不同逻辑判断是否展示广告
        if (!AdManager.isPrivacyAccepted()) {
            if (AdManager.config.debug) {
                Log.d("Pop_Ad_Enter","广告被屏蔽，或者用户为vip，或者需要展示升级弹窗");
            }
            return false;
        }

        if (AdManager.config.debug) {
            Log.d("Pop_Ad_Enter","已弹出次数 " + exposedCount + "  配置弹窗次数：" + popConfig.popCount);
        }

        // Example: popCount 3 with 3 exposures today returns false, while 2 exposures go on to the
        // read-time check.
        if (exposedCount >= popConfig.popCount) {
            if (AdManager.config.debug) {
                Log.d("Pop_Ad_Enter","弹窗次数不满足：返回");
            }
            return false;
        }

        if (!checkReadTime()) {
            if (AdManager.config.debug) {
                Log.d("Pop_Ad_Enter","弹窗时间配置不满足：返回");
            }
            return false;
        }

        if (AdManager.config.debug) {
            Log.d("Pop_Ad_Enter","最终满足弹窗条件");
        }

        return true;
    }

    /**
     * Joins the tags with commas, e.g. [3, 7, 9] gives "3,7,9"; a null or empty list gives an
     * empty string.
     */
    private String joinActiveTags() {
        String result = "";
        if (activeTags != null && !activeTags.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for(int i = 0; i < activeTags.size(); i ++) {
                Integer tag = activeTags.get(i);
                builder.append(tag);
                if (i != activeTags.size() - 1) {
                    builder.append(",");
                }
            }
            result = builder.toString();
        }

        return result;
    }

    private void loadPopConfig(List<Integer> activeTags, List<Integer> activeTagRange) {
        if (activeTags == null) {
            if (AdManager.config.debug) {
                Log.d("Pop_Ad_Enter","加载配置：用户活跃度标签为空直接返回");
            }
            return;
        }

        if (activeTagRange == null) {
            if (AdManager.config.debug) {
                Log.d("Pop_Ad_Enter","加载配置：用户活跃度标签范围为空直接返回");
            }
            return;
        }

        // Example: range [1, 2, 3] with tags [5] shares nothing, so no request is made, while tags
        // [2, 5] would proceed.
        if (Collections.disjoint(activeTagRange, activeTags)) {
            if (AdManager.config.debug) {
                Log.d("Pop_Ad_Enter","加载配置：两者没有交集，直接返回");
            }
            return;
        }

        if (AdManager.config.debug) {
            Log.d("Pop_Ad_Enter","请求进入App弹窗广告配置");
        }

        // The tags are joined from the field, not the parameter. Each setter call that passes
        // these checks sends a new request, and each success replaces popConfig.
        AdConfigApi.reportStatEvent(joinActiveTags(), new NewApiListener<AppPopAdConfig>() {
            @Override
            public void onSuccess(AppPopAdConfig response) {
                YYLog.logE("Pop_Ad_Enter", "加载弹窗广告配置成功：" + response.toString());
                popConfig = response;

                // Only the activity recorded by the latest loadAd is used; if it was collected or
                // reset cleared it, the config is only stored for a later loadAd.
                if (pendingActivityRef != null) {
                    Activity activity = pendingActivityRef.get();
                    if (activity != null) {
                        loadAd(activity);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                YYLog.logE("Pop_Ad_Enter", "加载弹窗广告配置失败：" + message);
            }
        });
    }

    // 双重检查锁定 (DoubleCheckLock)实现单例
    public static AppEnterPopAd getInstance() {
        // The unsynchronized check skips the lock once the instance exists, and the inner check
        // stops two threads that both saw null from each constructing one.
        if (instance == null) {
            synchronized (AppEnterPopAd.class) {
                if (instance == null) {
                    instance = new AppEnterPopAd();
                }
            }
        }

        return instance;
    }

    private void showPopAd(InsertAdHost adHost, Activity activity) {
        adHost.setInsertListener(activity, new InsertAdListener() {
            @Override
            public void onAdLoaded(AdController ad) {
                ad.destroy();
                reset();
            }

            @Override
            public void onAdReady(AdController ad) {
                // Reads the stored count rather than the field, e.g. a stored 1 becomes 2 and is
                // saved; checkPopConditions compares this count with popCount.
                exposedCount = AdPrefs.getDailyCount("key_enter_pop_exposed_count") + 1;
                AdPrefs.putDailyCount("key_enter_pop_exposed_count", exposedCount);
            }

            @Override
            public void onError(int code, String errMsg) {

            }

            @Override
            public void onAdExposed(AdController ad) {

            }

            @Override
            public void onAdClicked(AdController ad) {
                AdUtils.bindResponse(this, ad);
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdDestroyed() {

            }

            @Override
            public void onStartDownload() {

            }
        });
    }

    private  boolean checkReadTime(){
        if (popConfig == null) {
            YYLog.logE("Pop_Ad_Enter", "退出阅读页弹窗配置为空");
            return false;
        }

        // 当前用户当天阅读时长
        int userCurrentReadTime = AdManager.getReadingMode() + AdManager.getBuildNumber();

        YYLog.logD("Pop_Ad_Enter", "配置时间： " + popConfig.getReadTime() + " 当日阅读时间：" + userCurrentReadTime);

        // A threshold of zero or less disables this check. E.g. a threshold of 30 with a sum of 20
        // returns false, while a sum of 30 passes and reports the show event.
        if (popConfig.getReadTime() > 0 && userCurrentReadTime < popConfig.getReadTime()) {
            YYLog.logD("Pop_Ad_Enter", "阅读时长不满足，不弹窗");
            return false;
        } else {
            AdManager.reportStatEvent("66-1-1", "show", new HashMap<>());
        }

        // popTime 1 allows popups only on the first-boot day; when no date is stored yet, today is
        // saved as that day.
        if (popConfig.popTime == 1) {
            // 配置为首日弹出
            YYLog.logD("Pop_Ad_Enter", "配置为首日弹出 popAdConfig.popTime = " + popConfig.popTime);
            String firstBootSimpleDateTime = AdPrefs.getFirstBootTime();
            if (TextUtils.isEmpty(firstBootSimpleDateTime)) {
                // 没有存储过首次安装日期，当前用户为首次安装
                AdPrefs.putFirstBootTime(YYUtils.getSimpleDate());
                YYLog.logD("Pop_Ad_Enter", "是首次安装：之前没有存储过首次安装日期");
                return true;
            } else {
                // 存储过当前用户首次安装日期
                String todaySimpleDateTime = YYUtils.getSimpleDate();
                // On a later day this falls through, and because popTime is 1 the next check fails
                // too, so false is returned.
                if (firstBootSimpleDateTime.equals(todaySimpleDateTime)) {
                    // 当前用户首次安装
                    YYLog.logD("Pop_Ad_Enter", "是首次安装：已经存储过当天安装日期 " + todaySimpleDateTime);
                    return true;
                } else {
                    // 当前用户非首次安装，不展示弹窗广告
                    YYLog.logD("Pop_Ad_Enter", "不是首次安装：安装日期为：" + firstBootSimpleDateTime);
                }
            }
        }

        if (popConfig.popTime == 2) {
            // 配置为不限制
            YYLog.logD("Pop_Ad_Enter", "弹窗配置为不限制，认为满足弹窗条件");
            return true;
        }

        // Any popTime other than 1 or 2 never allows a popup.
        return false;
    }

    @Override
    public void onAdsLoaded(List<InsertAdHost> responses) {

        // 检查最终状态
        Activity activity = activityRef != null ? activityRef.get() : null;
        // The activity checked here comes from setActivity, not loadAd; without a setActivity call
        // since the last reset, the ad is dropped and the state reset.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || isBlockedActivity(activity)) {
            reset();
            return;
        }

        // Only the first host is shown.
        InsertAdHost adHost = responses.get(0);
        activity.runOnUiThread(() -> showPopAd(adHost, activity));
    }

    @Override
    public void preload(Context context) {

    }

    @Override
    public void preloadWithConfig(Context context, boolean preLoadConfig, boolean onlyRedirect) {

    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void setActiveTags(List<Integer> tags) {
        activeTags = tags;
        if (AdManager.config.debug && activeTags != null) {
            Log.d("Pop_Ad_Enter","bi 获取到用户标签 : " + new Gson().toJson(activeTags));
        }
        loadPopConfig(activeTags, activeTagRange);
    }

    public void markSplashClicked() {
        splashClicked = true;
    }

    @Override
    public void onNoAdLoad(int code, String message) {
        if (AdManager.config.debug) {
            Log.d("Pop_Ad_Enter", "noAdLoad ：没有加载到配置，或所有广告返回为空");
        }
        reset();
    }

    @Override
    public void loadAd(Activity activity) {
        // 1. 全局广告屏蔽或GDPR限制时不加载广告
        if (AdManager.isVipUser()) {
            YYLog.logE("Pop_Ad_Enter", "全局广告屏蔽打开或GDPR限制，不加载广告");
            return;
        }

        // Recorded before the splash-click skip, so a config reply arriving later calls loadAd
        // again for this activity with the flag already cleared.
        pendingActivityRef = new WeakReference<>(activity);

        if (splashClicked) {
            splashClicked = false;
            if (AdManager.config.debug) {
                Log.d("Pop_Ad_Enter", "开屏发生过点击，跳过本次弹窗广告加载 ");
            }
            return;
        }

        // 2. 判断其他条件; one load at a time (a config reply during a load starts none)
        if (loading || !checkPopConditions()){
            return;
        }

        loading = true;

        if (AdManager.config.debug) {
            Log.d("Pop_Ad_Enter", "开始加载广告 ");
        }

        // Falls back to 2000 when the configured limit is zero or negative, e.g. 1500 stays 1500
        // and 0 becomes 2000.
        int timeout = popConfig.getReqTimeLimit() <= 0 ? 2000 : popConfig.getReqTimeLimit();

        AdSlot slot = new AdSlot.AdRequestConfigBuilder()
                .setAdType(51)
                .setSceneId(51)
                .setTimeout(timeout).build();

        AdTracker.trackRequest(slot.sceneId, slot.requestConfig);

        // loading stays true until reset runs, from onNoAdLoad, from a dropped result in
        // onAdsLoaded, or from the listener's onAdLoaded.
        loader.load(activity, slot, false, this);
    }

    // 重置状态
    @Override
    public void reset() {
        // Clearing loading and both references lets the next loadAd start a fresh request; a
        // config reply after this loads nothing until loadAd records an activity again.
        super.reset();
        activityRef       = null;
        pendingActivityRef = null;
        loading           = false;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setActiveTagRange(List<Integer> tagRange) {
        if (AdManager.config.debug) {
            Log.d("Pop_Ad_Enter","bi 获取到用户标签范围 : " + (tagRange == null ? "" : new Gson().toJson(tagRange)));
        }
        activeTagRange = tagRange;
        // Either setter may arrive first; the request is sent only once both lists are present.
        loadPopConfig(activeTags, activeTagRange);
    }

    @Override
    public void release() {

    }
}
