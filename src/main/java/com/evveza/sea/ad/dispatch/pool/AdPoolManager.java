/*
 * Queues ad slot requests for one ad site, gets the site's ad config from the server, and runs one
 * load round at a time through an adapter built from that config. request and preloadAd add slots
 * to insertion-ordered maps. The first waiting slot starts a round, which raises loadingAds and
 * posts a main-thread timeout. The round ends when every registered request id reports back or the
 * timeout fires. A second, pending config can be fetched in the background and swapped in by
 * startRound. Subclasses supply error, discard and config callbacks, and may serve ads from a
 * cache.
 */
package com.evveza.sea.ad.dispatch.pool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.http.base.NewApiListener;
import com.evveza.common.util.Util;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.api.AdConfigApi;
import com.evveza.sea.ad.ed.callback.AdController;
import com.evveza.sea.ad.dispatch.cache.AdCacheManager;
import com.evveza.sea.ad.dispatch.bean.AdCacheConfig;
import com.evveza.sea.ad.data.bean.AdConfigBean;
import com.evveza.sea.ad.dispatch.bean.AdConfigItem;
import com.evveza.sea.ad.core.bean.AdContent;
import com.evveza.sea.ad.core.slot.AdSlot;
import com.evveza.sea.ad.dispatch.pool.adapter.AdapterBase;
import com.evveza.sea.ad.dispatch.pool.adapter.BiddingLayer;
import com.evveza.sea.ad.dispatch.pool.adapter.PriorityAdapter;
import com.evveza.sea.ad.dispatch.pool.adapter.RotationAdapter;
import com.evveza.sea.ad.dispatch.pool.adapter.SingleAdapter;
import com.evveza.sea.ad.dispatch.pool.adapter.ThrottledAdapter;
import com.evveza.sea.ad.ed.ef.proxy.ChainedAdLoader;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.ed.request.loader.BannerLoader;
import com.evveza.sea.ad.ed.request.loader.CouponLoader;
import com.evveza.sea.ad.ed.request.loader.ContentLoader;
import com.evveza.sea.ad.ed.request.loader.DrawLoader;
import com.evveza.sea.ad.ed.request.loader.ExpressLoader;
import com.evveza.sea.ad.ed.request.loader.FeedLoader;
import com.evveza.sea.ad.ed.request.loader.FullScreenLoader;
import com.evveza.sea.ad.ed.request.loader.IconLoader;
import com.evveza.sea.ad.ed.request.loader.InterstitialLoader;
import com.evveza.sea.ad.ed.request.loader.NativeLoader;
import com.evveza.sea.ad.ed.request.loader.OfflineLoader;
import com.evveza.sea.ad.ed.request.loader.PreloadLoader;
import com.evveza.sea.ad.ed.request.loader.RewardVideoLoader;
import com.evveza.sea.ad.ed.request.loader.SelfRenderLoader;
import com.evveza.sea.ad.ed.request.loader.ShakeLoader;
import com.evveza.sea.ad.ed.request.loader.SplashLoader;
import com.evveza.sea.ad.ed.request.loader.VideoLoader;
import com.evveza.sea.ad.report.ReportTracker;
import com.evveza.sea.ad.util.AdAppChecker;
import com.evveza.sea.ad.util.AdLogger;
import com.evveza.sea.ad.reader.bean.ChapterAdsConfig;
import com.evveza.sea.ad.store.AdPrefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public abstract class AdPoolManager<T extends AdController> {

    /**
     * The site this pool loads for. It is sent with every config fetch, and the special values 1
     * and 666 switch on the splash and reporting branches below.
     */
    public int siteId;
    /**
     * Created in the constructor on the main looper, so the timeout message is always handled on
     * the main thread, whatever thread posted it.
     */
    public Handler handler;
    /**
     * Built from adConfig by createAdapter. When it is null, loadAds skips adapter.start and
     * getAdapterType reports 0.
     */
    protected AdapterBase adapter;
    /**
     * The reading tier last passed to scheduleConfigRefresh or setLevel. -1 means none yet, and -2
     * is set after a failed tiered fetch so that the next call with any real tier gets past the
     * same-tier check.
     */
    private int level = -1;
    /**
     * Slots waiting on a redirect config load, keyed by siteId. Re-putting an existing key
     * replaces the wrapper but keeps its place in the LinkedHashMap order.
     */
    public final LinkedHashMap<Integer, AdRequestWrapper<T>> mainSites = new LinkedHashMap<>();
    /**
     * The waiting queue that loadAds reads. The first entry in insertion order is the slot served
     * next, and one slot is kept per siteId.
     */
    public final LinkedHashMap<Integer, AdRequestWrapper<T>> preloadSites = new LinkedHashMap<>();
    /**
     * Ids of the requests still running in the current round. The round stops when
     * onRequestFinished empties this list or the timeout clears it.
     */
    final List<String> requestIds = new ArrayList<>();

    /**
     * The config in use. request checks it through hasConfig, and createAdapter reads its
     * item.mode.
     */
    public AdConfigBean adConfig;
    /**
     * Set to true only when refetchConfig gets a non-null config.
     */
    public boolean configLoaded;
    /**
     * The wrapper whose slot the running round serves. loadAds sets it to null when no slot or no
     * context is available.
     */
    public AdRequestWrapper<T> currentSite;
    /**
     * Set by startLoading and cleared only by resume. stopLoading leaves it set.
     */
    public boolean paused = false;
    static final String TAG = "YYManager";
    /**
     * True from startLoading to stopLoading. While it is true, request only queues the slot.
     */
    protected boolean loadingAds = false;
    /**
     * Held weakly so that a queued request does not keep an Activity alive. release drops it.
     */
    private WeakReference<Context> contextRef;
    /**
     * Checked when the delayed tiered fetch fires, so a fetch scheduled after the second failure
     * does nothing.
     */
    private boolean configRequested;
    /**
     * Guards fetchAndLoadConfig against overlapping fetches. It is cleared in every callback
     * branch.
     */
    private boolean loadingConfig;
    /**
     * Set after the first tiered-fetch failure, so the next scheduleConfigRefresh keeps failCount
     * and configRequested and retries as the same attempt.
     */
    private boolean retryPending;
    /**
     * Counts tiered-fetch failures. On the second failure the retries stop.
     */
    private int failCount;
    final int maxRounds = 5;
    /**
     * Overwritten by each request() from slot.requestStrategy.
     */
    protected int requestStrategy = 3;
    protected String adapterName;
    /**
     * While true, loadAds returns at once and starts no round.
     */
    protected boolean matchingAd;
    /**
     * Reports the active config at the start of each round, but only for site 666.
     */
    public ReportTracker loadRound = new ReportTracker();

    public AdPoolManager(){
        initHandler();
    }

    /**
     * Called by discardUnready for each queued ad that is not showing, before the ad is removed
     * from the queue.
     */
    public abstract void discardAd(T ad, T optimalAd);

    public abstract int getSiteType();

    /**
     * Receives 20000 when a fetch fails and 20011 when the server returns a null config.
     */
    public abstract void onError(int code, String msg);

    /**
     * Called with true after fetchAndLoadConfig stores a freshly fetched config, and with false
     * when startRound swaps in fetchedConfig.
     */
    public abstract void onConfigUpdated(boolean isFetched);

    /**
     * Hook run by request before the slot is queued. It does nothing by default.
     */
    public void onSlotAdded(AdSlot adSlot){

    }

    /**
     * Removing with a null token drops every pending message and callback on this handler, not
     * only the timeout.
     */
    private void cancelTimeout() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Any earlier timeout is removed first, so only one what == 5 message is ever pending. With
     * the default getTimeoutMs, onLoadTimeout fires 5000 ms after the latest startLoading.
     */
    private void startTimeout() {
        cancelTimeout();
        Message msg = Message.obtain();
        msg.what = 5;
        handler.sendMessageDelayed(msg, getTimeoutMs());
    }

    /**
     * Tiered config fetch run after the delay set by scheduleConfigRefresh. It stores the result
     * only in fetchedConfig, which the next startRound applies.
     */
    private void fetchConfig(AdSlot adRequestConfig) {
        if (!configRequested) {
            return;
        }
        AdConfigApi.fetchAdConfig(siteId, adRequestConfig.bookType, adRequestConfig.bookId, adRequestConfig.chapterId, new NewApiListener<AdConfigItem>() {
            @Override
            public void onSuccess(AdConfigItem adContentList) {
                // A null body counts as a failure. The first failure arms a retry (level -2,
                // retryPending), and the second clears configRequested so that no later delayed
                // fetch runs.
                if(adContentList == null){
                    if(AdManager.config.debug){
                        Log.i("CheckReadTimeInfo", "阅读分层，拉取广告配置: 服务器返回配置NULL 广告位: "+siteId);
                    }
                    failCount = failCount + 1;
                    if(failCount >= 2){
                        configRequested = false;
                    } else {
                        level = -2;
                        retryPending = true;
                    }
                    onError(20011, "重新拉取广告配置: 配置为Null: "+siteId);
                    return;
                }
                if(AdManager.config.debug){
                    Log.i("CheckReadTimeInfo", "阅读分层，拉取广告配置: 服务器返回配置 广告位: "+siteId
                    +" 使用配置ID: "+adContentList.configId);
                }
                // Success ends the retry cycle. The new config waits in fetchedConfig until
                // startRound, and the running adapter is not touched.
                configRequested = false;
                fetchedConfig = new AdConfigBean(adContentList);
            }

            @Override
            public void onFailure(int code, String msg) {
                if(AdManager.config.debug){
                    Log.i("CheckReadTimeInfo", "阅读分层，拉取广告配置: 服务器返回配置错误 广告位: "+siteId+"onFailure: "+code+" msg: "+msg);
                }
                failCount = failCount + 1;
                if(failCount >= 2){
                    configRequested = false;
                } else {
                    level = -2;
                    retryPending = true;
                }
                onError(20000, "重新拉取广告配置: 代码位: "+siteId+"onFailure: "+code+" msg: "+msg);
            }
        });
    }

    /**
     * Chooses the adapter from the config. On site 1, a first splash load that the config allows
     * uses SingleAdapter and skips prepare(). Otherwise prepare() runs, and mode 4 throttles, 3
     * bids, 2 uses priority, and any other value rotates.
     */
    private AdapterBase createAdapter(AdConfigBean adConfig) {
        if (siteId == 1 && AdPrefs.isFirstSplashLoad() && adConfig.isFirstLoadAllowed()) {
            AdConfigItem adConfig2 = adConfig.item;
            return new SingleAdapter(siteId, adConfig2.adList, adConfig2.settings);
        }
        adConfig.prepare();
        AdConfigItem item = adConfig.item;
        int mode = item.mode;
        if (mode == 4){
            int count = 0;
            AdCacheConfig cacheConfig = item.cacheConfig;
            if(cacheConfig!=null){
                count = cacheConfig.count;
            }
            // A missing cacheConfig, a count of 0 or a negative count all become 1. For example,
            // cacheConfig.count = 0 gives ThrottledAdapter a count of 1.
            if(!(count > 0)) count = 1;
            if (AdManager.config.debug) YYLog.logD(TAG, "降请求'6666'模式 广告位: " + siteId);
            return new ThrottledAdapter(siteId, item.adList, item.settings, count);
        } else if(mode == 3){
            if (AdManager.config.debug) YYLog.logD(TAG, "并发模式 广告位: " + siteId);
            return new BiddingLayer(siteId, item.adList, item.settings);
        } else if(mode == 2){
            if (AdManager.config.debug) YYLog.logD(TAG, "优先级模式 广告位: " + siteId);
            return new PriorityAdapter(siteId, item.adList, item.settings);
        } else {
            if (AdManager.config.debug) YYLog.logD(TAG, "轮播模式 广告位: " + siteId);
            return new RotationAdapter(siteId, item.adList, item.settings);
        }
    }

    /**
     * Builds the adapter only if none exists, and does not start it. A newly set adConfig
     * therefore does not replace a running adapter; clearConfig or applyAdapter is needed for
     * that.
     */
    private void applyConfigIfNeeded() {
        if (adapter == null && adConfig != null) {
            adapter = createAdapter(adConfig);
            updateAdapterName();
        }
    }

    /**
     * Debug text with the source count and the sourceName：weight pairs. For example, sources A
     * (weight 3) and B (weight 1) give a count of 2 and [A：3, B：1]. It returns an empty string
     * when adList is null.
     */
    private String buildSourceSummary(AdConfigItem adList) {
        StringBuilder bidType;
        bidType = new StringBuilder();
        if(adList.adList != null){
            bidType.append(" 广告位数量：");
            bidType.append(adList.adList.size());
            String[] sources = new String[adList.adList.size()];
            for (int i = 0; i < adList.adList.size(); i++) {
                sources[i] = adList.adList.get(i).sourceName+ "："+adList.adList.get(i).weight;
            }
            bidType.append(" 广告厂商列表：");
            bidType.append(Arrays.toString(sources));
        }
        return bidType.toString();
    }

    /**
     * Only message what == 5, posted by startTimeout, is acted on. Any other message is ignored.
     */
    @SuppressLint("HandlerLeak")
    private void initHandler(){
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(@NonNull Message msg) {
                if(msg.what == 5){
                    onLoadTimeout();
                }
            }
        };
    }

    /**
     * Runs on the shared weak handler after the random delay. fetchConfig re-checks
     * configRequested when it runs, not when it was scheduled.
     */
    private void retryFetch(AdSlot adRequestConfig) {
        fetchConfig(adRequestConfig);
    }

    /**
     * Queues a slot for the redirect path. Its listener and slot are wrapped with the preload flag
     * set to false.
     */
    public void addMainSite(int siteId, AdManagerListener<T> listener, AdSlot adRequestConfig) {
        AdRequestWrapper<T> adSource;
        synchronized (mainSites) {
            adSource = new AdRequestWrapper<>(listener, adRequestConfig, false);
            mainSites.put(siteId, adSource);
        }
    }

    /**
     * Acts only while the first-splash SingleAdapter is in place. It rebuilds from adConfig
     * through createAdapter and starts the result at once.
     */
    public void refreshAdapter() {
        if (!(adapter instanceof SingleAdapter)) {
            return;
        }
        adapter = createAdapter(adConfig);
        updateAdapterName();
        adapter.start();
    }

    /**
     * Builds a slot for the given chapter on this site and refetches the config for it.
     */
    public void requestAdForChapter(int bookId, int chapterId) {
        refetchConfig(new AdSlot.AdRequestConfigBuilder().setBookId(bookId).setChapterId(chapterId).setSiteId(siteId).build());
    }

    /**
     * Unconditional config fetch, with no retry counting. The result is kept as fetchedConfig, and
     * it goes live at once only when no config is active yet.
     */
    public void refetchConfig(AdSlot adRequestConfig) {
        AdConfigApi.fetchAdConfig(siteId, adRequestConfig.bookType, adRequestConfig.bookId, adRequestConfig.chapterId, new NewApiListener<AdConfigItem>() {
            @Override
            public void onSuccess(AdConfigItem adContentList) {
                if(adContentList == null){
                    onError(20011, "重新拉取广告配置: 配置为Null: "+siteId);
                    return;
                }
                if (AdManager.config.debug) {
                    Log.i(TAG, "重新拉取广告配置: 服务器返回配置 广告位: "+siteId
                            +" 使用配置: "+adContentList.configId+" siteId: "+siteId+" poolSwitch: "+ adContentList.poolSwitch+buildSourceSummary(adContentList));
                }
                fetchedConfig = new AdConfigBean(adContentList);
                configLoaded = true;
                // With no active config there is nothing to wait for, so startRound moves
                // fetchedConfig into adConfig and starts the adapter right away.
                if (adConfig == null) {
                    startRound();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                onError(20000, "重新拉取广告配置: 代码位: "+siteId+"onFailure: "+code+" msg: "+msg);
            }
        });
    }

    /**
     * Walks the queue with its iterator so that removal during the walk is legal. Ads that are
     * showing stay. For example, with [showing, idle, idle], discardAd is called twice and one ad
     * remains.
     */
    public void discardUnready(List<T> adQueue, T optimalAd) {
        Iterator<T> iterator = adQueue.iterator();
        while (iterator.hasNext()) {
            T adInfo = iterator.next();
            if (!adInfo.isShowing()) {
                discardAd(adInfo, optimalAd);
                iterator.remove();
            }
        }
    }

    /**
     * Ids not registered through addRequestId are ignored, so a duplicate or late finish cannot
     * end a round twice.
     */
    public void onRequestFinished(String uuid) {
        synchronized (requestIds) {
            if(!requestIds.contains(uuid)){
                return;
            }

            requestIds.remove(uuid);
            // The last outstanding id ends the round. When the app is in the background,
            // stopLoading runs at high priority on the background executor instead of on the
            // calling thread.
            if (requestIds.size() <= 0) {
                if(AdAppChecker.isAppBackground()){
                    DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.HIGH){
                        @Override
                        public void run() {
                            stopLoading();
                        }
                    });
                } else {
                    stopLoading();
                }
            }
        }
    }

    public void resume() {
        paused = false;
    }

    /**
     * Any exception from building the config is printed and swallowed, leaving adConfig as it was.
     */
    public void setConfig(AdConfigItem adConfig) {
        try{
            this.adConfig = new AdConfigBean(adConfig);
            applyConfigIfNeeded();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 传入为String dataList 字段
    public void setConfigJson(String dataList) {
        // Parses the JSON with Gson into AdConfigItem. A parse or build failure is printed and
        // swallowed, and the earlier adConfig stays.
        try{
            AdConfigItem adConfigItem = Util.Gson.fromJson(dataList, AdConfigItem.class);
            adConfig = new AdConfigBean(adConfigItem);
            applyConfigIfNeeded();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void pause() {
        paused = true;
    }

    /**
     * When set to true, loadAds starts no rounds until the flag is cleared.
     */
    public void setMatchingAd(boolean matchingAd) {
        this.matchingAd = matchingAd;
    }

    /**
     * Schedules a tiered refetch for a new reading tier. It returns when there is no config, when
     * the config is marked unsupported for RTL, or when the tier is unchanged.
     */
    public void scheduleConfigRefresh(AdSlot adRequestConfig, int level, int overTime) {
        if(AdManager.config.debug && adConfig!=null){
            Log.d("CheckReadTimeInfo","处理广告池666分层逻辑匹配上，是否支持分层逻辑 isUnSupportRtl: "+adConfig.isUnsupportedRtl()+" rtlSwitch: "+adConfig.item.rtlSwitch);
        }
        if (adConfig == null || adConfig.isUnsupportedRtl() || this.level == level) {
            return;
        }
        this.level = level;
        // A fresh tier resets the failure count and arms the fetch. A pending retry keeps both, so
        // the second failure in a row stops retrying.
        if (!retryPending) {
            this.failCount = 0;
            this.configRequested = true;
        }
        // The delay is 1 ms plus a random value below overTime minutes, or below 3 minutes when
        // overTime is 0. For example, overTime = 2 gives 1 to 120000 ms.
        int timeout = 1;
        if (overTime != 0) {
            timeout = timeout + new Random().nextInt(overTime * 60000);
        } else {
            timeout = timeout + new Random().nextInt(3 * 60000);
        }
        if(AdManager.config.debug){
            Log.d("CheckReadTimeInfo","处理广告池666分层逻辑匹配上，延迟时间 time: "+timeout + "毫秒 是否失败重新加载配置: "+retryPending);
        }
        // Cleared before posting, so a later tier change starts a fresh attempt unless another
        // failure sets the flag again.
        retryPending = false;
        YYHandler.getInstance().weakHandler.postDelayed(() -> retryFetch(adRequestConfig), timeout);
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    /**
     * Starts one round for the first waiting preload slot. The slot is peeked, not removed, so it
     * stays queued.
     */
    public void loadAds() {
        if(matchingAd){
            return;
        }
        // The adapter is started even when no slot is waiting.
        if (adapter != null) {
            adapter.start();
        }
        // 从广告源池子取出广告源
        Map.Entry<Integer, AdRequestWrapper<T>> siteSource = pollPreloadSite(false);
        if (AdManager.config.debug) {
            AdLogger.log(new String[]{TAG, getAdapterName()}, "开始加载广告（一轮） entry: "+siteSource);
        }
        // Without a live context reference or a waiting slot, no round starts and currentSite
        // becomes null.
        if (contextRef != null && siteSource != null) {
            // An invalid config removes the head slot and fails only that slot's controller with
            // 20012. It starts no round and reports nothing to onError.
            if (adConfig.isConfigInvalid()) {
                // 从广告源池子取出广告源
                Map.Entry<Integer, AdRequestWrapper<T>> entry = pollPreloadSite(true);
                entry.getValue().controller.onError(20012, "ad config invalid");
                return;
            }
            currentSite = siteSource.getValue();
            if (AdManager.config.debug) {
                AdLogger.log(new String[]{TAG, getAdapterName()}, "开始加载广告（一轮） siteId: "+currentSite.slot.siteId+ " 配置id: "+adConfig.item.configId);
            }
            // Marks the round as busy and arms the timeout. The slot argument itself is not read
            // by startLoading.
            startLoading(currentSite.slot);
        } else {
            currentSite = null;
        }
    }

    /**
     * The name is used as a log tag. A missing adapter gives the placeholder "AdapterName".
     */
    public void updateAdapterName() {
        if (adapter == null) {
            adapterName = "AdapterName";
        } else {
            adapterName = adapter.getClass().getSimpleName();
        }
    }


    /**
     * Returns the first ad that is showing. If none is showing, it returns the first ad in the
     * queue, or null when the queue is empty.
     */
    public T pickAd(List<T> adQueue) {
        Iterator<T> iter = adQueue.iterator();
        T adInfo = null;
        while (true) {
            if (iter.hasNext()) {
                T info = iter.next();
                if (info.isShowing()) {
                    adInfo = info;
                    break;
                }
            } else {
                break;
            }
        }
        return (adInfo == null && adQueue.size() > 0) ? adQueue.get(0) : adInfo;
    }

    /**
     * Reads the oldest main-site entry and removes it only when isRemove is true. The size check
     * runs outside the lock, and the lock covers only the iteration.
     */
    public Map.Entry<Integer, AdRequestWrapper<T>> pollMainSite(boolean isRemove) {
        if (mainSites.size() <= 0) {
            return null;
        }
        synchronized (mainSites) {
            Iterator<Map.Entry<Integer, AdRequestWrapper<T>>> iterator = mainSites.entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry<Integer, AdRequestWrapper<T>> poll = iterator.next();
                if (isRemove) {
                    iterator.remove();
                }
                return poll;
            }
            return null;
        }
    }


    /**
     * A config that is fetched but not yet applied. startRound moves it into adConfig and clears
     * this field.
     */
    public AdConfigBean fetchedConfig;

    /**
     * Prefers the pending fetched config over the active one.
     */
    public AdConfigBean getActiveConfig() {
        return fetchedConfig != null ? fetchedConfig : adConfig;
    }

    /**
     * Checks only the active config. hasValidConfig also accepts a valid pending one.
     */
    public boolean hasConfig() {
        return adConfig != null && adConfig.isValid();
    }

    /**
     * Null before the first request, after release, or once the context has been collected.
     */
    protected Context getContext() {
        WeakReference<Context> contextWeakReference = contextRef;
        if (contextWeakReference != null) {
            return contextWeakReference.get();
        }
        return null;
    }

    /**
     * Same head-of-queue read as pollMainSite, but on the preload queue that loadAds uses.
     */
    public Map.Entry<Integer, AdRequestWrapper<T>> pollPreloadSite(boolean isRemove) {
        if (preloadSites.size() <= 0) {
            return null;
        }
        synchronized (preloadSites) {
            Iterator<Map.Entry<Integer, AdRequestWrapper<T>>> iterator = preloadSites.entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry<Integer, AdRequestWrapper<T>> poll = iterator.next();
                if (isRemove) {
                    iterator.remove();
                }
                return poll;
            }
            return null;
        }
    }

    /**
     * Each id registered here must be reported through onRequestFinished, or the round ends only
     * on timeout.
     */
    public void addRequestId(String uuid) {
        synchronized (requestIds) {
            requestIds.add(uuid);
        }
    }


    /**
     * Stores one wrapper per siteId. A second request for the same site replaces the waiting
     * listener.
     */
    public void addPreloadSite(int siteId, AdManagerListener<T> listener, AdSlot adRequestConfig, boolean isPreloadDebug) {
        AdRequestWrapper<T> adSource;
        synchronized (preloadSites) {
            adSource = new AdRequestWrapper<>(listener, adRequestConfig, isPreloadDebug);
            preloadSites.put(siteId, adSource);
        }
    }

    /**
     * Sorts by priority, highest first, because the comparator subtracts first from second. Equal
     * priorities put the older load time first. For example, priorities 3 and 5 put 5 first.
     */
    public void sortByPriorityAsc(List<T> adQueue) {
        Collections.sort(adQueue, (first, second) -> {
            int diff = second.getAdInfo().getPriority() - first.getAdInfo().getPriority();
            if (diff == 0) {
                return Long.compare(first.getAdInfo().getLoadTime(), second.getAdInfo().getLoadTime());
            }
            return diff;
        });
    }

    /**
     * Highest priority first as well. Equal priorities put the newer load time first.
     */
    public void sortByPriorityDesc(List<T> adQueue) {
        Collections.sort(adQueue, (info1, info2) -> {
            int diff = info2.getAdInfo().getPriority() - info1.getAdInfo().getPriority();
            if (diff == 0) {
                return Long.compare(info2.getAdInfo().getLoadTime(), info1.getAdInfo().getLoadTime());
            }
            return diff;
        });
    }


    /**
     * Bit 1 of sceneFlags allows non-VIP chapters, and bit 2 allows VIP chapters. A non-VIP
     * chapter with chapter rules must also reach the lower of the two thresholds.
     */
    public boolean isChapterAdAllowed(boolean isVIPChapter, int chapterNo, ChapterAdsConfig chapterConfig) {
        AdConfigBean adConfig2 = adConfig;
        if (adConfig2 == null) {
            return false;
        }
        int scene = adConfig2.item.sceneFlags;
        if ((scene & 1) != 0 && !isVIPChapter) {
            // Trigger type 1, or no chapter rules at all, allows every non-VIP chapter.
            if (chapterConfig == null || chapterConfig.getTriggerType() == 1) {
                return true;
            }
            int thresholdA = chapterConfig.getThresholdA();
            // Uses the smaller threshold. For example, thresholdA = 10 and thresholdB = 5 allow
            // chapter 5 onward.
            if (chapterNo >= (chapterConfig.getThresholdB() < thresholdA ? chapterConfig.getThresholdB() : thresholdA)) {
                return true;
            }
            return false;
        } else if ((scene & 2) != 0 && isVIPChapter) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Drops the config and the adapter but keeps fetchedConfig and all queues. The next request
     * with no config triggers a fetch.
     */
    public void clearConfig() {
        adConfig = null;
        adapter = null;
        updateAdapterName();
    }

    public void clearMainSites() {
        mainSites.clear();
    }

    /**
     * Ends the round when the timer fires, whatever requests are still running. Ids that finish
     * later are ignored by onRequestFinished because the list is cleared here.
     */
    public void onLoadTimeout() {
        if (AdManager.config.debug) {
            Log.d(TAG, "请求超时，结束当前层请求: ");
        }
        synchronized (requestIds) {
            requestIds.clear();
            if (AdAppChecker.isAppBackground()) {
                DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.HIGH){

                    @Override
                    public void run() {
                        stopLoading();
                    }
                });
            } else {
                stopLoading();
            }
        }
    }

    public void clearRequestIds() {
        synchronized (requestIds) {
            requestIds.clear();
        }
    }

    public void clearPreloadSites() {
        preloadSites.clear();
    }

    /**
     * Maps requestAdType to a loader. Unknown types return null and get no SDK delegate. Known
     * types get the SDK for the slot's posId and appId.
     */
    public ChainedAdLoader createLoader(AdRequest2 slot) {
        ChainedAdLoader loader;
        switch (slot.requestAdType) {
            case 10:
                loader = new ShakeLoader();
                break;
            case 11:
                loader = new CouponLoader();
                break;
            case 12:
                loader = new IconLoader();
                break;
            case 13:
                loader = new OfflineLoader();
                break;
            case 14:
                loader = new FullScreenLoader();
                break;
            case 15:
                loader = new VideoLoader();
                break;
            case 16:
                loader = new SplashLoader();
                break;
            case 17:
                loader = new ContentLoader();
                break;
            case 60:
                loader = new NativeLoader();
                break;
            case 61:
                loader = new FeedLoader();
                break;
            case 62:
                loader = new DrawLoader();
                break;
            case 63:
                loader = new BannerLoader();
                break;
            case 66:
                loader = new RewardVideoLoader();
                break;
            case 67:
                loader = new InterstitialLoader();
                break;
            case 68:
                loader = new ExpressLoader();
                break;
            case 69:
                loader = new SelfRenderLoader();
                break;
            case 70:
                loader = new PreloadLoader();
                break;
            default:
                loader = null;
                break;
        }
        if (loader != null) {
            loader.setDelegate(AdManager.getSdkHelper().getOrCreateSdk(slot.adContent.detail.posId, slot.adContent.detail.appId));
        }
        return loader;
    }

    /*
    开始加载一轮广告
     */
    public void startRound() {
        // Does nothing unless a fetched config is pending, so calling it twice applies the config
        // only once.
        if(fetchedConfig == null){
            return;
        }
        if(AdManager.config.debug){
            Log.i("CheckReadTimeInfo", "开始加载一轮广告，检测阅读分层配置是否有值 adContentListNew: "+fetchedConfig.item);
        }
        if(AdManager.config.debug){
            Log.i("CheckReadTimeInfo", "开始加载一轮广告，使用新版广告配置 广告位: "+siteId+" 广告配置ID: "+fetchedConfig.item.configId);
        }
        // adConfig must be set before applyAdapter, because createAdapter reads adConfig.
        adConfig = fetchedConfig;
        onConfigUpdated(false);
        // Replaces the running adapter with one built from the new config and starts it.
        applyAdapter();
        // Cleared after applying, so hasValidConfig and getActiveConfig fall back to the new
        // adConfig.
        fetchedConfig = null;
        if(AdManager.config.debug){
            Log.i("CheckReadTimeInfo", "开始加载一轮广告 使用广告配置: "+adConfig.item.configId
                    +" 广告位: "+siteId);
        }
        if(siteId == 666){
            loadRound.report(adConfig);
        }
    }

    /**
     * Unlike applyConfigIfNeeded, this always rebuilds and starts the adapter. adConfig must be
     * non-null here.
     */
    public void applyAdapter() {
        adapter = createAdapter(adConfig);
        updateAdapterName();
        adapter.start();
    }

    /**
     * Returns a new list, so callers can change it without touching the adapter. It returns an
     * empty list when there is no adapter.
     */
    public List<AdContent> getAdsByOrigin(int originId) {
        if (adapter != null) {
            return new ArrayList<>(adapter.getAdsForOrigin(originId, siteId));
        }
        return new ArrayList<>();
    }


    /**
     * Reverses createAdapter's mapping: 101 for the first-splash single adapter, and otherwise the
     * config mode value (4, 3, 2 or 1). Checks run in order and the first match wins.
     */
    public int getAdapterType() {
        if (adapter == null) {
            return 0;
        } else if (adapter instanceof SingleAdapter) {
            return 101;
        } else if (adapter instanceof ThrottledAdapter) {
            return 4;
        } else if (adapter instanceof BiddingLayer) {
            return 3;
        } else if (adapter instanceof RotationAdapter) {
            return 1;
        } else if (adapter instanceof PriorityAdapter) {
            return 2;
        }
        return 0;
    }

    public String getAdapterName(){
      return adapterName;
    }

    /**
     * True when either the pending config or the active config is valid.
     */
    public boolean hasValidConfig() {
        if (fetchedConfig != null && fetchedConfig.isValid()) {
            return true;
        }
        return adConfig != null && adConfig.isValid();
    }

    /**
     * Sets the tier directly, without scheduling a fetch. A later scheduleConfigRefresh with the
     * same tier then returns early.
     */
    public void setLevel(int level) {
        if(AdManager.config.debug){
            Log.d("CheckReadTimeInfo","处理广告池666分层逻辑匹配上，初始化层级Level设置阅读层级: "+level);
        }
        this.level = level;
    }

    public boolean isAdapterReady() {
        return adapter != null && adapter.isReady();
    }

    /**
     * With no config, this is false, so fetchAndLoadConfig takes the normal load path.
     */
    public boolean isReorderNeeded() {
        if (adConfig == null) {
            return false;
        }
        return adConfig.needsReorder();
    }


    public boolean isDynamicSwitchOn() {
        if (adConfig == null) {
            return false;
        }
        return adConfig.item.dynamicSwitch == 1;
    }

    /**
     * Entry point for each slot. The slot is always queued first. A round or a config fetch starts
     * only when neither is already running; otherwise the slot waits for the next loadAds.
     */
    public void request(Context context, AdSlot slot, boolean isPreloadDebug, AdManagerListener listener) {
        contextRef = new WeakReference<>(context);
        requestStrategy = slot.requestStrategy;
        if(AdManager.config.debug){
            Log.d(TAG, "在等待队列中添加广告位: "+slot.siteId
                    +" 请求策略: "+requestStrategy+" 是否正在加载广告: "+loadingAds+" 是否正在加载配置: "+loadingConfig);
        }
        onSlotAdded(slot);
        addPreloadSite(slot.siteId, listener, slot, isPreloadDebug);
        if (!loadingAds && !loadingConfig) {
            // A valid config loads at once. Without one, the fetch path loads after the config
            // arrives.
            if (hasConfig()) {
                if(AdManager.config.debug){
                    Log.d(TAG, "开始请求广告: ");
                }
                applyConfigIfNeeded();
                loadAds();
            } else {
                fetchAndLoadConfig(context, slot, false);
            }
        }
    }

    /**
     * Fetches the config, stores it, and saves it to the cache. Then it either starts loading
     * (isMainDebug false), clears the main sites (isMainDebug true), or hands the head slot to its
     * controller when the config asks for reordering.
     */
    protected void fetchAndLoadConfig(Context context, AdSlot adRequestConfig, boolean isMainDebug) {
        // Only one fetch runs at a time. A second call while one is in flight returns, and that
        // caller's slot waits in the queue.
        if (loadingConfig) {
            return;
        }
        loadingConfig = true;
        AdConfigApi.fetchAdConfig(this.siteId, adRequestConfig.bookType, adRequestConfig.bookId, adRequestConfig.chapterId, new NewApiListener<AdConfigItem>() {
            @Override
            public void onSuccess(AdConfigItem adContentList) {
                if(adContentList == null){
                    if (AdManager.config.debug) {
                        Log.i(TAG, "服务器返回配置为空 广告位: " + siteId);
                    }
                    loadingConfig = false;
                    // Site 1 also drops its cached config when the server returns none.
                    if (siteId == 1) {
                        AdCacheManager.getInstance().clearCache(context, siteId);
                    }
                    if (isMainDebug) {
                        clearMainSites();
                    } else {
                        onError(20011, "配置为Null: "+siteId);
                    }
                    return;
                }
                if (AdManager.config.debug) {
                    Log.i(TAG, "服务器返回配置 广告位: " + siteId +" 使用配置: "+adContentList.configId);
                }
                // The fetched config goes live at once and is cached per site for later launches.
                adConfig = new AdConfigBean(adContentList);
                AdCacheManager.getInstance().saveCache(context, siteId, adContentList);
                onConfigUpdated(true);
                if (!isReorderNeeded()) {
                    if (AdManager.config.debug) {
                        Log.i(TAG, "服务器返回配置 不需要重定向的情况下 preLoadAdConfig: "+isMainDebug);
                    }
                    if (!isMainDebug) {
                        applyConfigIfNeeded();
                        loadAds();
                    } else {
                        clearMainSites();
                    }
                } else {
                    if (AdManager.config.debug) {
                        Log.i(TAG, "服务器返回配置 需要重定向的情况下: ");
                    }
                    // 从广告源池子取出广告源
                    Map.Entry<Integer, AdRequestWrapper<T>> siteEntry;
                    // The redirect path removes its main slot, while the normal path only peeks
                    // the preload queue.
                    if(isMainDebug){
                        siteEntry = pollMainSite(true);
                    } else {
                        siteEntry = pollPreloadSite(false);
                    }
                    if (siteEntry != null) {
                        siteEntry.getValue().controller.load(context, isMainDebug, false);
                    }
                }
                // Cleared only after the loads above. Any request() made during them only queues
                // its slot.
                loadingConfig = false;
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed redirect fetch drops all main slots. Preload slots stay queued.
                if(isMainDebug){
                    clearMainSites();
                }
                loadingConfig = false;
                onError(20000, "代码位: "+siteId+"onFailure: "+code+" msg: "+msg);
            }
        });
    }

    /**
     * Pausing here means paused stays true after stopLoading until resume is called.
     */
    public void startLoading(AdSlot adRequestConfig) {
        this.loadingAds = true;
        startTimeout();
        pause();
    }

    /**
     * Also runs from onRequestFinished and onLoadTimeout, possibly on the background executor.
     */
    public void stopLoading() {
        this.loadingAds = false;
        cancelTimeout();
    }

    /**
     * Checks the preload queue, which holds the slots that loadAds serves.
     */
    public boolean isMainEmpty() {
        return preloadSites.size() <= 0;
    }


    /**
     * Cancels the timeout and drops all queues, the request ids, the round state and the context.
     * The config, the adapter, fetchedConfig and the loadingConfig flag are kept.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        clearMainSites();
        clearPreloadSites();
        clearRequestIds();
        level = -1;
        retryPending = false;
        loadingAds = false;
        currentSite = null;
        contextRef = null;
    }

    /**
     * Redirect path. Its fetch runs with isMainDebug true, so on success the main slot is either
     * handed to its controller or cleared.
     */
    public void requestWithRedirect(Context context, AdSlot adRequestConfig, boolean isAddMainSite, AdManagerListener listener) {
        if (isAddMainSite) {
            addMainSite(adRequestConfig.siteId, listener, adRequestConfig);
        }
        fetchAndLoadConfig(context, adRequestConfig, true);
    }


    /**
     * Queues a slot without starting a round or a fetch.
     */
    public void addPreload(int siteId, AdManagerListener listener, AdSlot adRequestConfig) {
        addPreloadSite(siteId, listener, adRequestConfig,false);
    }

    /**
     * Subclasses may override this. startTimeout reads it each time a round starts.
     */
    public int getTimeoutMs() {
        return 5000;
    }

    /**
     * Returns null by default. Subclasses may override it.
     */
    public AdController getController() {
        return null;
    }

    /**
     * The site this pool was created for by the registry (14 reward, 667 shared reward cache).
     */
    public int poolType;

    /**
     * Answers the caller with a cached ad when there is one and no fresh load is forced;
     * otherwise queues the slot and loads.
     */
    public void loadAd(Context context, AdSlot slot, boolean forceLoad, AdManagerListener listener) {
        // The base serveFromCache returns false, so this class always requests, and only
        // subclasses that override it answer from a cache.
        if (!forceLoad && serveFromCache(context, slot, listener)) {
            return;
        }
        request(context, slot, false, listener);
    }

    /**
     * The same as loadAd.
     */
    public void load(Context context, AdSlot slot, boolean forceLoad, AdManagerListener listener) {
        // Delegates unchanged to loadAd.
        loadAd(context, slot, forceLoad, listener);
    }

    /**
     * Fills the pool for a later show without answering anyone. Skipped while the pool already
     * holds ads (unless forced) and while a caller's request for the site is waiting.
     */
    public void preloadAd(Context context, AdSlot slot, boolean forceLoad, AdManagerListener listener) {
        if (slot == null) {
            return;
        }
        // A waiting slot with a listener belongs to a caller. Queuing this preload would replace
        // it with a listener-less wrapper.
        AdRequestWrapper<T> pending = preloadSites.get(slot.siteId);
        if (pending != null && pending.listener != null) {
            return;
        }
        if (!forceLoad && isCacheFilled()) {
            return;
        }
        // Preloads are queued with no listener and with the preload flag set.
        request(context, slot, true, null);
    }

    /**
     * Drops the waiting requests; the config and the cached ads stay.
     */
    public void clear() {
        // Through release, this also cancels the load timeout and resets the tier, retry flag and
        // loading flag.
        release();
    }

    /**
     * Hands a cached ad to the caller; false when the pool keeps none.
     */
    protected boolean serveFromCache(Context context, AdSlot slot, AdManagerListener listener) {
        // Base pools keep no ads. Overrides return true only after answering the listener
        // themselves.
        return false;
    }

    /**
     * Base pools keep no ads, so preloadAd never skips because of a full cache.
     */
    protected boolean isCacheFilled() {
        return false;
    }
}
