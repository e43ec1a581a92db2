/*
 * Loads and shows a reward-style ad for one site, book and chapter. It takes its pool loader from
 * AdPoolRegistry, requests ads on activity start and resume, and preloads on stop. Each loaded
 * list comes back through onResponse and is posted to onAdLoaded, which binds a listener for
 * either a RewardAdContract or an InsertAdHost. Both listener paths share the rewarded flag, so
 * the close report can tell whether a reward was granted. poolManager is replaced by the
 * constructor, preInit and load, so later requests go to whichever loader was set last.
 */
package com.evveza.sea.ad.reward.handle;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.util.LoadingDialogUtil;
import com.evveza.common.util.Util;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.biz.loader.impl.CachedAdLoader;
import com.evveza.sea.ad.biz.loader.impl.DefaultAdLoader;
import com.evveza.sea.ad.biz.tracker.AdShowTracker;
import com.evveza.sea.ad.api.AdConfigApi;
import com.evveza.sea.ad.core.loader.AdLoaderBase;
import com.evveza.sea.ad.core.slot.AdSlot;
import com.evveza.sea.ad.core.loader.callback.AdCallback;
import com.evveza.sea.ad.dispatch.pool.AdPoolManager;
import com.evveza.sea.ad.core.pool.AdPoolRegistry;
import com.evveza.sea.ad.ed.callback.AdController;
import com.evveza.sea.ad.ed.eg.insert.InsertAdHost;
import com.evveza.sea.ad.ed.eg.insert.InsertAdListener;
import com.evveza.sea.ad.nativead.reward.RewardAdContract;
import com.evveza.sea.ad.nativead.reward.RewardAdListener;
import com.evveza.sea.ad.ed.callback.data.AdUtils;
import com.evveza.sea.ad.loader.AdSourceLoader;
import com.evveza.sea.ad.stat.AdStatHelper;
import com.evveza.sea.ad.store.AdPrefs;
import com.evveza.sea.ad.track.AdTracker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class RewardHandle extends AdLoaderBase<AdController, AdCallback> {
    /**
     * When this is 0, each granted reward also calls reportNotify; any other value skips that
     * report.
     */
    int notifyTime = 0;
    /**
     * Passed to every loadAd call. onResume sets it and onFailed reads it, so its value carries
     * from one lifecycle step to the next.
     */
    boolean forceLoad = false;
    /**
     * When true, onResume skips the cache check and always reloads.
     */
    boolean forcePreLoad = false;
    /**
     * Free time in minutes. Each reward stores a deadline of this many minutes times 60000 ms past
     * now, so 20 puts the deadline 1,200,000 ms ahead.
     */
    private int rewardFreeTime = 20;
    /**
     * Cleared each time a response is bound and set when a reward is granted, then reported in
     * onAdClose.
     */
    private boolean rewarded = false;
    private final String extra;
    private final int readTime;

    public RewardHandle(int siteId, int bookId, int chapterId, String extra) {
        this(siteId, bookId, chapterId, extra, 0);
    }

    public RewardHandle(int siteId, int bookId, int chapterId, String extra, int uReadTime) {
        super(siteId, bookId, chapterId);
        this.extra = extra;
        this.readTime = uReadTime;
        // Starts with a DefaultAdLoader for this site. The steps below may swap it for a cached
        // loader once config is known.
        setPoolManager(AdPoolRegistry.getInstance().createAdLoader(siteId, DefaultAdLoader.class));
        this.slotBuilder = new AdSlot.AdRequestConfigBuilder()
                .setSiteId(TAG)
                .setConfig(configLoaded)
                .setLevel(level)
                .setTag(TAG)
                .setExtra(extra);
        // Without config the default loader and a 20-minute free time stay in place.
        if (this.poolManager.hasConfig()) {
            if (this.poolManager.poolType == 14) {
                setRewardFreeTime(this.poolManager.adConfig.getFreeTime());
            }
            // With preloading enabled, the pool becomes a CachedAdLoader, and onResume can then
            // skip loading while the cache holds ads.
            if (this.poolManager.adConfig.isPreloadEnabled()) {
                setPoolManager(AdPoolRegistry.getInstance().createAdLoader(
                        667, CachedAdLoader.class));
            }
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RewardFlag {
        int MODE_DEFAULT = 0;
        int MODE_ALT = 1;
    }

    public void setNotifyTime(int notifyTime) {
        this.notifyTime = notifyTime;
    }

    /**
     * Zero or negative values are ignored, so a missing config value keeps the previous free time.
     */
    public void setRewardFreeTime(int rewardFreeTime) {
        if (rewardFreeTime <= 0){
            return;
        }
        this.rewardFreeTime = rewardFreeTime;
    }

    @Override
    public void preInit(Context context) {
        setPoolManager(AdPoolRegistry.getInstance().createAdLoader(TAG, DefaultAdLoader.class));
    }

    @Override
    public void load(Context context, boolean preLoadConfig, boolean onlyRedirect) {
        // The free time is refreshed from the current pool's config before the pool is replaced
        // below.
        if (poolManager.poolType == 14 && poolManager.adConfig != null) {
            setRewardFreeTime(poolManager.adConfig.getFreeTime());
        }
        // The pool is switched before the onlyRedirect check, so a redirect-only call still
        // changes the loader.
        setPoolManager(AdPoolRegistry.getInstance().createAdLoader(667, CachedAdLoader.class));
        if (onlyRedirect) {
            return;
        }
        // A normal load honours forceLoad, while a preload always passes false.
        if (!preLoadConfig) {
            poolManager.loadAd(context, slotBuilder.build(), forceLoad, this);
        } else {
            poolManager.preloadAd(context, slotBuilder.build(), false, this);
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onFailed(int code, String message) {
        // The loading dialog is hidden through the handler, like the other posted steps in this
        // class.
        YYHandler.getInstance().weakHandler.post(this::dismissLoading);
        // This hook runs even when no listener is set.
        if (!forceLoad && TAG == 14) {
            AdManager.onActivityHook(activity);
        }
        if (listener == null) {
            return;
        }
        // With no network, the error code is replaced by 30000 and the message is kept.
        // AdStatHelper.release below runs only when a listener exists.
        if (!Util.Network.isConnected()) {
            listener.onError(30000, message);
        } else listener.onError(code, message);
        AdStatHelper.release();
    }

    @Override
    public void onStart(Activity act) {
        super.onStart(act);
        // Exits before the loading dialog is shown, so no dialog is left open.
        if (AdManager.isVipUser()) {
            YYLog.logE("RewardHandle", "全局广告屏蔽打开或GDPR限制，不加载广告");
            return;
        }
        YYHandler.getInstance().weakHandler.post(() -> LoadingDialogUtil.showLoading(act, "loading..."));
        // Clears the pools before the request, so this load does not reuse earlier pooled ads.
        prepareAd();
        AdSlot adSlot = slotBuilder.build();
        AdTracker.trackRequest(adSlot.slotKey, adSlot.slotType);
        poolManager.loadAd(act, adSlot, forceLoad, this);
    }

    @Override
    public void onResume(Activity act) {
        super.onResume(act);
        if (AdManager.isVipUser()) {
            YYLog.logE("RewardHandle", "全局广告屏蔽打开或GDPR限制，不加载广告");
            return;
        }
        // Defaults to a forced load. Only a cached loader holding at least one ad, with
        // forcePreLoad off, turns it back off.
        this.forceLoad = true;
        if (poolManager instanceof CachedAdLoader && !forcePreLoad) {
            // 预缓存广告
            if (((CachedAdLoader) poolManager).getCachedCount() > 0) {
                // 有缓存，不强制加载
                this.forceLoad = false;
            }
        }
        // With a usable cache, resume does nothing and the cached ad is left for a later show.
        if (!forceLoad) {
            return;
        }
        prepareActivity(act);
        AdSlot adSlot = slotBuilder.build();
        AdTracker.trackRequest(adSlot.slotKey, adSlot.slotType);
        prepareAd();
        poolManager.loadAd(act, adSlot, forceLoad, this);
    }

    @Override
    public void onStop(Activity act) {
        super.onStop(act);
        // The third argument is true only when the pool is not a CachedAdLoader.
        poolManager.preloadAd(act, slotBuilder.build(), !(poolManager instanceof CachedAdLoader), this);
    }

    private void prepareAd() {
        AdPoolManager<? extends AdController> one = AdPoolRegistry.getInstance()
                .getPoolManager(TAG);
        // The registry's pool for TAG is cleared only when its type differs from the current pool.
        // The current pool is then cleared either way.
        if (poolManager.poolType != one.poolType) {
            one.clear();
        }
        poolManager.clear();
        prepareActivity(activity);
    }

    private void dismissLoading() {
        LoadingDialogUtil.hideLoading(activity);
    }

    @Override
    public void onResponse(List<AdController> response) {
        YYHandler.getInstance().weakHandler.post(() -> onAdLoaded(response));
    }

    public void setForcePreLoad(boolean forcePreLoad) {
        this.forcePreLoad = forcePreLoad;
    }

    /**
     * A pre-request (preload when a chapter is exposed) keeps the reward ads apart from any cache
     * the pool already holds; same flag as setForcePreLoad.
     */
    public void setPreRequest(boolean preRequest) {
        setForcePreLoad(preRequest);
    }

    private void onAdLoaded(List<AdController> response) {
        LoadingDialogUtil.hideLoading(activity);
        this.rewarded = false;
        // Only the first controller is used. The list must not be empty, or get(0) throws
        // IndexOutOfBoundsException.
        AdController controller = response.get(0);
        // The RewardAdContract check comes first, so a controller of both types takes the reward
        // path. A controller of neither type is dropped after the dialog is hidden.
        if (controller instanceof RewardAdContract) {
            AdSourceLoader.logLoad(667,
                    controller.getAdInfo().getSourceId(), controller.getAdInfo().getCp());
            bindDownloadResponse(((RewardAdContract) controller));
        } else if (controller instanceof InsertAdHost) {
            bindNormalResponse(((InsertAdHost) controller));
        }
    }

    private void bindDownloadResponse(RewardAdContract response) {
        // A one-element array, so the anonymous listener can reset the start time while the
        // variable itself stays effectively final.
        long[] startTime = {System.currentTimeMillis()};
        AdShowTracker.getInstance().reset();
        response.setRewardListener(activity, new RewardAdListener() {
            // Runs when the show ends: it pauses ads and destroys the controller. If no reward was
            // granted, it may grant one from elapsed time before reporting the close.
            private void checkReward(AdController response, long[] startTimes) {
                AdManager.pauseAds();
                response.destroy();
                if (listener != null) {
                    if (!rewarded) {
                        // 未激励，检测可疑流程
                        long pauseDuration = AdShowTracker.getInstance().getPauseDuration();
                        // Elapsed time runs from onAdReady, minus the pause time that
                        // AdShowTracker reports. For example, 45000 ms since ready minus 10000 ms
                        // paused gives 35000, which is over 30000, so onReward is called here.
                        long intervalTime = (System.currentTimeMillis() - startTimes[0]) - pauseDuration;
                        if (AdManager.AdLogConfig.debug) {
                            Log.d("RewardHandle", "intervalTime: " + intervalTime);
                        }
                        if (intervalTime > 30000) {
                            // 激励时长超过30秒，直接补激励
                            onReward();
                        }
                    }
                    // The second argument is false on this path and true on the insert path.
                    listener.onAdClose(rewarded, false);
                    AdShowTracker.getInstance().reset();
                }
            }

            @Override
            public void onRewardError(int errCode, String errMsg) {
                if (listener != null) listener.onError(errCode, errMsg);
                AdStatHelper.release();
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (listener != null) listener.onError(errCode, errMsg);
                AdStatHelper.release();
            }

            @Override
            public void onAdExposed(AdController response) {
                if (listener != null) listener.onAdExposed(response);
            }

            @Override
            public void onReward() {
                rewarded = true;
                if (notifyTime == 0) {
                    // response here is bindDownloadResponse's parameter, because this method has
                    // none of its own.
                    reportNotify(response.getAdInfo().getCp(), extra);
                }
                if (TAG == 14) {
                    // 激励视频才启动免广倒计时
                    AdPrefs.putRewardVideoViewTime(rewardFreeTime * 60000L + System.currentTimeMillis());
                } else {// 其他场景则正常初始化广告
                    AdManager.initAds();
                }
                // Counts views by the reward data's viewId, which requires getAdInfo and
                // getRewardData to be non-null here.
                AdPrefs.incrementRewardVideoViewTimes(response.getAdInfo().getRewardData().viewId);
                if (listener != null) {
                    listener.onReward(activity, response.getAdInfo().getRewardData());
                }
            }

            @Override
            public void onAdLoaded(AdController response) {
                // In this listener, onAdLoaded ends the show. checkReward runs on the UI thread
                // with the shared start-time array.
                YYHandler.getInstance().runOnUi(() -> checkReward(response, startTime));
            }

            @Override
            public void onAdReady(AdController response) {
                if (listener != null) {
                    listener.onShow();
                    // The timer restarts only when a listener is set, so without one the interval
                    // is measured from when the response was bound.
                    startTime[0] = System.currentTimeMillis();
                    AdShowTracker.getInstance().setPaused(true);
                }
            }

            @Override
            public void onAdClicked(AdController response) {
                // Passes this listener together with the clicked controller to
                // AdUtils.bindResponse.
                AdUtils.bindResponse(this, response);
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

    private void bindNormalResponse(InsertAdHost response) {
        response.setInsertListener(activity, new InsertAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                if (listener != null) listener.onError(errCode, errMsg);
                AdStatHelper.release();
            }

            // Here onAdLoaded is the close step: it pauses ads, destroys the controller and
            // reports the close with the current rewarded value.
            @Override
            public void onAdLoaded(AdController response) {
                AdManager.pauseAds();
                response.destroy();
                if (listener != null) listener.onAdClose(rewarded, true);
            }

            @Override
            public void onAdExposed(AdController response) {
                if (listener != null) listener.onAdExposed(response);
            }

            @Override
            public void onAdReady(AdController response) {
                // On the insert path the reward is granted as soon as the ad is ready, with no
                // elapsed-time check.
                rewarded = true;
                if (notifyTime == 0) {
                    reportNotify(response.getAdInfo().getCp(), extra);
                }
                if (TAG == 14) {
                    // 激励视频才启动免广倒计时
                    AdPrefs.putRewardVideoViewTime(rewardFreeTime * 60000L + System.currentTimeMillis());
                } else {// 其他场景则正常初始化广告
                    AdManager.initAds();
                }
                AdPrefs.incrementRewardVideoViewTimes(response.getAdInfo().getRewardData().viewId);
                if (listener != null) {
                    listener.onShow();
                    // onShow is reported just before onReward, because this path has no separate
                    // show callback.
                    listener.onReward(activity, response.getAdInfo().getRewardData());
                }
            }

            @Override
            public void onStartDownload() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdClicked(AdController controller) {
                AdUtils.bindResponse(this, controller);
            }

            @Override
            public void onAdDestroyed() {

            }
        });
    }

    private void reportNotify(String cp, String extra) {
        // Sends TAG, the ad's cp, the constructor's extra and the read time given at construction,
        // which is 0 for the four-argument constructor.
        AdConfigApi.reportConfig(TAG, cp, extra, readTime);
    }

    public int getRewardFreeTime() {
        return rewardFreeTime;
    }

    public void setLoadPolicy(int adLoadPolicy) {
        // Does nothing while slotBuilder is null. Otherwise the policy applies to every slot built
        // afterwards.
        if (this.slotBuilder != null) {
            slotBuilder.setLoadPolicy(adLoadPolicy);
        }
    }
}
