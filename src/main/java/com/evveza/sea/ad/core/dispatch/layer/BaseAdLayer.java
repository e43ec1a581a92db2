package com.evveza.sea.ad.core.dispatch.layer;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.core.bean.AdContent;
import com.evveza.sea.ad.core.request.AdRequest;
import com.evveza.sea.ad.core.slot.AdSlot;
import com.evveza.sea.ad.dispatch.bean.AdCacheConfig;
import com.evveza.sea.ad.dispatch.pool.AdPoolManager;
import com.evveza.sea.ad.dispatch.pool.AdRequestWrapper;
import com.evveza.sea.ad.ed.callback.AdController;
import com.evveza.sea.ad.ed.ef.proxy.ChainedAdLoader;
import com.evveza.sea.ad.ed.ef.proxy.DelegatingAdLoader;
import com.evveza.sea.ad.ed.eg.activity.ActivityAd;
import com.evveza.sea.ad.ed.eg.activity.ActivityCallback;
import com.evveza.sea.ad.ed.eg.fullscreen.FullScreenAdCallback;
import com.evveza.sea.ad.ed.eg.fullscreen.FullScreenAdHost;
import com.evveza.sea.ad.ed.eg.insert.InsertAdCallback;
import com.evveza.sea.ad.ed.eg.insert.InsertAdHost;
import com.evveza.sea.ad.ed.eg.splash.SplashAd;
import com.evveza.sea.ad.ed.eg.splash.SplashAdRegistry;
import com.evveza.sea.ad.ed.eg.template.TemplateAd;
import com.evveza.sea.ad.ed.eg.template.TemplateAdRegistry;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.manager.config.AdConfigHolder;
import com.evveza.sea.ad.nativead.reward.RewardAdContract;
import com.evveza.sea.ad.nativead.reward.RewardAdInterface;
import com.evveza.sea.ad.nativead.view.NativeAdView2;
import com.evveza.sea.ad.nativead.view.NativeClickViewBinder;
import com.evveza.sea.ad.track.AdTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A cached ad pool on top of the config dispatch: a round serves the site waiting at the head
 * of the queue; each layer of the round requests the next sources the config's adapter hands
 * out, waits until every request answered (or the layer timed out) and then lets the pool
 * decide on the next layer.
 * <p>
 * A round starts at {@link #startLoading}: onSlotStart, then requestAd, requestNextLayer,
 * requestAds and loadLayer, each going on to the next by default; a subclass overrides the one
 * it uses and fetches contents, builds requests (buildRequest / newRequestBuilder) and loads
 * them (loadSlot, handleNormal, loadRewardAd, ...). Loaded ads arrive at onAdLoaded (default
 * onAdsLoaded), failures at onAdError (default onAdFailed). A layer ends with onLayerFinished,
 * which goes on to onFinish and onStageFinished. A round that starts no new layer ends; the
 * next waiting site gets the next round.
 * <p>
 * Ads are kept in the public pool (commonAds, also sharedAds and getAdapterType) and the
 * bidding pool (slotAds, also biddingAds).
 */
public abstract class BaseAdLayer<T extends AdController> extends AdPoolManager<T> {
    private static final String LAYER_TAG = "YYAdLayer";

    /**
     * Refreshes an ad's price before the pool compares it.
     */
    public interface PriceUpdater<A extends AdController> {
        void update(A ad);
    }

    public final List<T> commonAds = new ArrayList<>();
    public final List<T> sharedAds = commonAds;
    public final List<T> getAdapterType = commonAds;
    public final List<T> slotAds = new ArrayList<>();
    public final List<T> biddingAds = slotAds;

    public Context appContext;
    /** The pool's context, under the name the splash pool reads. */
    public Context clearMainSites;

    public int maxPoolSize = 10;
    public int minPoolSize = 1;
    public int maxSize = 10;
    public int minSize = 1;

    public final PriceUpdater<T> priceUpdater = ad -> {
        if (ad != null && ad.getAdInfo().getSortEcpm() <= 0) {
            int price = ad.getAdInfo().isBidding() ? ad.getAdInfo().getEcpm() : ad.getAdInfo().getInsuredEcpm();
            ad.getAdInfo().setSortEcpm(price * Math.max(1, ad.getAdInfo().getBidRatio()) / 100);
        }
    };

    public AdConfigHolder configHolder = AdConfigHolder.getInstance();

    private boolean roundRunning;
    private boolean layerRunning;
    private boolean fillingRequests;
    private int layerCount;
    private T optimalAd;
    private final Set<String> registeredKeys = new HashSet<>();

    // region round

    @Override
    public void startLoading(AdSlot slot) {
        Context context = getContext();
        appContext = context != null ? context : AdManager.getAppContext();
        clearMainSites = appContext;
        roundRunning = true;
        layerCount = 0;
        if (AdManager.config.debug) {
            Log.d(LAYER_TAG, "round start site: " + siteId + " slot: " + (slot == null ? 0 : slot.siteId));
        }
        onSlotStart(slot);
        requestAd();
        checkRoundEnd();
    }

    /**
     * The first step of a round: by default the next layer.
     */
    public void requestAd() {
        requestNextLayer();
    }

    public void requestNextLayer() {
        requestAds(currentSite == null ? null : currentSite.slot);
    }

    public void requestAds(AdSlot slot) {
        loadLayer(slot);
    }

    /**
     * Starts a layer: the pool waits for the requests registered for it, at most the timeout.
     */
    public void loadLayer(AdSlot slot) {
        layerRunning = true;
        layerCount++;
        super.startLoading(slot);
    }

    /**
     * Ends the current layer without requests.
     */
    public void skipToNextLayer() {
        layerRunning = true;
        stopLoading();
    }

    @Override
    public void stopLoading() {
        super.stopLoading();
        if (layerRunning) {
            layerRunning = false;
            if (AdManager.config.debug) {
                Log.d(LAYER_TAG, "layer end site: " + siteId + " layer: " + layerCount + " pool: " + totalCount());
            }
            onLayerFinished();
            checkRoundEnd();
        }
    }

    /**
     * A round whose last layer started nothing new is over.
     */
    private void checkRoundEnd() {
        if (roundRunning && !layerRunning) {
            endRound();
        }
    }

    /**
     * Ends the round: the served site leaves the queue (a caller still waiting is told there
     * is no ad) and the next waiting site gets a new round.
     */
    public void endRound() {
        if (!roundRunning) {
            return;
        }
        roundRunning = false;
        AdRequestWrapper<T> served = currentSite;
        if (served != null) {
            Integer key = null;
            for (Map.Entry<Integer, AdRequestWrapper<T>> entry : preloadSites.entrySet()) {
                if (entry.getValue() == served) {
                    key = entry.getKey();
                    break;
                }
            }
            if (key != null) {
                synchronized (preloadSites) {
                    preloadSites.remove(key);
                }
                if (served.listener != null && !served.finished) {
                    served.finished = true;
                    served.listener.onError(20005, com.evveza.sea.ad.core.error.AdErrorType.NO_AD);
                }
            }
        }
        currentSite = null;
        if (AdManager.config.debug) {
            Log.d(LAYER_TAG, "round end site: " + siteId + " waiting: " + preloadSites.size());
        }
        if (!preloadSites.isEmpty() && getContext() != null) {
            handler.post(this::loadAds);
        }
    }

    /**
     * Clears the request ids left from the layer before.
     */
    public void prepareRound() {
        clearRequestIds();
    }

    /**
     * True while no caller is waiting: the round only fills the pool.
     */
    public boolean isRoundRunning() {
        return pickRequest(false) == null;
    }

    public boolean isLastLayer() {
        return adapter == null || adapter.isLastLayer();
    }

    /**
     * True once the round's layers are all requested and answered.
     */
    public boolean isRequestDone() {
        return !loadingAds && (adapter == null || adapter.isReady());
    }

    public int getRequestMode() {
        return requestStrategy;
    }

    public void setLoadingFlag(boolean loading) {
        this.fillingRequests = loading;
    }

    public boolean isFillingRequests() {
        return fillingRequests;
    }

    @Override
    public int getTimeoutMs() {
        return getTimeoutMillis();
    }

    public int getTimeoutMillis() {
        return getRequestTimeout();
    }

    /**
     * Wait for one layer in ms: the slot's timeout, else the config's layer timeout, else 5 s.
     */
    public int getRequestTimeout() {
        if (currentSite != null && currentSite.slot != null && currentSite.slot.timeout > 0) {
            return currentSite.slot.timeout;
        }
        if (adConfig != null && adConfig.strategy != null && adConfig.strategy.layerTimeout > 0) {
            return adConfig.strategy.layerTimeout * 1000;
        }
        return 5000;
    }

    // endregion

    // region contents and requests

    /**
     * The next layer's sources for the site that asks.
     */
    public List<AdContent> fetchContents(int siteId) {
        return getAdsByOrigin(siteId);
    }

    /**
     * The next layer's sources; with none left the layer ends at once.
     */
    public List<AdContent> getContents(Context context) {
        return contentsOrEnd(fetchContents(currentSite == null || currentSite.slot == null ? siteId : currentSite.slot.siteId));
    }

    public List<AdContent> getAdContents(int siteType) {
        return contentsOrEnd(fetchContents(siteType));
    }

    private List<AdContent> contentsOrEnd(List<AdContent> contents) {
        if (contents.isEmpty() && !layerRunning) {
            handler.post(() -> {
                if (!layerRunning && roundRunning) {
                    skipToNextLayer();
                }
            });
        }
        return contents;
    }

    /**
     * A request for one source of the site's slot.
     */
    public AdRequest.Builder buildRequest(AdContent content, AdSlot slot, int requestAdType, int width, int height) {
        AdRequest.Builder builder = new AdRequest.Builder();
        int target = slot == null ? siteId : slot.siteId;
        builder.setTargetSiteId(target);
        builder.setAdContent(content)
                .setRequestAdType(requestAdType)
                .setSize(width, height)
                .setSiteId(target)
                .setPoolSiteId(siteId)
                .setOriginId(target)
                .setRequestMode(requestStrategy)
                .setSessionId(slot == null ? null : slot.sessionId)
                .setBookId(slot == null ? 0 : slot.bookId)
                .setExtra(slot == null ? "" : slot.extra);
        return builder;
    }

    public AdRequest.Builder newRequestBuilder(AdContent content, AdSlot slot, int requestAdType, int width, int height) {
        return buildRequest(content, slot, requestAdType, width, height);
    }

    /**
     * The layer waits for this request.
     */
    public void registerRequestKey(String key) {
        if (key == null) {
            return;
        }
        synchronized (registeredKeys) {
            registeredKeys.add(key);
        }
        addRequestId(key);
    }

    public void recordRequest(String key) {
        registerRequestKey(key);
    }

    public void prepareSite(String key) {
        registerRequestKey(key);
    }

    // endregion

    // region loads

    /**
     * Loads by request type: 10 splash, 11 reward, 13 interstitial, 14 full screen, 17 reward
     * interstitial, any other type a native ad.
     */
    public void loadSlot(AdRequest2 req) {
        switch (req.requestAdType) {
            case 10:
                handleSpecial(req);
                break;
            case 11:
                loadRewardAd(req);
                break;
            case 13:
                loadInsertAd(req);
                break;
            case 14:
                loadFullScreenSlot(req);
                break;
            case 17:
                loadInsertRewardAd(req);
                break;
            default:
                loadNative(req);
                break;
        }
    }

    public void loadNativeSlot(AdRequest2 req) {
        handleSpecial(req);
    }

    public void loadPreloadSlot(AdRequest2 req) {
        loadNative(req);
    }

    public void handleInterstitial(AdRequest2 req) {
        loadInsertAd(req);
    }

    /**
     * A splash ad.
     */
    public void handleSpecial(AdRequest2 req) {
        SplashAdRegistry listener = new LoadCallback(req);
        obtainLoader(req).loadSplashAd(loadContext(), req, listener);
    }

    /**
     * A native splash ad.
     */
    public void handleNormal(AdRequest2 req) {
        NativeClickViewBinder listener = new LoadCallback(req);
        obtainLoader(req).loadNativeAd(loadContext(), req, listener);
    }

    public void loadRewardAd(AdRequest2 req) {
        RewardAdInterface listener = new LoadCallback(req);
        obtainLoader(req).loadRewardVideoAd(loadContext(), req, listener);
    }

    public void loadInsertAd(AdRequest2 req) {
        InsertAdCallback listener = new LoadCallback(req);
        obtainLoader(req).loadInsertAd(loadContext(), req, listener);
    }

    public void loadInsertRewardAd(AdRequest2 req) {
        RewardAdInterface listener = new LoadCallback(req);
        obtainLoader(req).loadRewardAd(loadContext(), req, listener);
    }

    private void loadFullScreenSlot(AdRequest2 req) {
        FullScreenAdCallback listener = new LoadCallback(req);
        obtainLoader(req).loadFullScreenAd(loadContext(), req, listener);
    }

    private void loadNative(AdRequest2 req) {
        NativeClickViewBinder listener = new LoadCallback(req);
        ChainedAdLoader loader = obtainLoader(req);
        if (req.requestAdType == 63 || req.requestAdType == 65) {
            loader.loadBannerAd(loadContext(), req, listener);
        } else {
            loader.loadNativeAd(loadContext(), req, listener);
        }
    }

    private Context loadContext() {
        Context context = getContext();
        return context != null ? context : appContext;
    }

    /**
     * The request type's loader, on the network adapter of the source's cp.
     */
    private ChainedAdLoader obtainLoader(AdRequest2 req) {
        ChainedAdLoader loader = createLoader(req);
        if (loader == null) {
            loader = new DelegatingAdLoader();
            loader.setDelegate(AdManager.getSdkHelper().getOrCreateSdk(req.adContent.info.cp, req.adContent.info.appKey));
        }
        return loader;
    }

    /**
     * Ends a request: its ads go to the pool, its failure to onAdError.
     */
    private void onRequestDone(AdRequest2 req) {
        String key = req.requestKey;
        boolean registered;
        synchronized (registeredKeys) {
            registered = key != null && registeredKeys.remove(key);
            if (!registered && req.adKey != null) {
                registeredKeys.remove(req.adKey);
            }
        }
        onRequestFinished(registered ? key : req.adKey);
    }

    @SuppressWarnings("unchecked")
    private void deliver(AdRequest2 req, AdController ad) {
        List<T> ads = new ArrayList<>();
        ads.add((T) ad);
        onAdLoaded(ads);
    }

    private void fail(AdRequest2 req, int code, String msg) {
        if (!req.forbidEventAnalysis) {
            AdTracker.trackFailure(req, code + "_" + msg);
        }
        if (req instanceof AdRequest) {
            onAdError(code, msg, (AdRequest) req);
        } else {
            onAdError(code, msg, req);
        }
    }

    /**
     * Listener of one request, of every load kind: the first ad or the first failure ends the
     * request; each ad enters the pool once.
     */
    private class LoadCallback implements NativeClickViewBinder, RewardAdInterface, InsertAdCallback,
            SplashAdRegistry, TemplateAdRegistry, FullScreenAdCallback, ActivityAd {
        private final AdRequest2 req;
        private boolean done;
        private final Map<AdController, Boolean> seen = new IdentityHashMap<>();

        LoadCallback(AdRequest2 req) {
            this.req = req;
        }

        private void accept(AdController ad) {
            if (ad == null) {
                return;
            }
            synchronized (this) {
                if (seen.put(ad, Boolean.TRUE) != null) {
                    return;
                }
            }
            deliver(req, ad);
            finish();
        }

        private void finish() {
            synchronized (this) {
                if (done) {
                    return;
                }
                done = true;
            }
            onRequestDone(req);
        }

        @Override
        public void onAdLoaded(AdController data) {
            accept(data);
        }

        @Override
        public void onAdFailed(int errorCode, String msg, AdRequest2 slot) {
            onFailed(errorCode, msg);
        }

        @Override
        public void onAdNoFill(int errorCode, String msg, AdRequest2 slot) {
            onFailed(errorCode, msg);
        }

        private void onFailed(int code, String msg) {
            synchronized (this) {
                if (done) {
                    return;
                }
            }
            fail(req, code, msg);
            finish();
        }

        @Override
        public void bindClickViews(List<NativeAdView2> ads) {
            if (ads != null) {
                for (NativeAdView2 ad : ads) {
                    accept(ad);
                }
            }
        }

        @Override
        public void bindRewardAd(RewardAdContract ad) {
            accept(ad);
        }

        @Override
        public void onInsertShow(InsertAdHost adHost) {
            accept(adHost);
        }

        @Override
        public void onFullScreenShow(FullScreenAdHost adHost) {
            accept(adHost);
        }

        @Override
        public void register(SplashAd ad) {
            accept(ad);
        }

        @Override
        public void unregister(SplashAd ad) {
            removeAd(ad);
        }

        @Override
        public void register(TemplateAd ad) {
            accept(ad);
        }

        @Override
        public void bindActivityCallback(ActivityCallback callback) {
            accept(callback);
        }
    }

    // endregion

    // region pool

    public void addToPool(T ad) {
        synchronized (commonAds) {
            if (!commonAds.contains(ad)) commonAds.add(ad);
        }
    }

    public void storeToSharedPool(T ad) {
        addToPool(ad);
    }

    public void addBiddingAd(T ad) {
        synchronized (slotAds) {
            if (!slotAds.contains(ad)) slotAds.add(ad);
        }
    }

    public void storeToPool(T ad) {
        addBiddingAd(ad);
    }

    public void removeFromPublicPool(T ad) {
        synchronized (commonAds) {
            commonAds.remove(ad);
        }
    }

    public void removeFromBiddingPool(T ad) {
        synchronized (slotAds) {
            slotAds.remove(ad);
        }
    }

    protected void removeAd(AdController ad) {
        synchronized (commonAds) {
            commonAds.remove(ad);
        }
        synchronized (slotAds) {
            slotAds.remove(ad);
        }
    }

    public void clearAds() {
        synchronized (commonAds) {
            commonAds.clear();
        }
        synchronized (slotAds) {
            slotAds.clear();
        }
    }

    public int getPublicCount() {
        return commonAds.size();
    }

    public int getBiddingCount() {
        return slotAds.size();
    }

    public int getSharedCount() {
        return commonAds.size() + slotAds.size();
    }

    public int sharedCount() {
        return commonAds.size();
    }

    public int biddingCount() {
        return slotAds.size();
    }

    public int totalCount() {
        return commonAds.size() + slotAds.size();
    }

    public int getPoolSize() {
        return totalCount();
    }

    public int getTotalCount() {
        return totalCount();
    }

    public int countAvailable(int position) {
        return totalCount();
    }

    public int getAdCount(int siteId) {
        return countAvailable(siteId);
    }

    public int getSourceType() {
        return totalCount();
    }

    @Override
    protected boolean isCacheFilled() {
        return totalCount() > 0;
    }

    /**
     * Every cached ad, best first.
     */
    protected List<T> allAds() {
        List<T> all = new ArrayList<>();
        synchronized (commonAds) {
            all.addAll(commonAds);
        }
        synchronized (slotAds) {
            all.addAll(slotAds);
        }
        sortByPrice(all);
        return all;
    }

    public boolean isAdReady() {
        return findOptimalAd(allAds()) != null;
    }

    /**
     * The best cached ad, or null.
     */
    @Nullable
    public T getDefaultSource() {
        return findOptimalAd(allAds());
    }

    /**
     * Higher sort price first, the older ad first on equal price.
     */
    public void sortByPrice(List<T> ads) {
        for (T ad : ads) {
            priceUpdater.update(ad);
        }
        Collections.sort(ads, this::compareByPrice);
    }

    private int compareByPrice(T o1, T o2) {
        int diff = o2.getAdInfo().getSortEcpm() - o1.getAdInfo().getSortEcpm();
        if (diff != 0) return diff;
        return Long.compare(o1.getAdInfo().getLoadTime(), o2.getAdInfo().getLoadTime());
    }

    public void sortForTrim(List<T> ads) {
        sortByPrice(ads);
    }

    public void sortPool(List<T> ads) {
        sortByPrice(ads);
    }

    /**
     * Higher priority first, then higher price, then older.
     */
    public void sortByOrder(List<T> ads) {
        for (T ad : ads) {
            priceUpdater.update(ad);
        }
        Collections.sort(ads, (o1, o2) -> {
            int diff = o2.getAdInfo().getPriority() - o1.getAdInfo().getPriority();
            return diff != 0 ? diff : compareByPrice(o1, o2);
        });
    }

    /**
     * The first fresh and ready ad of the list, or null.
     */
    @Nullable
    public T findOptimalAd(List<T> ads) {
        for (T ad : ads) {
            if (ad != null && ad.isShowing() && ad.getAdInfo().isReady()) {
                return ad;
            }
        }
        return null;
    }

    @Nullable
    public T pickOptimal(List<T> ads) {
        return findOptimalAd(ads);
    }

    public void recordOptimal(T ad) {
        optimalAd = ad;
    }

    public void notifyOptimal(T ad) {
        if (AdManager.config.debug && ad != null) {
            Log.d(LAYER_TAG, "optimal ad cp: " + ad.getAdInfo().getCp() + " price: " + ad.getAdInfo().getSortEcpm());
        }
    }

    @Nullable
    public T getOptimalAd() {
        return optimalAd;
    }

    /**
     * The ad leaves the pools: it is handed out or dropped.
     */
    public void recordPrepared(T ad) {
        if (ad != null) {
            removeAd(ad);
            if (optimalAd == ad) optimalAd = null;
        }
    }

    public void notifyPrepared(T ad) {
        if (AdManager.config.debug && ad != null) {
            Log.d(LAYER_TAG, "ad taken from pool cp: " + ad.getAdInfo().getCp());
        }
    }

    /**
     * Drops the stale ads of the list; each goes to onAdExpired with the given best ad.
     */
    public void checkExpired(List<T> ads, T best) {
        for (Iterator<T> it = ads.iterator(); it.hasNext(); ) {
            T ad = it.next();
            if (ad != best && !ad.isShowing()) {
                it.remove();
                onAdExpired(ad, best);
            }
        }
    }

    public void checkExpiredPublic(T best) {
        synchronized (commonAds) {
            checkExpired(commonAds, best);
        }
    }

    public void checkExpiredBidding(T best) {
        synchronized (slotAds) {
            checkExpired(slotAds, best);
        }
    }

    /**
     * Drops the ads that can no longer be used.
     */
    public void removeInvalid(List<T> ads) {
        for (Iterator<T> it = ads.iterator(); it.hasNext(); ) {
            T ad = it.next();
            if (!ad.getAdInfo().isAvailable()) {
                it.remove();
                onAdExpired(ad, null);
            }
        }
    }

    @Nullable
    public T findShowingAd(List<T> ads) {
        return pickAd(ads);
    }

    /**
     * Drops the stale ads of the list other than keep.
     */
    public void removeOthers(List<T> ads, T keep) {
        checkExpired(ads, keep);
    }

    @Override
    public void discardAd(T ad, T optimal) {
        removeAd(ad);
        onAdExpired(ad, optimal);
    }

    // endregion

    // region waiting sites

    /**
     * The first waiting site with a caller; remove takes it off the queue.
     */
    @Nullable
    public Map.Entry<Integer, AdRequestWrapper<T>> pickRequest(boolean remove) {
        synchronized (preloadSites) {
            for (Iterator<Map.Entry<Integer, AdRequestWrapper<T>>> it = preloadSites.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Integer, AdRequestWrapper<T>> entry = it.next();
                AdRequestWrapper<T> wrapper = entry.getValue();
                if (wrapper.listener == null || wrapper.finished) {
                    continue;
                }
                Map.Entry<Integer, AdRequestWrapper<T>> result = new java.util.AbstractMap.SimpleEntry<>(entry.getKey(), wrapper);
                if (remove) {
                    it.remove();
                }
                return result;
            }
        }
        return null;
    }

    /**
     * The caller to answer; without remove the entry stays queued but counts as answered.
     */
    @Nullable
    public Map.Entry<Integer, AdRequestWrapper<T>> takeCallback(boolean remove) {
        Map.Entry<Integer, AdRequestWrapper<T>> entry = pickRequest(remove);
        if (entry != null && !remove) {
            entry.getValue().finished = true;
        }
        return entry;
    }

    @Nullable
    public Map.Entry<Integer, AdRequestWrapper<T>> pickSiteEntry(boolean remove) {
        return pickRequest(remove);
    }

    /**
     * True when no caller waits for an ad.
     */
    public boolean isFinished() {
        return pickRequest(false) == null;
    }

    /**
     * Stops the other requests once an ad was chosen.
     */
    public void stopOtherSources() {
        clearRequestIds();
        if (layerRunning) {
            stopLoading();
        }
    }

    // endregion

    // region hooks

    public void onSlotStart(AdSlot slot) {
    }

    public void onAdLoaded(List<T> ads) {
        onAdsLoaded(ads);
    }

    public void onAdsLoaded(List<T> ads) {
    }

    public void onAdError(int code, String msg, AdRequest request) {
        onAdError(code, msg, (AdRequest2) request);
    }

    public void onAdError(int code, String msg, AdRequest2 request) {
        onAdFailed(code, msg, request);
    }

    public void onAdFailed(int code, String msg, AdRequest2 request) {
    }

    public void onLayerFinished() {
        onFinish();
    }

    public void onFinish() {
        onStageFinished();
    }

    public void onStageFinished() {
    }

    public void onAdExpired(T removed, T replacement) {
        onBiddingResult(removed, replacement);
    }

    public void onBiddingResult(T ad, T optimal) {
    }

    public void onAdSelected(T ad) {
    }

    public void onLoadFailed(int code, String msg) {
    }

    public void applyConfig(boolean init) {
        if (adConfig == null) {
            return;
        }
        AdCacheConfig cache = adConfig.item.cacheConfig;
        if (cache != null) {
            if (cache.maxSize > 0) {
                maxPoolSize = cache.maxSize;
                maxSize = cache.maxSize;
            }
            if (cache.minSize > 0) {
                minPoolSize = cache.minSize;
                minSize = cache.minSize;
            }
        }
    }

    public void onInit(boolean success) {
    }

    public void onReset() {
    }

    public void destroy() {
        release();
        clearAds();
    }

    @Override
    public void onConfigUpdated(boolean isFetched) {
        applyConfig(isFetched);
        onInit(adConfig != null && adConfig.isValid());
    }

    @Override
    public void onError(int code, String msg) {
        onLoadFailed(code, msg);
    }

    @Override
    public int getSiteType() {
        return siteId;
    }

    @Override
    public void release() {
        super.release();
        roundRunning = false;
        layerRunning = false;
        synchronized (registeredKeys) {
            registeredKeys.clear();
        }
    }

    @Override
    public void clear() {
        super.clear();
        onReset();
    }

    // endregion

    // region logs

    public void logAdInfo(String tag) {
        logList(tag, "public", commonAds);
    }

    public void logBiddingInfo(String tag) {
        logList(tag, "bidding", slotAds);
    }

    public void logPoolState(String tag) {
        if (AdManager.config.enabled) {
            Log.v(tag, "pool start total: " + totalCount() + " public: " + sharedCount() + " bidding: " + biddingCount());
            logAdInfo(tag);
            logBiddingInfo(tag);
        }
    }

    public void logPoolStateEnd(String tag) {
        if (AdManager.config.enabled) {
            Log.v(tag, "pool end total: " + totalCount());
        }
    }

    private void logList(String tag, String name, List<T> ads) {
        if (!AdManager.config.enabled) {
            return;
        }
        List<T> copy;
        synchronized (ads) {
            copy = new ArrayList<>(ads);
        }
        for (T ad : copy) {
            Log.i(tag, name + " pool ad cp: " + ad.getAdInfo().getCp() + " place: " + ad.getAdInfo().getSourceCode()
                    + " price: " + ad.getAdInfo().getEcpm() + " sort: " + ad.getAdInfo().getSortEcpm());
        }
    }

    // endregion
}
