/*
 * Keeps a cache of loaded ads for two placements, site 5 and site 15, and picks ads from it when
 * one of those placements asks. The base layer's common and slot pools sit alongside four lists of
 * its own, and each ad stored in those lists is tagged with a poolType. Ads come in through
 * onAdLoaded and filterNativeAds, which drop blocked or below-floor ads and sort the rest into one
 * pool. Loading runs layer by layer through loadLayer and onLayerFinished, which decide whether to
 * load the next layer, start a dynamic-fill pass, serve the pending request or trim the pool.
 * Requests are served by processOptimizeRequest through fitBannerAds or fitInterstitialAds and
 * tryMixtureAds; these set show types and positions, remove the chosen ads with markAdUsed and
 * report them.
 */
package com.evveza.sea.ad.pool.manager;

import android.util.Log;

import com.evveza.common.YYLog;
import com.evveza.common.YYUtils;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.AdManager.AdLogConfig;
import com.evveza.sea.ad.AdRotationCounter;
import com.evveza.sea.ad.loader.AdSourceLoader;
import com.evveza.sea.ad.data.bean.AdConfigBean;
import com.evveza.sea.ad.core.bean.AdContent;
import com.evveza.sea.ad.data.bean.AdContent2;
import com.evveza.sea.ad.dispatch.pool.AdManagerListener;
import com.evveza.sea.ad.dispatch.pool.AdRequestWrapper;
import com.evveza.sea.ad.dispatch.pool.adapter.ThrottledAdapter;
import com.evveza.sea.ad.core.dispatch.layer.BaseAdLayer;
import com.evveza.sea.ad.core.dispatch.report.FillPriceRecorder;
import com.evveza.sea.ad.core.dispatch.report.RequestReporter;
import com.evveza.sea.ad.core.error.AdErrorType;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.ed.callback.AdController;
import com.evveza.sea.ad.ed.callback.AdInfo;
import com.evveza.sea.ad.ed.eg.eb.nativeview.NativeAdView2;
import com.evveza.sea.ad.nativead.model.NativeAdData;
import com.evveza.sea.ad.core.response.feed.FeedAd;
import com.evveza.sea.ad.ed.eg.splash.SplashAd;
import com.evveza.sea.ad.core.slot.AdSlot;
import com.evveza.sea.ad.fullscreen.CpcManager;
import com.evveza.sea.ad.fullscreen.FullScreenChecker2;
import com.evveza.sea.ad.fullscreen.FullScreenDecider;
import com.evveza.sea.ad.pool.read.cache.manager.strategy.PoolStrategy;
import com.evveza.sea.ad.pricing.AdBidResult;
import com.evveza.sea.ad.reader.bean.BlockedWordsConfig;
import com.evveza.sea.ad.reader.bean.MixtureConfig;
import com.evveza.sea.ad.track.AdTracker;
import com.evveza.sea.ad.util.AdAppChecker;
import com.evveza.sea.ad.util.AdLogger;
import com.evveza.sea.ad.util.AdTypeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import adsdk.bid.cp.check.BiddingCpChecker;

/**
 * The four lists declared here are each locked on the list itself while ads are added or removed.
 * The base layer's commonAds and slotAds are read directly in many places. markAdUsed is the
 * single exit path from every pool.
 */
public class AdPoolManager extends BaseAdLayer<NativeAdView2> {
    /**
     * Log tags. The three are passed together as an array to AdLogger so that debug lines can be
     * grouped.
     */
    final String poolTag = "YYReadPoolManager";
    final String mixtureTag = "CheckMixtureInfo";
    final String optimizeTag = "OptimizeRequestAdapter";
    /**
     * Set only through setPrevAdContainsFullMode and passed as the last argument to
     * FullScreenDecider.decide in both the banner path and the interstitial path.
     */
    protected boolean prevAdContainsFullMode;
    /**
     * SplashAd instances tagged poolType 3. Only the interstitial path uses them, either as the
     * open-compatible choice or as a rival in the top-ad comparison.
     */
    final List<NativeAdView2> interstitialOpenAds = new ArrayList<>();
    /**
     * Ads of ad type 65, tagged poolType 4. fitBannerAds compares the top of this list against the
     * best common ad.
     */
    final List<NativeAdView2> bannerAds = new ArrayList<>();
    /**
     * Ads whose onlyUseSite PoolStrategy marks as interstitial-only, tagged poolType 5. They are
     * passed to sortAds as the extra list in the interstitial path.
     */
    final List<NativeAdView2> interstitialOnlyAds = new ArrayList<>();
    /**
     * Ads whose onlyUseSite PoolStrategy marks as banner-only, tagged poolType 6. fitBannerAds
     * considers only the ones that report ready.
     */
    final List<NativeAdView2> bannerOnlyAds = new ArrayList<>();
    /**
     * This is the last fallback for refresh intervals below 5. It starts at 0 and can only change
     * through setBannerRefreshTime, so a resolved interval can still come out below 5.
     */
    int bannerRefreshTime = 0;
    /**
     * Set true when onLayerFinished goes straight on to the next layer in the same round. While it
     * is true, the pending placement request is not served at layer end.
     */
    boolean loadingPending = false;
    /**
     * True only during the dynamic-fill pass started in onLayerFinished. shouldFilterRequest
     * applies its source checks only while it is set, and every round end clears it.
     */
    boolean dynamicFillEnabled = false;
    /**
     * Counts the non-bidding ads added to the public pool in the current layer. loadLayer resets
     * it, and onLayerFinished moves straight to the next layer when it is still zero.
     */
    int addedCount;
    /**
     * Set by onSlotStart for site 15 and cleared only by onReset. While true, every
     * notifyRefreshAds call preloads for site 15.
     */
    boolean interstitialRequested = false;
    /**
     * Set by onSlotStart for site 5 and cleared only by onReset. While true, every
     * notifyRefreshAds call preloads for site 5.
     */
    boolean bannerRequested = false;
    /**
     * Taken from the mixture config with siteId 1. It gates serving an open-compatible ad in
     * fitInterstitialAds.
     */
    MixtureConfig pluginConfig;
    /**
     * Taken from the mixture config with siteId 15. It gates the multi-ad interstitial layouts in
     * tryMixtureAds.
     */
    MixtureConfig mixtureConfig;
    /**
     * Taken from the mixture config with siteId 5. It gates the two-ad banner layout in
     * fitBannerAds.
     */
    MixtureConfig bannerConfig;

    /**
     * The configs are read at construction time. onReset sets all three to null, and only a later
     * call to loadMixtureConfigs fills them again.
     */
    public AdPoolManager() {
        loadMixtureConfigs();
    }

    /**
     * Accepts only ads whose ad type is 65. A false result tells filterNativeAds to try the next
     * pool.
     */
    private boolean addToBannerPool(NativeAdView2 ad) {
        boolean success = false;
        if (ad.getAdInfo().getAdType() == 65) { // 20:3
            synchronized (bannerAds) {
                // The poolType tag is set under the same lock as the add, so removeFromBannerPool
                // can tell that this list owns the ad.
                ad.getAdInfo().getExtra().poolType = 4;
                bannerAds.add(ad);
            }
            // Action 1 is the code this file reports whenever an ad enters any pool. The pool size
            // passed here already includes the new ad.
            reportAdAction(ad, 1, "", getPoolSize(), "", null, 0);
            if (AdManager.AdLogConfig.debug) {
                AdInfo adInfo = ad.getAdInfo();
                Log.d(poolTag, "addAd 添加缓存广告到20:3广告池" +
                        " cp: " + adInfo.getCp() + " 配置代码位: " + adInfo.getConfigPlaceId() + " 实际请求代码位: "
                        + adInfo.getRealPlaceId() + " 广告类型type: " + adInfo.getAdType() + " 广告竞价价格: " + adInfo.getEcpm()
                        + " 广告价格权重: " + adInfo.getPriceWeight() + " 广告排序价格: " + adInfo.getSortPrice() + " 广告保价: " + adInfo.getFloorPrice());
            }
            success = true;
        }
        return success;
    }

    /**
     * Accepts any SplashAd instance, whatever its ad type. filterNativeAds calls this only after
     * the slot pools and the banner pool have declined the ad.
     */
    private boolean addToOpenCompatPool(NativeAdView2 ad) {
        boolean success = false;
        if (ad instanceof SplashAd) {
            synchronized (interstitialOpenAds) {
                ad.getAdInfo().getExtra().poolType = 3;
                interstitialOpenAds.add(ad);
            }
            reportAdAction(ad, 1, "", getPoolSize(), "", null, 0);
            if (AdManager.AdLogConfig.debug) {
                AdInfo adInfo = ad.getAdInfo();
                Log.d(poolTag, "addAd 添加缓存广告到插屏兼容开屏广告池" +
                        " cp: " + adInfo.getCp() + " 配置代码位: " + adInfo.getConfigPlaceId() + " 实际请求代码位: "
                        + adInfo.getRealPlaceId() + " 广告类型type: " + adInfo.getAdType() + " 广告竞价价格: " + adInfo.getEcpm()
                        + " 广告价格权重: " + adInfo.getPriceWeight() + " 广告排序价格: " + adInfo.getSortPrice() + " 广告保价: " + adInfo.getFloorPrice());
            }
            success = true;
        }
        return success;
    }

    /**
     * Nothing is reported for a null ad, or when a config is present with reporting turned off;
     * with no config loaded, the report is still sent. Action codes used in this file are 1 on
     * add, 2 on use, 4 on expiry, 5 on trim, 7 below floor and 9 for blocked words. The numbers
     * are sent as strings next to the pool limits.
     */
    private void reportAdAction(AdController ad, int action, String reason, int poolSize, String realPlaceId, AdController highEcpmAd, int riskMoney) {
        if (ad != null && (adConfig == null || adConfig.strategy.reportEnabled)) {
            AdTracker.reportPoolAction(ad, action + "", reason, maxPoolSize + "",
                    poolSize + "", realPlaceId, minPoolSize + "", highEcpmAd, riskMoney);
        }
    }

    /**
     * Works out a second price for a server-bidding ad that is about to be shown. The caller
     * removes the ad with markAdUsed before this runs, so only the remaining pooled ads are
     * compared.
     */
    private void updateMaxEcpm(NativeAdView2 ad, int maxEcpm) {
        int currEcpm = ad.getAdInfo().getBidPrice();

        logPoolState();
        // All six pools are merged into one list so that the search sees every competitor.
        List<NativeAdView2> ads = new ArrayList<>();
        ads.addAll(slotAds);
        ads.addAll(bannerAds);
        ads.addAll(commonAds);
        ads.addAll(interstitialOpenAds);
        ads.addAll(interstitialOnlyAds);
        ads.addAll(bannerOnlyAds);
        sortByPrice(ads);
        // The first ad, in the order sortByPrice leaves, whose bid price is below this ad's bid
        // and above the caller's floor replaces the floor, and the search stops there. Example:
        // own bid 500, floor 0, prices in order 600, 450, 300 gives 450.
        for (NativeAdView2 ai : ads) {
            int price = ai.getAdInfo().getBidPrice();
            if (price < currEcpm && price > maxEcpm) {
                maxEcpm = price;
                break;
            }
        }
        ad.setWindowState(maxEcpm);
        // When no competitor and no floor price is found, the ad's own ecpm becomes its win price.
        // Example: floor 0 and no match gives winPrice equal to getEcpm().
        if (maxEcpm <= 0) {
            ad.getAdInfo().getExtra().winPrice = ad.getAdInfo().getEcpm();
        } else {
            ad.getAdInfo().getExtra().winPrice = maxEcpm;
        }

        int bidLevel = ad.getAdInfo().getBidLevel();
        ad.getAdInfo().setBidLevel(bidLevel);
    }

    /**
     * Only bidding ads get a window state. Real bids from a server-bidding cp go through the
     * second-price search, and other bidding ads use their own ecpm. Every ad, bidding or not, is
     * then reported as used (action 2), with the placement id sent in the realPlaceId slot.
     */
    private void reportBiddingResult(NativeAdView2 ad, int usePlaceType, int maxEcpm) {
        if (ad.getAdInfo().isBidding()) {
            if (ad.getAdInfo().isRealBidding() && BiddingCpChecker.getInstance().isServerBidding(ad.getAdInfo().getCp())) {
                updateMaxEcpm(ad, maxEcpm);
            } else {
                ad.setWindowState(ad.getAdInfo().getEcpm());
            }
        }

        reportAdAction(ad, 2, "", getPoolSize(), usePlaceType + "", null, 0);
    }

    /**
     * Builds a pool request with scene 0 and fromPool set to 1. The request key is registered with
     * the base layer before the request is returned to the slot builders.
     */
    private AdRequest2 createSlotItem(AdContent requestContent, AdSlot slot, int action) {
        AdRequest2 req = buildRequest(requestContent, slot, action, 690, 338)
                .setScene(0)
                .setFromPool(1)
                .build();
        registerRequestKey(req.requestKey);
        if (AdLogConfig.debug) {
            Log.i(poolTag, (req.adContent.isBidding() ? "竞价广告 " : "保价广告 ") +
                    " 缓存池开始请求广告 cp: " + req.adContent.info.cp + " placeId: " + req.adContent.info.placeId
                    + " 阶数: " + req.adContent.info.level
                    + " 广告请求类型：" + AdTypeUtil.getRequestTypeName(req.adContent.info.adType)
                    + " 广告展示样式：" + AdTypeUtil.getShowStyleName(req.adContent.info.showStyle, appContext)
                    + " 位置: " + req.adContent.info.position
                    + " 请求数量：" + req.adContent.info.requestCount
                    + " slot.requestAdType：" + req.requestAdType + " 需要广告的广告位：" + req.targetSiteId
                    + " 是否是翻页加速请求广告：" + (req.targetSiteId == 665)
                    + " 请求模式：" + getRequestMode());
        }
        return req;
    }

    /**
     * Order of choice: bannerReadTime when it is at least 5, else the config refresh time, else
     * bannerReadTime again. A value still below 5 becomes bannerRefreshTime. Example: 3 with
     * config 30 gives 30, and 8 gives 8. Note that 3 with config 2 gives bannerRefreshTime.
     */
    private int resolveRefreshTime(int bannerReadTime) {
        int it;
        if (bannerReadTime >= 5) {
            it = bannerReadTime;
        } else {
            AdConfigBean config = adConfig;
            if (config != null) {
                it = config.strategy.refreshTime;
            } else {
                it = bannerReadTime;
            }
        }

        if (it < 5) {
            it = bannerRefreshTime;
        }
        return it;
    }

    /**
     * Both flags stay set until onReset. Once both placements have started, a start on either one
     * preloads for both site 15 and site 5.
     */
    private void notifyRefreshAds() {
        if (adConfig != null && interstitialRequested) {
            AdManager.getInstance().preloadAds(15, adConfig, true);
        }
        if (adConfig != null && bannerRequested) {
            AdManager.getInstance().preloadAds(5, adConfig, true);
        }
    }

    /**
     * pickRequest(true) supplies the pending placement request, whose key is the site id. Nothing
     * happens when no request is pending or the request is already handled.
     */
    private void processOptimizeRequest() {
        Map.Entry<Integer, AdRequestWrapper<NativeAdView2>> requestSlot = pickRequest(true);
        if (requestSlot == null || requestSlot.getValue().handled) {
            return;
        }

        int usePlaceType = requestSlot.getKey();
        if (AdLogConfig.debug) {
            AdLogger.logDebug(new String[]{poolTag, optimizeTag}, "需要使用广告的广告位: " + usePlaceType);
        }
        // The loading flag wraps the fit call. Any exception is caught and printed, so the flag is
        // always cleared and the pool state is always logged. Site ids other than 5 and 15 only
        // toggle the flag.
        setLoadingFlag(true);

        try {
            if (usePlaceType == 5) {
                fitBannerAds(requestSlot.getValue().listener, requestSlot.getKey());

            } else if (usePlaceType == 15) {
                fitInterstitialAds(requestSlot.getValue().listener, requestSlot.getKey());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setLoadingFlag(false);
        logPoolState();
    }

    /**
     * Picks one or two ads for the banner placement from the common, slot and ready banner-only
     * ads, and also weighs the top ad-type-65 ad. It ends with onSuccess, or with onError code
     * 20005 when nothing is usable.
     */
    private void fitBannerAds(AdManagerListener<NativeAdView2> adListener, int usePlaceType) {
        List<NativeAdView2> ads = new ArrayList<>();
        ads.addAll(commonAds);
        ads.addAll(slotAds);
        List<NativeAdView2> haveReadyAds = new ArrayList<>();

        // Banner-only ads that are not ready stay in their pool. They are only left out of this
        // pass.
        for (NativeAdView2 removed : bannerOnlyAds) {
            if (!removed.getAdInfo().isReady()) {
                if (AdManager.AdLogConfig.debug) {
                    AdInfo adInfo = removed.getAdInfo();
                    AdContent2 adContent = adInfo.getRequest().adContent.info;
                    AdLogger.logInfo(new String[]{poolTag, optimizeTag}, "取下一条广告，当前广告未准备好: " + adInfo.getCp() +
                            " networkCp: " + adInfo.getNetworkCp() + "[" + adInfo.getNetworkName() + "] appKey: " +
                            adContent.appKey + " 配置代码位: " + adInfo.getConfigPlaceId() + " 实际请求代码位: " + adInfo.getRealPlaceId() +
                            " 广告竞价价格: " + adInfo.getEcpm() + " 广告价格权重: " + adInfo.getPriceWeight() +
                            " 广告排序价格: " + adInfo.getSortPrice() + " 广告保价: " + adInfo.getFloorPrice() +
                            " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(adInfo.getLoadTime())));
                }
                continue;
            }
            haveReadyAds.add(removed);
        }
        ads.addAll(haveReadyAds);

        // The ads list is sorted here because the non-fullscreen fallback pick further down takes
        // the first match in this order.
        sortByPrice(ads);

        // lastAd holds the current full-screen candidate. bannerCount counts FeedAds and
        // reserveSize counts every ad. The first full-screen candidate found is taken back out of
        // both counts.
        NativeAdView2 lastAd = null;
        int bannerCount = 0;
        int reserveSize = 0;
        int shakeAdCount = 0;
        int i = 0;
        boolean readyFullscreenAdExist = false;
        boolean fullscreenExecuted = false;
        int poolSize = ads.size();
        // sortAds may return a list rebuilt from the pools rather than ads itself. haveReadyAds is
        // passed in so that not-ready banner-only ads stay out of the rebuilt list as well.
        List<NativeAdView2> sortAds = sortAds(ads, haveReadyAds);
        for (NativeAdView2 temp : sortAds) {
            // Each ad's state is cleared before the decider runs, so full-screen marks left by an
            // earlier pass do not carry over.
            temp.resetState();
            reserveSize++;
            i++;

            if (temp instanceof FeedAd) {
                bannerCount++;

                // The full-screen decision runs only until a ready full-screen ad has been
                // executed or found, and never for ads whose onlyUseSite is banner-only.
                if (!fullscreenExecuted && !readyFullscreenAdExist
                        && !PoolStrategy.getInstance().isBannerOnly(temp.getAdInfo().getOnlyUseSite())) {
                    readyFullscreenAdExist = FullScreenDecider.hasReadyFullScreen(temp);

                    FeedAd feedAd = (FeedAd) temp;
                    boolean isLast = i == poolSize;
                    FullScreenDecider.decide(feedAd, lastAd, 5, isLast, prevAdContainsFullMode);
                    // Without the GDT or schedule priority mode, the first full-screen ad becomes
                    // lastAd. A later full-screen ad resets lastAd's state instead of replacing
                    // it, and a ready full-screen ad stops any further decisions.
                    if (!CpcManager.getInstance().isGdtPriority() && !CpcManager.getInstance().isSchedulePriority()) {
                        if (temp.isFullScreen()) {
                            if (lastAd == null) {
                                bannerCount--;
                                reserveSize--;
                                lastAd = temp;
                            } else {
                                lastAd.resetState();
                            }

                            if (temp.isFullScreenReady()) {
                                fullscreenExecuted = true;
                            }
                        }
                    } else if (!isPreviousPriority(lastAd, temp, 5)) {
                        if (temp.isFullScreen()) {
                            if (lastAd == null) {
                                bannerCount--;
                                reserveSize--;
                            } else {
                                lastAd.resetState();
                            }
                            lastAd = temp;
                        }
                    } else {
                        if (AdLogConfig.debug) {
                            Log.d("CheckFullScreen", "已经找到优先执行的广告，中断循环");
                        }
                        fullscreenExecuted = true;
                    }
                }

                // 统计摇一摇广告数量
                FeedAd shakeCheckAd = (FeedAd) temp;
                if (!shakeCheckAd.isSlideAd() && shakeCheckAd.isShakeAd()) {
                    shakeAdCount++;
                }
            }
        }

        // jinbiWarrantAd is the first ad, in price order, that did not end up full screen. It
        // stays null when every ad is full screen or the list is empty.
        NativeAdView2 jinbiWarrantAd = null;
        for (NativeAdView2 temp : ads) {
            if (!temp.isFullScreen()) {
                jinbiWarrantAd = temp;
                break;
            }
        }

        // sortReslt is true when the top ad-type-65 ad has a sort price at least equal to
        // jinbiWarrantAd's, or at least 0 when that ad is missing. Example: 120 against 100 means
        // the ad-type-65 ad is shown alone.
        sortByPrice(bannerAds);
        NativeAdView2 sortAd = getFirstAd(bannerAds);
        boolean sortReslt;
        if (sortAd != null) {
            int jinbiSortPrice = jinbiWarrantAd != null ? jinbiWarrantAd.getAdInfo().getSortPrice() : 0;
            sortReslt = sortAd.getAdInfo().getSortPrice() >= jinbiSortPrice;
        } else {
            sortReslt = false;
        }

        // 230 marks the single-ad layout and 302 the two-ad layout. The two-ad layout is
        // considered only when bannerConfig exists and the ad-type-65 ad did not win.
        int postionType = 230;
        if (bannerConfig != null && !sortReslt) {
            if (AdLogConfig.debug) {
                Log.d(poolTag, "检测双Banner 共用广告数量(除去20:3的广告，头条摇一摇广告)是否满足: " +
                        (bannerCount >= bannerConfig.adCount) + "" +
                        " 阅读时间是否满足: " + (AdManager.getReadingMode() > bannerConfig.readMinutes * 60));
            }
            int exposeCount = ExposureCounter.getInstance().getBannerExposeCount();
            // All five must hold: reading time above readMinutes*60 (readMinutes 10 means more
            // than 600), bannerCount of at least adCount, banner expose count of at least
            // exposeCount, adCount of at least 2, and one or more non-shake FeedAds.
            boolean doubleCon = ((AdManager.getReadingMode() > bannerConfig.readMinutes * 60) &&
                    bannerCount >= bannerConfig.adCount &&
                    exposeCount >= bannerConfig.exposeCount &&
                    bannerConfig.adCount >= 2 &&
                    (bannerCount - shakeAdCount) > 0);
            postionType = doubleCon ? 302 : 230;
        }

        // Example: a pool holding one full-screen ad leaves reserveSize at 0 after its decrement,
        // so the listener gets error 20005 unless the ad-type-65 ad won.
        if (!sortReslt && reserveSize <= 0) {
            adListener.onError(20005, AdErrorType.NO_AVAILABLE_AD);
            return;
        }

        List<NativeAdView2> reslt = new ArrayList<>();
        int useEcpm;

        // Two-ad layout. The first ad is jinbiWarrantAd at position 0, with show type 304 for
        // commerce ads and 302 for all others.
        if (postionType == 302) {
            sortByPrice(ads);
            jinbiWarrantAd.setShowType(AdAppChecker.isCommerceAd(AdManager.getCommerceConfig(), jinbiWarrantAd) ? 304 : 302);
            jinbiWarrantAd.setPosition(0);

            NativeAdView2 secondAd = null;
            FeedAd firstFeedAd = jinbiWarrantAd instanceof FeedAd ? (FeedAd) jinbiWarrantAd : null;
            // When the first ad is a non-slide shake ad, the second ad is the next non-fullscreen
            // FeedAd that is not a shake ad. If there is none, it is any other non-fullscreen ad
            // in price order.
            if (firstFeedAd != null && !firstFeedAd.isSlideAd() && firstFeedAd.isShakeAd()) {
                // 首条是摇一摇广告时，第二条优先选非摇一摇的信息流广告
                for (int index = 1; index < ads.size(); index++) {
                    NativeAdView2 candidate = ads.get(index);
                    if (!(candidate instanceof FeedAd) || candidate.isFullScreen()) {
                        continue;
                    }
                    FeedAd candidateFeedAd = (FeedAd) candidate;
                    if (!candidateFeedAd.isSlideAd() && candidateFeedAd.isShakeAd() || candidate == jinbiWarrantAd) {
                        continue;
                    }
                    secondAd = candidate;
                    break;
                }
                if (secondAd == null) {
                    for (NativeAdView2 temp : ads) {
                        if (!temp.isFullScreen() && temp != jinbiWarrantAd) {
                            secondAd = temp;
                            break;
                        }
                    }
                }
            } else {
                for (NativeAdView2 temp : ads) {
                    if (!temp.isFullScreen() && temp != jinbiWarrantAd) {
                        secondAd = temp;
                        break;
                    }
                }
            }

            secondAd.setShowType(AdAppChecker.isCommerceAd(AdManager.getCommerceConfig(), secondAd) ? 304 : 302);
            secondAd.setPosition(1);

            // Both ads get the smaller of their two refresh intervals, so they refresh together.
            // Example: 30 and 20 sets 20 on both.
            int firstAdPrice = resolvePriority(jinbiWarrantAd);
            int secondAdPrice = resolvePriority(secondAd);
            // 两条广告使用相同的刷新间隔，取较小值
            if (firstAdPrice < secondAdPrice) {
                jinbiWarrantAd.getAdInfo().getExtra().refreshTime = firstAdPrice;
                secondAd.getAdInfo().getExtra().refreshTime = firstAdPrice;
            } else {
                jinbiWarrantAd.getAdInfo().getExtra().refreshTime = secondAdPrice;
                secondAd.getAdInfo().getExtra().refreshTime = secondAdPrice;
            }

            reslt.add(jinbiWarrantAd);
            reslt.add(secondAd);
            if (AdLogConfig.debug) {
                Log.d(poolTag, "fitReadPageBannerAd optimalAd cp: " +
                        jinbiWarrantAd.getAdInfo().getCp() + " sortPrice:" + jinbiWarrantAd.getAdInfo().getSortPrice() + " cp: " + secondAd.getAdInfo().getCp() + " sortPrice:" + secondAd.getAdInfo().getSortPrice());
            }
            // When the first ad is a real server-bidding bid, the second ad's bid price is the
            // floor for its second-price search. Otherwise the floor is 0.
            if (jinbiWarrantAd.getAdInfo().isRealBidding() && BiddingCpChecker.getInstance().isServerBidding(jinbiWarrantAd.getAdInfo().getCp())) {
                useEcpm = secondAd.getAdInfo().getBidPrice();
            } else {
                useEcpm = 0;
            }
        } else {
            // Single-ad layout: 301 when the ad-type-65 ad won and 230 otherwise. Commerce ads
            // switch 301 to 303 and 230 to 231.
            int s = 230;
            NativeAdView2 warrantAd = jinbiWarrantAd;
            if (sortReslt) {
                s = 301;
                warrantAd = sortAd;
            }
            if (warrantAd == null) {
                adListener.onError(20005, AdErrorType.NO_AVAILABLE_AD);
                return;
            }
            if (AdAppChecker.isCommerceAd(AdManager.getCommerceConfig(), warrantAd)) {
                s = s == 301 ? 303 : 231;
            }
            warrantAd.setShowType(s);

            warrantAd.setPosition(0);
            warrantAd.getAdInfo().getExtra().refreshTime = resolvePriority(warrantAd);

            reslt.add(warrantAd);
            useEcpm = 0;
        }

        // Each chosen ad is tagged with the placement, removed from its pool and reported in
        // position order. The listener gets the list afterwards.
        for (NativeAdView2 ad : reslt) {
            ad.getAdInfo().getExtra().usePlaceType = usePlaceType;
            markAdUsed(ad);
            if (AdLogConfig.debug) {
                AdInfo adInfo = ad.getAdInfo();
                AdContent2 adContent = adInfo.getRequest().adContent.info;
                AdLogger.logInfo(new String[]{poolTag, optimizeTag}, "banner使用广告 广告商: " + adInfo.getCp() +
                        " networkCp: " + adInfo.getNetworkCp() + "[" + adInfo.getNetworkName() + "] appKey: " +
                        adContent.appKey + " 配置代码位: " + adInfo.getConfigPlaceId() + " 实际请求代码位: " + adInfo.getRealPlaceId() +
                        " 广告竞价价格: " + adInfo.getEcpm() + " 广告价格权重: " + adInfo.getPriceWeight() +
                        " 广告排序价格: " + adInfo.getSortPrice() + " 广告保价: " + adInfo.getFloorPrice() +
                        " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(adInfo.getLoadTime())));
            }
            reportBiddingResult(ad, 5, useEcpm);
        }

        adListener.onSuccess(reslt);
    }

    /**
     * Chooses one interstitial ad, or a multi-ad layout through tryMixtureAds. The banner pools
     * are left out of both the emptiness check and the candidate list.
     */
    private void fitInterstitialAds(AdManagerListener<NativeAdView2> adListener, int usePlaceType) {
        int poolSize = getPublicCount() + getBiddingCount() + interstitialOpenAds.size() + interstitialOnlyAds.size();
        if (poolSize <= 0) {
            adListener.onError(20005, AdErrorType.NO_AVAILABLE_AD);
            return;
        }

        // tempList gathers the slot, common and interstitial-only ads. Open-compatible ads are
        // sorted separately, in place.
        List<NativeAdView2> tempList = new ArrayList<>();
        tempList.addAll(slotAds);
        tempList.addAll(commonAds);
        tempList.addAll(interstitialOnlyAds);

        if (tempList.size() > 1) {
            sortByPrice(tempList);
        }
        if (interstitialOpenAds.size() > 1) {
            sortByPrice(interstitialOpenAds);
        }
        // 筛选排序最终结果
        List<NativeAdView2> lastAds = new ArrayList<>();
        // lastAds holds the top ad from each group. After sorting, lastAds.get(0) is whichever of
        // the two ranks first.
        if (interstitialOpenAds.size() > 0) {
            lastAds.add(interstitialOpenAds.get(0));
        }
        if (tempList.size() > 0) {
            lastAds.add(tempList.get(0));
        }
        if (lastAds.size() > 1) {
            sortByPrice(lastAds);
        }

        // 判断开屏兼容插屏是否满足插屏条件
        boolean openConStrategy = false;
        // An open-compatible ad is used only if the top ad's request ad type is 10 and its cp is
        // not disabled for this. pluginConfig must also exist with a nonzero sum, reading time
        // must exceed readMinutes*60, and the open-compatible expose count must reach exposeCount.
        AdController adController = lastAds.get(0);
        if (adController.getAdInfo().getRequest().adContent.info.adType == 10 &&
                !BiddingCpChecker.getInstance().isOpenCompatDisabled(adController.getAdInfo().getCp())) {
            int openConCount = ExposureCounter.getInstance().getOpenCompatExposeCount();

            if (pluginConfig != null && pluginConfig.readMinutes + pluginConfig.exposeCount > 0) {
                boolean readTimeMeet = AdManager.getReadingMode() > (pluginConfig.readMinutes * 60);
                openConStrategy = readTimeMeet && openConCount >= pluginConfig.exposeCount;
            }
        }

        if (AdLogConfig.debug) {
            Log.d(poolTag, "插屏可以使用的广告数量: " + tempList.size());
            for (NativeAdView2 ad : tempList) {
                AdInfo adInfo = ad.getAdInfo();
                AdContent2 adContent = adInfo.getRequest().adContent.info;

                Log.i(poolTag, "插屏可以使用的广告: " + adInfo.getCp() + " networkCp: " + adInfo.getNetworkCp() + "[" + adInfo.getNetworkName() + "] 类型: " + adInfo.getAdType() +
                        " 配置代码位: " + adInfo.getConfigPlaceId() + " 实际请求代码位: " + adInfo.getRealPlaceId() + " 阶数: " + adContent.level +
                        " 广告竞价价格: " + adInfo.getEcpm() + " 广告价格权重: " + adInfo.getPriceWeight() + " 广告排序价格: " + adInfo.getSortPrice() +
                        " 广告保价: " + adInfo.getFloorPrice() + " 类型: " + adInfo.getStyleType() +
                        " 广告尺寸: " + (ad.isVertical() ? "竖版" : "横版") +
                        " 广告请求类型：" + AdTypeUtil.getRequestTypeName(adContent.adType) +
                        " 广告展示样式：" + AdTypeUtil.getShowStyleName(adContent.showStyle, appContext) +
                        " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(adInfo.getLoadTime())));
            }
        }
        // The best single ad is chosen before the mixture attempt, so tryMixtureAds can put it
        // first in any layout.
        NativeAdView2 returnAd = pickBestInterstitial(tempList);
        if (!openConStrategy) {
            // 先判断攒够几拼，如果不够几拼，则再进行单拼
            if (tryMixtureAds(adListener, tempList, usePlaceType, returnAd)) return;
        }

        // When the open-compatible ad wins, the head of interstitialOpenAds is shown with show
        // type 408, and the returnAd chosen above is not used.
        if (openConStrategy) {
            returnAd = interstitialOpenAds.get(0);
            returnAd.setShowType(408);
        } else {
            if (tempList.size() <= 0 || returnAd == null) {
                adListener.onError(20005, AdErrorType.NO_AVAILABLE_AD);
                return;
            } else {
                // Deep-link native ads get 407. Commerce ads cycle through 410 to 414 by
                // AdRotationCounter index, and the counter is advanced after each one. All other
                // ads get 402. An index outside 0 to 4 leaves the show type unchanged.
                if (returnAd instanceof NativeAdData && ((NativeAdData) returnAd).isDeepLink()) {
                    returnAd.setShowType(407);
                } else if (AdAppChecker.isCommerceAd(AdManager.getCommerceConfig(), returnAd)) {
                    if (AdRotationCounter.getInstance().getIndex() == 0)
                        returnAd.setShowType(410);
                    else if (AdRotationCounter.getInstance().getIndex() == 1)
                        returnAd.setShowType(411);
                    else if (AdRotationCounter.getInstance().getIndex() == 2)
                        returnAd.setShowType(412);
                    else if (AdRotationCounter.getInstance().getIndex() == 3)
                        returnAd.setShowType(413);
                    else if (AdRotationCounter.getInstance().getIndex() == 4)
                        returnAd.setShowType(414);
                    AdRotationCounter.getInstance().next();
                } else {
                    returnAd.setShowType(402);
                }

            }
        }
        // The ad leaves the pools before the bidding report, so the second-price search only sees
        // the remaining ads. A floor of 0 is passed.
        markAdUsed(returnAd);
        reportBiddingResult(returnAd, 15, 0);
        if (AdLogConfig.debug) {
            AdInfo adInfo = returnAd.getAdInfo();
            AdContent2 adContent = adInfo.getRequest().adContent.info;
            AdLogger.logInfo(new String[]{poolTag, optimizeTag}, "插屏使用广告 广告商: " + adInfo.getCp() +
                    " networkCp: " + adInfo.getNetworkCp() + "[" + adInfo.getNetworkName() + "] appKey: " +
                    adContent.appKey + " 配置代码位: " + adInfo.getConfigPlaceId() + " 实际请求代码位: " + adInfo.getRealPlaceId() +
                    " 广告竞价价格: " + adInfo.getEcpm() + " 广告价格权重: " + adInfo.getPriceWeight() +
                    " 广告排序价格: " + adInfo.getSortPrice() + " 广告保价: " + adInfo.getFloorPrice());
        }
        List<NativeAdView2> reslt = new ArrayList<>();
        returnAd.getAdInfo().getExtra().usePlaceType = usePlaceType;
        reslt.add(returnAd);
        adListener.onSuccess(reslt);
    }

    /**
     * 插屏多拼
     *
     * @param adListener  广告请求回调
     * @param tempList    需要进行多拼的广告
     * @param usePlaceType 当前执行的广告位
     * @param returnAd    当前选出的最优广告
     * @return 是否进行多拼
     */
    private boolean tryMixtureAds(AdManagerListener<NativeAdView2> adListener, List<NativeAdView2> tempList, int usePlaceType, NativeAdView2 returnAd) {
        // Gates, in order: the config exists, reading time is above readMinutes*60, and the expose
        // count reaches exposeCount. Any failed gate returns false, and fitInterstitialAds falls
        // back to a single ad.
        if (mixtureConfig == null) return false;
        if (AdManager.getReadingMode() <= mixtureConfig.readMinutes * 60) {
            if (AdLogConfig.debug) {
                AdLogger.logDebug(new String[]{poolTag, mixtureTag}, "阅读时间不满足，当前阅读时间: " + AdManager.getReadingMode());
            }
            return false;
        }

        // 曝光数量
        int readExposeCount = ExposureCounter.getInstance().getExposeCount();
        if (readExposeCount < mixtureConfig.exposeCount) {
            if (AdLogConfig.debug) {
                AdLogger.logDebug(new String[]{poolTag, mixtureTag}, "非第一次，曝光广告数量间隔不满足，曝光广告数量: " + readExposeCount + " 配置曝光数量: "
                        + mixtureConfig.exposeCount);
            }
            return false;
        }

        // 按照配置查询是否能展示多拼广告，没有则走单拼流程
        List<NativeAdView2> adContentControllers = new ArrayList<>();
        if (returnAd != null) {
            adContentControllers.add(returnAd);
        }

        for (NativeAdView2 adController : tempList) {

            if (AdManager.isRewardAdFilterEnabled() &&
                    (adController instanceof FeedAd)) {
                FeedAd tmp = (FeedAd) adController;
                if (!tmp.isSlideAd() && tmp.isShakeAd()) {
                    continue;
                }
            }

            if (!adController.isFullScreen() || adController.isPriority()) {
                if (!adController.isSameAs(returnAd)) {
                    adContentControllers.add(adController);
                }
            }
        }

        // Example: adCount 3 with two candidates returns false, and no ad is removed.
        if (adContentControllers.size() < mixtureConfig.adCount) {
            if (AdLogConfig.debug) {
                AdLogger.logDebug(new String[]{poolTag, mixtureTag}, "广告数量(除去20:3的广告)不满足，当前可用数量: " + adContentControllers.size()
                        + " 配置数量: " + mixtureConfig.adCount);
            }
            return false;
        }

        List<NativeAdView2> targets = new ArrayList<>();
        NativeAdView2 firstAd = adContentControllers.get(0);
        NativeAdView2 secondAd = adContentControllers.get(1);
        if (AdLogConfig.debug) {
            Log.e(poolTag, "广告数量(除去20:3的广告): " + adContentControllers.size() + " 服务器配置是否能展示4、6拼: " + mixtureConfig.supportsMultiMixture());
        }
        int type = 0;
        String policyId = "";
        int useEcpm = 0;
        // Four or more candidates with multi-mixture support gives a six-ad layout (417) when six
        // exist and a four-ad layout (416) otherwise. Only the first len candidates are used, so
        // with five candidates the fifth stays pooled.
        if (adContentControllers.size() >= 4 && mixtureConfig.supportsMultiMixture()) {
            // 展示4拼或6拼广告
            StringBuilder sb = new StringBuilder();
            int len = 4;

            if (adContentControllers.size() >= 6) {
                type = 417;
                if (AdLogConfig.debug) {
                    Log.e(poolTag, "插屏应该展示6拼广告: ");
                }
                len = 6;
            } else {
                type = 416;
                if (AdLogConfig.debug) {
                    Log.e(poolTag, "插屏应该展示4拼广告: ");
                }
            }

            for (int i = 0; i < len; i++) {
                NativeAdView2 tp = adContentControllers.get(i);
                sb.append(tp.getAdInfo().getAdKey());

                targets.add(tp);
            }
            // The policy id is the MD5 of the chosen ads' keys joined in position order. All ads
            // in one layout share it.
            policyId = YYUtils.md5(sb.toString());

            for (NativeAdView2 target : targets) {
                markAdUsed(target);
            }
        } else {
            // Two ads of the same orientation make a horizontal pair (404) or a vertical pair
            // (405). A real server-bidding first ad takes the second ad's bid price as its floor.
            if (firstAd.isVertical() == secondAd.isVertical()) {
                if (!firstAd.isVertical()) {
                    type = 404;
                    if (AdLogConfig.debug) {
                        Log.e(poolTag, "插屏应该展示横版双拼广告: ");
                    }
                } else {
                    type = 405;
                    if (AdLogConfig.debug) {
                        Log.e(poolTag, "插屏应该展示竖版双拼广告: ");
                    }
                }

                StringBuilder sb = new StringBuilder();
                sb.append(firstAd.getAdInfo().getAdKey());
                sb.append(secondAd.getAdInfo().getAdKey());
                policyId = YYUtils.md5(sb.toString());

                targets.add(firstAd);
                targets.add(secondAd);

                if (firstAd.getAdInfo().isRealBidding() && BiddingCpChecker.getInstance().isServerBidding(firstAd.getAdInfo().getCp())) {
                    useEcpm = secondAd.getAdInfo().getBidPrice();
                }
                markAdUsed(firstAd);
                markAdUsed(secondAd);
            } else {
                // With mixed orientation, a three-ad layout (406) needs one vertical and two
                // horizontal candidates, and the vertical one goes first. Otherwise no targets are
                // chosen.
                List<NativeAdView2> hList = new ArrayList<>();
                List<NativeAdView2> sList = new ArrayList<>();
                for (int i = 0; i < adContentControllers.size(); i++) {
                    NativeAdView2 adController = adContentControllers.get(i);
                    if (adController.isVertical()) {
                        sList.add(adController);
                    } else {
                        hList.add(adController);
                    }
                }

                if (sList.size() >= 1 && hList.size() >= 2) {
                    type = 406;
                    StringBuilder sb = new StringBuilder();
                    sb.append(sList.get(0).getAdInfo().getAdKey());
                    sb.append(hList.get(0).getAdInfo().getAdKey());
                    sb.append(hList.get(1).getAdInfo().getAdKey());
                    policyId = YYUtils.md5(sb.toString());
                    targets.add(sList.get(0));
                    targets.add(hList.get(0));
                    targets.add(hList.get(1));
                    markAdUsed(sList.get(0));
                    markAdUsed(hList.get(0));
                    markAdUsed(hList.get(1));

                    if (AdLogConfig.debug) {
                        Log.e(poolTag, "插屏应该展示横竖三拼广告: ");
                    }
                }
            }
        }

        // Ads are removed only when targets are chosen, so the false return leaves every pool as
        // it was.
        if (targets.size() <= 0) {
            if (AdLogConfig.debug) {
                AdLogger.logDebug(new String[]{poolTag, mixtureTag}, "未匹配到多拼广告: ");
            }
            return false;
        } else {
            // The floor comes from the first target that is a real server-bidding bid. The first
            // other real bid whose sort price is at or below that ad's sort price supplies its bid
            // price. Example: 300 and then 250 with bid 240 gives 240.
            int biddingEcpm = 0;
            for (NativeAdView2 ad : targets) {
                if (ad.getAdInfo().isRealBidding() && BiddingCpChecker.getInstance().isServerBidding(ad.getAdInfo().getCp())) {
                    biddingEcpm = ad.getAdInfo().getSortPrice();
                    break;
                }
            }


            for (NativeAdView2 ad : targets) {
                if (ad.getAdInfo().isRealBidding() && ad.getAdInfo().getSortPrice() <= biddingEcpm && !BiddingCpChecker.getInstance().isServerBidding(ad.getAdInfo().getCp())) {
                    useEcpm = ad.getAdInfo().getBidPrice();
                    break;
                }
            }
        }

        // Every target gets the layout type, its index as position, the shared policy id and the
        // placement, and is reported with the same floor. Returning true stops fitInterstitialAds.
        for (int i = 0; i < targets.size(); i++) {
            NativeAdView2 ad = targets.get(i);
            ad.setShowType(type);
            ad.setPosition(i);

            ad.getAdInfo().getExtra().policyId = policyId;
            ad.getAdInfo().getExtra().usePlaceType = usePlaceType;
            reportBiddingResult(ad, 15, useEcpm);

            if (AdLogConfig.debug) {
                AdInfo adInfo = ad.getAdInfo();
                AdContent2 adContent = adInfo.getRequest().adContent.info;

                AdLogger.logDebug(new String[]{poolTag, optimizeTag}, "插屏多拼取到广告: " + adInfo.getCp() + " 类型: " + adInfo.getAdType() +
                        " 配置代码位: " + adInfo.getConfigPlaceId() + " 实际请求代码位: " + adInfo.getRealPlaceId() + " 阶数: " + adContent.level +
                        " 广告竞价价格: " + adInfo.getEcpm() + " 广告价格权重: " + adInfo.getPriceWeight() + " 广告排序价格: " + adInfo.getSortPrice() +
                        " 广告保价: " + adInfo.getFloorPrice() + " 类型: " + adInfo.getStyleType() +
                        " 广告尺寸: " + (ad.isVertical() ? "竖版" : "横版") +
                        " 广告请求类型：" + AdTypeUtil.getRequestTypeName(adContent.adType) +
                        " 广告展示样式：" + AdTypeUtil.getShowStyleName(adContent.showStyle, appContext) +
                        " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(adInfo.getLoadTime())));
            }
        }
        adListener.onSuccess(targets);
        return true;
    }

    /**
     * Refresh interval for a banner ad. An ad with a custom refresh and a positive bannerReadTime
     * uses resolveRefreshTime.
     */
    private int resolvePriority(NativeAdView2 response) {
        AdInfo ar = response.getAdInfo();
        if (ar.getRequest().adContent.hasCustomRefresh() && ar.getExtra().bannerReadTime > 0) {
            return resolveRefreshTime(ar.getExtra().bannerReadTime);
        }
        if (ar.isBidding()) {
            // A bidding ad first asks its content for an interval at its sort price, and any value
            // of 5 or more is used as it is.
            int it = response.getAdInfo().getRequest().adContent.getRefreshTime(response.getAdInfo().getSortPrice());
            if (it >= 5) {
                return it;
            }

            // Only a non-positive interval falls back to the request's own refresh time. Example:
            // 3 is kept at this step, then replaced by a config value of 15.
            if (it <= 0) {
                it = response.getAdInfo().getRequest().adContent.info.refreshTime;
            }

            if (it < 5) {
                AdConfigBean config = adConfig;
                if (config != null) {
                    it = config.strategy.refreshTime;
                }
            }

            if (it < 5) {
                it = bannerRefreshTime;
            }
            return it;
        } else {
            // A non-bidding ad starts from the request's refresh time. Values below 5 fall through
            // to the config and then to bannerRefreshTime, so the result can still be below 5.
            int it = response.getAdInfo().getRequest().adContent.info.refreshTime;
            if (it < 5) {
                AdConfigBean config = adConfig;
                if (config != null) {
                    it = config.strategy.refreshTime;
                }
            }

            if (it < 5) {
                it = bannerRefreshTime;
            }
            return it;
        }
    }

    /**
     * Returns null for an empty list.
     */
    private NativeAdView2 getFirstAd(List<NativeAdView2> source) {
        NativeAdView2 warrantAd = null;
        if (source.size() > 0) {
            warrantAd = source.get(0);
        }
        return warrantAd;
    }

    /**
     * Picks the single interstitial ad. It scans the sorted FeedAds for a full-screen ad to run
     * first, and otherwise falls back to the first non-fullscreen ad.
     */
    private NativeAdView2 pickBestInterstitial(List<NativeAdView2> ads) {
        // Every candidate's state is cleared first, because the decider below marks full-screen
        // state on the ads.
        for (NativeAdView2 ad : ads) {
            ad.resetState();
        }
        List<NativeAdView2> sortReslt = sortAds(ads, interstitialOnlyAds);

        NativeAdView2 lastAd = null;
        NativeAdView2 warrantAd = null;
        int i = 0;
        int poolSize = ads.size();
        for (NativeAdView2 temp : sortReslt) {
            i++;
            if (!(temp instanceof FeedAd)) {
                continue;
            }
            //判断是否有优先执行的全屏广告
            if (FullScreenDecider.hasReadyFullScreen(temp)) {
                break;
            }
            FeedAd feedAd = (FeedAd) temp;
            boolean isLast = i == poolSize;
            FullScreenDecider.decide(feedAd, lastAd, 15, isLast, prevAdContainsFullMode);

            // The inner checks run once a previous ad exists, when this ad is not full screen, or
            // when it is ready. A branch that ends in continue skips the lastAd update.
            if (lastAd != null || !temp.isFullScreen() || temp.isFullScreenReady()) {
                // In a priority mode: a priority lastAd wins; a previous ad that keeps precedence
                // stops the scan; non-fullscreen ads are skipped; a priority full-screen ad wins
                // and lastAd is reset.
                if (CpcManager.getInstance().isGdtPriority() || CpcManager.getInstance().isSchedulePriority()) {
                    // 判断是否可以展示优先执行的广告
                    if (lastAd != null && lastAd.isPriority()) {
                        if (AdLogConfig.debug) {
                            Log.d("CheckFullScreen", "已经找到优先执行的广告，中断循环");
                        }
                        warrantAd = lastAd;
                        break;
                    }

                    if (isPreviousPriority(lastAd, temp, 15)) {
                        if (AdLogConfig.debug) {
                            Log.d("CheckFullScreen", "已经找到优先执行的广告，中断循环");
                        }
                        break;
                    }
                    if (!temp.isFullScreen()) {
                        continue;
                    }
                    if (temp.isPriority()) {
                        if (lastAd != null) {
                            lastAd.resetState();
                        }
                        warrantAd = temp;
                        break;
                    }
                } else {
                    // Without a priority mode, only a ready full-screen ad stops the scan. It
                    // becomes the result only when it has priority, and lastAd is reset in either
                    // case.
                    if (!(temp.isFullScreen() && temp.isFullScreenReady())) {
                        continue;
                    }
                    if (lastAd != null) {
                        lastAd.resetState();
                    }
                    if (temp.isPriority()) {
                        warrantAd = temp;
                    }
                    break;
                }
            }

            lastAd = temp;
        }

        // A priority lastAd left after the scan overrides any earlier pick.
        if (lastAd != null && lastAd.isPriority()) {
            warrantAd = lastAd;
        }

        // Fallback: the first non-fullscreen ad in the caller's price order, or null when every ad
        // is full screen.
        if (warrantAd == null) {
            for (NativeAdView2 temp : ads) {
                if (!temp.isFullScreen()) {
                    warrantAd = temp;
                    break;
                }
            }
        }
        return warrantAd;
    }

    /**
     * Two pools are counted through base-layer methods and the four local lists by size.
     * getTotalCount sums the lists directly instead.
     */
    @Override
    public int getPoolSize() {
        return getPublicCount() + getBiddingCount() + bannerAds.size() + interstitialOpenAds.size()
                + interstitialOnlyAds.size() + bannerOnlyAds.size();
    }

    /**
     * Skips content that fails the dynamic-fill filter or is frequency-limited for this site. Ad
     * type 0 is treated as 63, and types 11 to 15 and 69 are dropped; every other type becomes the
     * request's action.
     */
    private List<AdRequest2> buildFilteredSlots(List<AdContent> requestContentList, AdSlot slot) {
        List<AdRequest2> slots = new ArrayList<>();

        for (AdContent requestContent : requestContentList) {
            if (shouldFilterRequest(requestContent)) {
                Log.d("FailTimeController", "动态请求过滤，广告商: " + requestContent.info.cp +
                        " 代码位: " + requestContent.info.placeId);
                continue;
            }
            if (PoolStrategy.getInstance().isFrequencyLimited(requestContent, slot.siteId)) {
                Log.d("FailTimeController", "广告进行频控，广告商: " + requestContent.info.cp +
                        " 代码位: " + requestContent.info.placeId);
                continue;
            }
            int type = requestContent.info.adType;
            if (type == 0) type = 63;
            if (type == 11 || type == 12 || type == 13 || type == 14 || type == 15 || type == 69) {
                continue;
            }
            AdRequest2 req = createSlotItem(requestContent, slot, type);
            slots.add(req);
        }

        return slots;
    }

    /**
     * The same type rules, without the dynamic-fill and frequency checks. loadLayer uses this with
     * a ThrottledAdapter.
     */
    private List<AdRequest2> buildSlotsNoFilter(List<AdContent> requestContentList, AdSlot slot) {
        List<AdRequest2> slots = new ArrayList<>();

        for (AdContent requestContent : requestContentList) {
            int type = requestContent.info.adType;
            if (type == 0) type = 63;
            if (type == 11 || type == 12 || type == 13 || type == 14 || type == 15 || type == 69) {
                continue;
            }
            AdRequest2 req = createSlotItem(requestContent, slot, type);
            slots.add(req);
        }

        return slots;
    }

    /**
     * Callers pass a non-empty list, because get(0) decides whether this layer is bidding. The
     * reporting flag is refreshed before any request is built.
     */
    private List<AdRequest2> buildSlotsWithFallback(List<AdContent> requestContentList, AdSlot slot) {
        updateAdapterFlag();
        int requestSlot = slot.siteId;
        List<AdRequest2> slots = buildFilteredSlots(requestContentList, slot);

        // When the layer is bidding and the slot is not bidding-only, more contents are fetched
        // for the same site. The loop ends on an empty fetch or once at least one request survives
        // filtering.
        if (requestContentList.get(0).isBidding()) {
            if (!slot.isBiddingOnly()) {
                boolean exit = false;
                while (!exit) {
                    List<AdContent> tempContentList = fetchContents(requestSlot);
                    if (tempContentList.size() > 0) {
                        List<AdRequest2> temp = buildFilteredSlots(tempContentList, slot);
                        if (temp.size() <= 0) {
                            continue;
                        }
                        slots.addAll(temp);
                    }

                    exit = true;
                }
            }
        }
        // A bidding-only slot drops every request when its first content is not bidding.
        if (slot.isBiddingOnly() && !requestContentList.get(0).isBidding()) {
            slots.clear();
        }

        return slots;
    }

    /**
     * With server sort, priority mode returns a sorted copy, and otherwise returns ads itself
     * unchanged. Client sort ignores ads and rebuilds from commonAds, slotAds and onlyUseAds
     * sorted by compareByPrice.
     */
    private List<NativeAdView2> sortAds(List<NativeAdView2> ads, List<NativeAdView2> onlyUseAds) {
        List<NativeAdView2> sortReslt;
        if (CpcManager.getInstance().isServerSort()) {
            if (CpcManager.getInstance().isPriorityEnabled()) {
                sortReslt = new ArrayList<>(ads);
                Collections.sort(sortReslt, (o1, o2) -> compareByOrder(o1, o2));
            } else {
                sortReslt = ads;
            }
        } else {
            sortReslt = new ArrayList<>();
            // In every sort mode except 6, common ads have their adjusted price set from
            // CpcManager before sorting.
            if (CpcManager.getInstance().getSortMode() == 6) {
                sortReslt.addAll(commonAds);
            } else {
                for (NativeAdView2 item : commonAds) {
                    item.getAdInfo().setAdjustedPrice(CpcManager.getInstance().adjustPrice(item));
                    sortReslt.add(item);
                }
            }
            sortReslt.addAll(slotAds);
            sortReslt.addAll(onlyUseAds);
            Collections.sort(sortReslt, (o1, o2) -> compareByPrice(o1, o2));

            if (AdLogConfig.debug) {
                for (AdController content : sortReslt) {
                    AdInfo adInfo = content.getAdInfo();
                    AdContent2 adContent = adInfo.getRequest().adContent.info;
                    Log.i(poolTag, "预留前广告列表 缓存池广告: " + adInfo.getCp() +
                            " 类型: " + adInfo.getAdType() + " 代码位: " + adContent.placeId +
                            " 阶数: " + adContent.level +
                            " 广告竞价价格: " + adInfo.getEcpm() + " 广告价格权重: " + adInfo.getPriceWeight() +
                            " 广告排序价格: " + adInfo.getSortPrice() + " 广告保价: " + adInfo.getFloorPrice() +
                            " 广告均价: " + adInfo.getAveragePrice() +
                            " 广告尺寸: " + (content.isVertical() ? "竖版" : "横版") +
                            " 广告请求类型：" + AdTypeUtil.getRequestTypeName(adContent.adType) +
                            " 广告展示样式：" + AdTypeUtil.getShowStyleName(adContent.showStyle, appContext) +
                            " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(adInfo.getLoadTime())));
                }
            }
        }
        return sortReslt;
    }

    // 上一条广告优先执行而新广告不优先时返回 true
    private boolean isPreviousPriority(NativeAdView2 sortResult, NativeAdView2 newFullscreenAd, int purpose) {
        if (sortResult == null) return false;

        if (!CpcManager.getInstance().isPriorityEnabled()) {
            return false;
        }

        if (FullScreenChecker2.getInstance().isPriorityNetwork(sortResult.getAdInfo().getNetworkCp()) &&
                CpcManager.getInstance().isGdtSchedulePriority((FeedAd) sortResult) &&
                !FullScreenChecker2.getInstance().isPriorityNetwork(newFullscreenAd.getAdInfo().getNetworkCp())) {
            // For the interstitial purpose, a previous ad the decider reports in state 2 has state
            // 2 set on it directly.
            if (FullScreenDecider.getFullScreenState(sortResult) == 2 && purpose == 15) {
                if (AdManager.AdLogConfig.debug) {
                    YYLog.logD("CheckFullScreen", "旧广告满足广点通、头条、百度优先执行，新广告不满足，旧广告设置满上执行");
                }
                sortResult.setFullScreenState(2);
            }
            return true;
        }
        return false;
    }

    /**
     * Prices are refreshed through priceUpdater before each comparison. Higher priority sorts
     * first, then higher sort price, then earlier load time. Example: equal priority with 300
     * against 250 puts the 300 ad first.
     */
    private int compareByOrder(NativeAdView2 o1, NativeAdView2 o2) {
        priceUpdater.update(o1);
        priceUpdater.update(o2);

        int op1 = o1.getAdInfo().getPriority();
        int op2 = o2.getAdInfo().getPriority();
        if (op1 != op2) {
            return op2 - op1;
        }

        int result = o2.getAdInfo().getSortPrice() - o1.getAdInfo().getSortPrice();

        if (result == 0) {
            result = Long.compare(o1.getAdInfo().getLoadTime(), o2.getAdInfo().getLoadTime());
        }

        return result;
    }

    /**
     * Higher priority sorts first. Only sort modes 4 and 5 compare prices, and then a bidding ad
     * with a positive average price is compared by that average. Example: bidding 300 with average
     * 200 ranks after non-bidding 250.
     */
    private int compareByPrice(NativeAdView2 o1, NativeAdView2 o2) {
        priceUpdater.update(o1);
        priceUpdater.update(o2);

        int op1 = o1.getAdInfo().getPriority();
        int op2 = o2.getAdInfo().getPriority();
        if (op1 != op2) {
            return op2 - op1;
        }

        int result = 0;
        if (CpcManager.getInstance().getSortMode() == 4 || CpcManager.getInstance().getSortMode() == 5) {
            int price2 = o2.getAdInfo().getSortPrice();
            if (o2.getAdInfo().isBidding()) {
                int averagePrice2 = o2.getAdInfo().getAveragePrice();
                if (averagePrice2 > 0) {
                    price2 = averagePrice2;
                }
            }

            int price1 = o1.getAdInfo().getSortPrice();
            if (o1.getAdInfo().isBidding()) {
                int averagePrice1 = o1.getAdInfo().getAveragePrice();
                if (averagePrice1 > 0) {
                    price1 = averagePrice1;
                }
            }

            result = price2 - price1;
        }

        // In other sort modes, or on equal prices, the earlier load time sorts first.
        if (result == 0) {
            result = Long.compare(o1.getAdInfo().getLoadTime(), o2.getAdInfo().getLoadTime());
        }
        return result;
    }

    /**
     * Request ad type 10 goes to the native loader, 16 to the preload loader, and every other type
     * to the default loader.
     */
    private void loadSlots(List<AdRequest2> adSlots) {
        for (AdRequest2 adSlot : adSlots) {
            if (adSlot.requestAdType == 10) {
                loadNativeSlot(adSlot);
            } else if (adSlot.requestAdType == 16) {
                loadPreloadSlot(adSlot);
            } else {
                loadSlot(adSlot);
            }
        }
    }

    /**
     * Debug only. It logs the counts and then every ad in each pool.
     */
    private void logPoolState() {
        if (!AdLogConfig.debug) return;
        Log.v(poolTag, "缓存池 广告数量: " + getPoolSize() + " 竞价池子数量: " + getBiddingCount() +
                " 共用数量: " + getPublicCount() + " 20:3Banner数量: " + bannerAds.size() +
                " 开屏兼容插屏数量: " + interstitialOpenAds.size() +
                " 仅插屏可用数量: " + interstitialOnlyAds.size() +
                " 仅Banner可用数量: " + bannerOnlyAds.size());

        logAdInfo(poolTag);

        logBiddingInfo(poolTag);

        for (AdController content : bannerAds) {
            AdInfo adInfo = content.getAdInfo();
            AdContent2 adContent = adInfo.getRequest().adContent.info;
            Log.i(poolTag, "Banner20:3 缓存池广告: " + adInfo.getCp() +
                    " 类型: " + adInfo.getAdType() + " 配置代码位: " + adInfo.getConfigPlaceId() +
                    " 实际请求代码位: " + adInfo.getRealPlaceId() + " 阶数: " + adContent.level +
                    " 广告竞价价格: " + adInfo.getEcpm() + " 广告价格权重: " + adInfo.getPriceWeight() +
                    " 广告排序价格: " + adInfo.getSortPrice() + " 广告保价: " + adInfo.getFloorPrice() +
                    " 广告尺寸: " + (content.isVertical() ? "竖版" : "横版") +
                    " 广告请求类型：" + AdTypeUtil.getRequestTypeName(adContent.adType) +
                    " 广告展示样式：" + AdTypeUtil.getShowStyleName(adContent.showStyle, appContext) +
                    " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(adInfo.getLoadTime())));
        }

        for (AdController content : interstitialOpenAds) {
            AdInfo adInfo = content.getAdInfo();
            AdContent2 adContent = adInfo.getRequest().adContent.info;
            Log.i(poolTag, "插屏兼容开屏 缓存池广告: " + adInfo.getCp() +
                    " 类型: " + adInfo.getAdType() + " 配置代码位: " + adInfo.getConfigPlaceId() +
                    " 实际请求代码位: " + adInfo.getRealPlaceId() + " 阶数: " + adContent.level +
                    " 广告竞价价格: " + adInfo.getEcpm() + " 广告价格权重: " + adInfo.getPriceWeight() +
                    " 广告排序价格: " + adInfo.getSortPrice() + " 广告保价: " + adInfo.getFloorPrice() +
                    " 广告尺寸: " + (content.isVertical() ? "竖版" : "横版") +
                    " 广告请求类型：" + AdTypeUtil.getRequestTypeName(adContent.adType) +
                    " 广告展示样式：" + AdTypeUtil.getShowStyleName(adContent.showStyle, appContext) +
                    " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(adInfo.getLoadTime())));
        }
        for (AdController content : interstitialOnlyAds) {
            AdInfo adInfo = content.getAdInfo();
            AdContent2 adContent = adInfo.getRequest().adContent.info;
            Log.i(poolTag, "仅插屏可用广告 缓存池广告: " + adInfo.getCp() +
                    " networkCp: " + adInfo.getNetworkCp() + "[" + adInfo.getNetworkName() + "]" +
                    " 类型: " + adInfo.getAdType() + " 配置代码位: " + adInfo.getConfigPlaceId() +
                    " 实际请求代码位: " + adInfo.getRealPlaceId() + " 阶数: " + adContent.level +
                    " 广告竞价价格: " + adInfo.getEcpm() + " 广告价格权重: " + adInfo.getPriceWeight() +
                    " 广告排序价格: " + adInfo.getSortPrice() + " 广告保价: " + adInfo.getFloorPrice() +
                    " 广告尺寸: " + (content.isVertical() ? "竖版" : "横版") +
                    " 广告请求类型：" + AdTypeUtil.getRequestTypeName(adContent.adType) +
                    " 广告展示样式：" + AdTypeUtil.getShowStyleName(adContent.showStyle, appContext) +
                    " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(adInfo.getLoadTime())));
        }
        for (AdController content : bannerOnlyAds) {
            AdInfo adInfo = content.getAdInfo();
            AdContent2 adContent = adInfo.getRequest().adContent.info;
            Log.i(poolTag, "仅Banner可用广告 缓存池广告: " + adInfo.getCp() +
                    " networkCp: " + adInfo.getNetworkCp() + "[" + adInfo.getNetworkName() + "]" +
                    " 类型: " + adInfo.getAdType() + " 配置代码位: " + adInfo.getConfigPlaceId() +
                    " 实际请求代码位: " + adInfo.getRealPlaceId() + " 阶数: " + adContent.level +
                    " 广告竞价价格: " + adInfo.getEcpm() + " 广告价格权重: " + adInfo.getPriceWeight() +
                    " 广告排序价格: " + adInfo.getSortPrice() + " 广告保价: " + adInfo.getFloorPrice() +
                    " 广告尺寸: " + (content.isVertical() ? "竖版" : "横版") +
                    " 广告请求类型：" + AdTypeUtil.getRequestTypeName(adContent.adType) +
                    " 广告展示样式：" + AdTypeUtil.getShowStyleName(adContent.showStyle, appContext) +
                    " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(adInfo.getLoadTime())));
        }
    }

    /**
     * Each local removal first checks the ad's poolType, so only the list that owns the ad is
     * touched.
     */
    private void markAdUsed(NativeAdView2 ad) {
        if (ad == null) return;
        removeFromPublicPool(ad);
        removeFromBiddingPool(ad);
        removeFromOpenCompatPool(ad);
        removeFromInterstitialOnly(ad);
        removeFromBannerOnly(ad);
        removeFromBannerPool(ad);
    }

    private void removeFromBannerPool(NativeAdView2 ad) {
        if (ad.getAdInfo().getExtra().poolType != 4) return;
        synchronized (bannerAds) {
            bannerAds.remove(ad);
        }
    }

    /**
     * Runs only when the total exceeds maxPoolSize. count is minPoolSize, or the shared count when
     * that is lower.
     */
    private void trimPool() {
        if (getPoolSize() <= maxPoolSize) return;
        int count = minPoolSize;
        int fixedCount = getSharedCount();

        if (fixedCount < minPoolSize) {
            count = fixedCount;
        }

        List<NativeAdView2> tempList = new ArrayList<>();
        tempList.addAll(slotAds);
        tempList.addAll(commonAds);
        sortForTrim(tempList);


        // Shared ads past the first minPoolSize join the four local pools in the removal
        // candidates, so the top shared ads are never trimmed here.
        List<NativeAdView2> tempHereList = new ArrayList<>();
        for (int i = minPoolSize; i < tempList.size(); i++) {
            tempHereList.add(tempList.get(i));
        }
        tempHereList.addAll(bannerAds);
        tempHereList.addAll(interstitialOpenAds);
        tempHereList.addAll(interstitialOnlyAds);
        tempHereList.addAll(bannerOnlyAds);
        sortForTrim(tempHereList);

        List<NativeAdView2> removeList = new ArrayList<>();
        // Example: max 10, min 4, shared 6 and five local ads gives 11 in total. With count 4, the
        // candidate list is 2 plus 5, so 7 ads, and removal starts at index 6, which removes one
        // ad.
        for (int i = maxPoolSize - count; i < tempHereList.size(); i++) {
            removeList.add(tempHereList.get(i));
        }

        if (AdLogConfig.debug) {
            Log.d(poolTag, "移除多余广告之前，广告池广告数量: " + getPoolSize() +
                    " 下限: " + minPoolSize +
                    " 上限: " + maxPoolSize +
                    " 公共广告池: " + getPublicCount() +
                    " 竞价广告池: " + getBiddingCount() +
                    " 插屏兼容开屏广告池: " + interstitialOpenAds.size() +
                    " Banner20:3广告池: " + bannerAds.size() +
                    " 仅插屏可用广告池: " + interstitialOnlyAds.size() +
                    " 仅Banner可用广告池: " + bannerOnlyAds.size());
        }

        NativeAdView2 jbMaxPriceAd = null;
        if (tempList.size() > 0) {
            jbMaxPriceAd = tempList.get(0);
        }
        NativeAdView2 onlyNeedMaxPriceAd = null;
        if (tempHereList.size() > 0) {
            onlyNeedMaxPriceAd = tempHereList.get(0);
        }

        // The loss is reported against the higher of the two list heads by sort price, and a tie
        // goes to the local-pool head.
        NativeAdView2 poolMaxPriceAd = null;
        if (onlyNeedMaxPriceAd != null && (jbMaxPriceAd == null ||
                jbMaxPriceAd.getAdInfo().getSortPrice() <= onlyNeedMaxPriceAd.getAdInfo().getSortPrice())) {
            poolMaxPriceAd = onlyNeedMaxPriceAd;
        } else {
            poolMaxPriceAd = jbMaxPriceAd;
        }
        for (NativeAdView2 removeAdController : removeList) {
            AdController item = null;
            int ecpm = 0;
            // A removed bidding ad is told it lost, with reason 4 and the computed result. Its
            // trim report then names the competing ad and the price factor.
            if (removeAdController.getAdInfo().isBidding()) {
                String originId = "";
                int originPrice = 0;
                if (poolMaxPriceAd != null) {
                    originPrice = poolMaxPriceAd.getAdInfo().getSortPrice();
                    originId = poolMaxPriceAd.getAdInfo().getCp();
                }
                AdBidResult result = AdSourceLoader.calculateBidResult(removeAdController.getAdInfo().getBidPrice(), removeAdController.getAdInfo().getCp(), originPrice, originId, removeAdController.getAdInfo().isBidding());
                removeAdController.notifyLoss(result.code, 4, result.reason, result);

                item = poolMaxPriceAd;
                ecpm = result.priceFactor;
            }
            markAdUsed(removeAdController);
            reportAdAction(removeAdController, 5, removeAdController.getAdInfo().getAdKey(), getPoolSize(), "", item, ecpm);
        }

        logPoolState();
        if (AdLogConfig.debug) {
            Log.d(poolTag, "移除多余广告之后: ");
        }
    }

    /**
     * Combines every pool and sorts it to find the optimal ad. It then checks each pool for
     * expired ads against that ad, locking each local list while it is checked.
     */
    private void sortPoolsByPrice() {

        List<NativeAdView2> tempList = new ArrayList<>();
        tempList.addAll(bannerAds);
        tempList.addAll(interstitialOpenAds);
        tempList.addAll(commonAds);
        tempList.addAll(slotAds);
        tempList.addAll(interstitialOnlyAds);
        tempList.addAll(bannerOnlyAds);
        sortByPrice(tempList);

        NativeAdView2 warrantAd = findOptimalAd(tempList);

        synchronized (bannerAds) {
            checkExpired(bannerAds, warrantAd);
        }
        synchronized (interstitialOpenAds) {
            checkExpired(interstitialOpenAds, warrantAd);
        }
        checkExpiredPublic(warrantAd);
        checkExpiredBidding(warrantAd);
        synchronized (interstitialOnlyAds) {
            checkExpired(interstitialOnlyAds, warrantAd);
        }
        synchronized (bannerOnlyAds) {
            checkExpired(bannerOnlyAds, warrantAd);
        }
    }

    private void removeFromBannerOnly(NativeAdView2 ad) {
        if (ad.getAdInfo().getExtra().poolType != 6) return;
        synchronized (bannerOnlyAds) {
            bannerOnlyAds.remove(ad);
        }
    }

    private void removeFromInterstitialOnly(NativeAdView2 ad) {
        if (ad.getAdInfo().getExtra().poolType != 5) return;
        synchronized (interstitialOnlyAds) {
            interstitialOnlyAds.remove(ad);
        }
    }

    private void removeFromOpenCompatPool(NativeAdView2 ad) {
        if (ad.getAdInfo().getExtra().poolType != 3) return;
        synchronized (interstitialOpenAds) {
            interstitialOpenAds.remove(ad);
        }
    }

    /**
     * Reporting follows the config's flag, and a missing config turns it off.
     */
    private void updateAdapterFlag() {
        if (adapter == null) {
            return;
        }
        adapter.recorder.setReportEnabled(adConfig != null && adConfig.strategy.reportEnabled);
    }

    private void reportSlotResult(AdContent requestContent, boolean fail) {
        FillPriceRecorder.recordResult(requestContent, fail);
    }

    /**
     * Only non-bidding ads reach this point. addedCount tells onLayerFinished whether this layer
     * returned any.
     */
    private void addToPublicPool(NativeAdView2 ad) {
        addToPool(ad);
        addedCount++;

        if (AdLogConfig.debug) {
            AdInfo adInfo = ad.getAdInfo();
            Log.d(poolTag, "addAd 添加缓存广告到公共广告池" +
                    " cp: " + adInfo.getCp() + " networkCp: " + adInfo.getNetworkCp() + "[" + adInfo.getNetworkName() + "]"  + " 配置代码位: " + adInfo.getConfigPlaceId() + " 实际请求代码位: "
                    + adInfo.getRealPlaceId() + " 广告类型type: " + adInfo.getAdType() + " 广告竞价价格: " + adInfo.getEcpm()
                    + " 广告价格权重: " + adInfo.getPriceWeight() + " 广告排序价格: " + adInfo.getSortPrice() + " 广告保价: " + adInfo.getFloorPrice());
        }
        reportAdAction(ad, 1, "", getPoolSize(), "", null, 0);
    }

    @Override
    public void onAdExpired(NativeAdView2 removeAdController, NativeAdView2 newAdController) {
        super.onAdExpired(removeAdController, newAdController);
        AdController highEcpmAd = null;
        int ecpm = 0;
        if (removeAdController.getAdInfo().isBidding()) {
            String originId = "";
            int originPrice = 0;
            if (newAdController != null) {
                originPrice = newAdController.getAdInfo().getSortPrice();
                originId = newAdController.getAdInfo().getCp();
            }

            AdBidResult result = AdSourceLoader.calculateBidResult(removeAdController.getAdInfo().getBidPrice(), removeAdController.getAdInfo().getCp(), originPrice, originId, removeAdController.getAdInfo().isBidding());

            removeAdController.notifyLoss(result.code, 2, result.reason, result);
            highEcpmAd = newAdController;
            ecpm = result.priceFactor;
        }

        if (AdLogConfig.debug) {
            Log.d(poolTag, "广告过期 placeId: " + " 配置代码位: " + removeAdController.getAdInfo().getConfigPlaceId() + " 实际请求代码位: " + removeAdController.getAdInfo().getRealPlaceId());
        }
        reportAdAction(removeAdController, 4, removeAdController.getAdInfo().getAdKey(), getPoolSize(), "", highEcpmAd, ecpm);
    }

    /**
     * Returns false when there is no config, no fill config, or loading is under way. Otherwise it
     * returns true when the shared count is below the configured lower limit.
     */
    public boolean shouldFillLowerLimit() {
        boolean result = false;
        if (adConfig == null || adConfig.strategy.fillConfig == null || loadingAds) {
            Log.d("FailTimeController", "是否需要填充下限 配置为空 isLoadingAds: " + loadingAds);
            return result;
        }

        Log.d("FailTimeController", "是否需要填充下限 竞价+保价广告数量: " + getSharedCount() +
                " 配置加速请求下限: " + adConfig.strategy.fillConfig.lowerLimit);
        result = getSharedCount() < adConfig.strategy.fillConfig.lowerLimit;

        return result;
    }

    @Override
    public int countAvailable(int position) {
        int res = 0;
        if (position == 15) { // 插屏
            res += commonAds.size();
            res += slotAds.size();
            res += interstitialOpenAds.size();
            res += interstitialOnlyAds.size();
        } else if (position == 5) {
            res += commonAds.size();
            res += slotAds.size();
            res += bannerAds.size();
            res += bannerOnlyAds.size();
        }
        return res;
    }

    @Override
    public int getTotalCount() {
        int res = 0;
        res += commonAds.size();
        res += slotAds.size();
        res += interstitialOpenAds.size();
        res += bannerAds.size();
        res += bannerOnlyAds.size();
        res += interstitialOnlyAds.size();
        return res;
    }

    /**
     * Filters only while an adapter exists and dynamic fill is on. It then drops content that is
     * not dynamic-fill, sources that do not support it, and sources that have already filled a
     * user value.
     */
    public boolean shouldFilterRequest(AdContent adContent) {
        boolean res = false;
        if (adapter != null && dynamicFillEnabled) {
            if (!adContent.isDynamicFill()) return true;

            String currentAdSource = adContent.info.cp;
            if (!FillPriceRecorder.supportsDynamicFill(currentAdSource)) return true;

            res = FillPriceRecorder.hasFilledUserValue(currentAdSource);
            if (AdLogConfig.debug) {
                Log.d(poolTag, "是否需要过滤掉该条请求 广告商: " + currentAdSource + " 是否有填充过用户价值: " + res);
            }
        }

        return res;
    }

    /**
     * Null entries and other site ids are skipped, and a later config for the same site replaces
     * an earlier one. Fields are not cleared first, so a site missing from the list keeps its
     * previous config.
     */
    public void loadMixtureConfigs() {
        List<MixtureConfig> configs = AdManager.getMixtureConfigs();
        if (configs != null) {
            for (MixtureConfig config : configs) {
                if (config == null) continue;
                if (config.siteId == 5) {
                    bannerConfig = config;
                } else if (config.siteId == 15) {
                    mixtureConfig = config;
                } else if (config.siteId == 1) {
                    pluginConfig = config;
                }
            }
        }

        if (AdLogConfig.debug) {
            if (bannerConfig != null) {
                AdLogger.logDebug(new String[]{poolTag, mixtureTag, optimizeTag},
                        "双Banner多配置 阅读时长: " + bannerConfig.readMinutes +
                                " 广告池满足条件广告数量: " + bannerConfig.adCount +
                                " 曝光广告数量: " + bannerConfig.exposeCount);
            }

            if (mixtureConfig != null) {
                AdLogger.logDebug(new String[]{poolTag, mixtureTag, optimizeTag},
                        "插屏多拼多配置 阅读时长: " + mixtureConfig.readMinutes +
                                " 广告池满足条件广告数量: " + mixtureConfig.adCount +
                                " 曝光广告数量: " + mixtureConfig.exposeCount);
            }

            if (pluginConfig != null) {
                AdLogger.logDebug(new String[]{poolTag, mixtureTag, optimizeTag},
                        "插屏兼容开屏 阅读时长: " + pluginConfig.readMinutes +
                                " 广告池满足条件广告数量: " + pluginConfig.adCount +
                                " 曝光广告数量: " + pluginConfig.exposeCount);
            }
        }
    }

    @Override
    public void onAdError(int code, String msg, AdRequest2 request) {
        if (AdLogConfig.debug) {
            Log.e(poolTag, "广告返回错误 cp: " + request.adContent.info.cp + " 错误码: " + code + " 错误信息: " + msg +
                    " placeId: " + request.adContent.info.placeId + " 阶数: " + request.adContent.info.level
                    + " 是否是Bidding竞价:" + request.adContent.isBidding());
        }
        reportSlotResult(request.adContent, true);
        RequestReporter.reportError(request.adContent, code, msg, request.targetSiteId);
    }

    @Override
    public void onAdLoaded(List<NativeAdView2> responses) {
        filterNativeAds(responses);
        for (AdController response : responses) {
            AdContent requestContent = response.getAdInfo().getRequest().adContent;
            reportSlotResult(requestContent, false);
            RequestReporter.reportSuccess(requestContent, response.getAdInfo().getRequest().targetSiteId);
        }
    }

    public void setBannerRefreshTime(int size) {
        this.bannerRefreshTime = size;
    }

    public void setPrevAdContainsFullMode(boolean prevAdContainsFullMode) {
        this.prevAdContainsFullMode = prevAdContainsFullMode;
    }

    @Override
    public void onInit(boolean success) {
        super.onInit(success);
        configHolder.updateConfig(adConfig);
        if (success)
            AdManager.initAdManager(getContext(), this);
    }

    @Override
    public void loadLayer(AdSlot slot) {
        List<AdContent> currentRequest = fetchContents(slot == null ? 0 : slot.siteId);
        if (currentRequest.size() > 0 && slot != null) {
            List<AdRequest2> adRequests;
            if (adapter instanceof ThrottledAdapter) {
                adRequests = buildSlotsNoFilter(currentRequest, slot);
            } else {
                adRequests = buildSlotsWithFallback(currentRequest, slot);
            }
            if (AdLogConfig.debug) {
                AdLogger.logDebug(new String[]{poolTag, optimizeTag}, "请求一层广告，使用广告配置: " + adConfig.strategy.configId +
                        " 是否达到下限动态请求填充价格: " + dynamicFillEnabled +
                        " 请求模式: " + getRequestMode());
            }

            if (adRequests.size() <= 0) {
                if (AdLogConfig.debug) {
                    Log.e(poolTag, "频次控制过滤后，发现没有需要请求的广告，终止本层请求，直接请求下一层: ");
                }
                skipToNextLayer();
                return;
            }

            // super.loadLayer runs before the counter reset and before any request is sent.
            // Requests run on a high-priority background task when async loading is on, and on the
            // calling thread otherwise.
            super.loadLayer(slot);
            if (AdLogConfig.debug) {
                AdLogger.logDebug(new String[]{poolTag, optimizeTag}, "loadAd 并发请求广告数量: " + adRequests.size());
            }
            // 每一层开始时，请求广告数量都要置空，以统计该层是否有保价广告返回
            addedCount = 0;
            if (slot.siteId == 665) {
                AdLogger.logDebug(new String[]{poolTag, optimizeTag}, "翻页加速请求发起的666加载一层广告: ");
            }
            if (AdAppChecker.isAsyncLoad()) {
                List<AdRequest2> finalAdRequests = adRequests;
                DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                        .submit(new PriorityRunnable(Priority.HIGH) {
                            @Override
                            public void run() {
                                loadSlots(finalAdRequests);
                            }
                        });
            } else {
                loadSlots(adRequests);
            }
        } else {
            if (AdLogConfig.debug) {
                AdLogger.logDebug(new String[]{poolTag, optimizeTag}, "一轮请求结束 adapter: " + adapter);
            }
            // No content means the round is over. A ThrottledAdapter with no round running skips a
            // layer, then both flags are cleared and the pool is trimmed.
            if (currentRequest.size() <= 0 && adapter instanceof ThrottledAdapter && !isRoundRunning()) {
                skipToNextLayer();
            }
            loadingPending = false;
            dynamicFillEnabled = false;
            trimPool();
        }
    }

    @Override
    public void onLayerFinished() {
        super.onLayerFinished();
        if (AdLogConfig.debug) {
            AdLogger.logDebug(new String[]{poolTag, optimizeTag}, "当前层请求结束 保价广告返回数量: " + addedCount +
                    " adapter: " + adapter +
                    " 共用广告数量: " + getSharedCount());
        }
        boolean biddingOnly = currentSite.slot.isBiddingOnly();
        if (biddingOnly) {
            pickRequest(true);
        } else {
            if (adapter != null) {
                adapter.onLayerEnd();
                adapter.setReachedLowerLimit(getSharedCount() >= minPoolSize);
            }
            // Expired ads are removed before the zero-return check, so the pool is up to date
            // before the next layer is loaded.
            sortPoolsByPrice();
            // A layer that added no non-bidding ads moves straight to the next layer, unless it
            // was the last. The pending request is not served on this path.
            if (addedCount <= 0 && !isLastLayer()) {
                if (AdLogConfig.debug) {
                    AdLogger.logDebug(new String[]{poolTag, optimizeTag}, "当前请求阶中没有保价返回广告，直接请求下一阶: " +
                            " 共用广告数量: " + getSharedCount() +
                            " 是否达到广告池下限: " + (getSharedCount() >= minPoolSize) +
                            " 配置下限: " + minPoolSize);
                }
                prepareRound();
                loadLayer(currentSite.slot);
                return;
            }

            // The pending request is served only outside the continued-loading and dynamic-fill
            // passes.
            if (!dynamicFillEnabled && !loadingPending) {
                processOptimizeRequest();
            }
            if (adapter != null) {
                adapter.setReachedLowerLimit(getSharedCount() >= minPoolSize);
            }
            if (isRoundRunning()) {
                // 未到最后一层，且未达到下限时，继续请求下一层
                if (!isLastLayer() && (getSharedCount() < minPoolSize || adapter instanceof ThrottledAdapter)) {
                    if (AdLogConfig.debug) {
                        AdLogger.logDebug(new String[]{poolTag, optimizeTag}, "本轮请求未结束，继续填广告池，" +
                                "是否达到广告池下限: " + (getSharedCount() >= minPoolSize) +
                                " 共用广告数量: " + getSharedCount() +
                                " 配置下限: " + minPoolSize);
                    }

                    loadingPending = true;
                    loadLayer(currentSite.slot);
                } else {
                    loadingPending = false;
                    // At the end of the layers, an incomplete fill record starts one dynamic-fill
                    // pass over the same slot. A complete one ends the round with a trim.
                    boolean readyBidding = FillPriceRecorder.isFillComplete();
                    if (!readyBidding) {
                        if (AdLogConfig.debug) {
                            AdLogger.logDebug(new String[]{poolTag, optimizeTag}, "动态请求填充价格: " +
                                    " 一轮请求是否达到最后一层: " + (isLastLayer()) +
                                    " 是否达到下限: " + (getSharedCount() >= minPoolSize) +
                                    " 共用广告数量: " + getSharedCount() +
                                    " 配置下限: " + minPoolSize);
                        }

                        dynamicFillEnabled = true;
                        loadLayer(currentSite.slot);
                    } else {
                        dynamicFillEnabled = false;
                        if (AdLogConfig.debug) {
                            AdLogger.logDebug(new String[]{poolTag, optimizeTag}, "本轮请求结束: " +
                                    " 一轮请求是否达到最后一层: " + (isLastLayer()) +
                                    " 是否达到下限: " + (getSharedCount() >= minPoolSize) +
                                    " 共用广告数量: " + getSharedCount() +
                                    " 配置下限: " + minPoolSize);
                        }

                        trimPool();
                    }
                }
                prepareRound();
                return;
            }
            if (AdLogConfig.debug) {
                AdLogger.logDebug(new String[]{poolTag, optimizeTag}, "还有需要获取广告的代码位: " + pickRequest(false).getKey() +
                        " 共用广告数量: " + getSharedCount() +
                        " 是否达到下限: " + (getSharedCount() >= minPoolSize));
            }
        }
        // Reached when no round is running, or for bidding-only slots. The round is prepared, the
        // flags are cleared and the round is ended.
        prepareRound();
        loadingPending = false;
        dynamicFillEnabled = false;
        endRound();
    }

    @Override
    public void onReset() {
        super.onReset();
        sortPoolsByPrice();
        clearAds();
        interstitialRequested = false;
        bannerRequested = false;
        bannerConfig = null;
        mixtureConfig = null;
        pluginConfig = null;
    }

    @Override
    public void onSlotStart(AdSlot slot) {
        super.onSlotStart(slot);
        if (slot.siteId == 5) {
            bannerRequested = true;
            notifyRefreshAds();
        } else if (slot.siteId == 15) {
            interstitialRequested = true;
            notifyRefreshAds();
        }
    }

    /**
     * FeedAds containing blocked words are reported as action 9 and dropped. Bidding ads priced
     * below their floor are told they lost against their own floor, with reason 0, reported as
     * action 7 and dropped.
     */
    public void filterNativeAds(List<NativeAdView2> responses) {

        for (NativeAdView2 adController : responses) {

            if (adController instanceof FeedAd) {
                BlockedWordsConfig blockedWordsConfig = AdManager.getBlockedWordsConfig();
                FeedAd feedAd = (FeedAd) adController;
                if (AdAppChecker.containsBlockedWords(blockedWordsConfig, feedAd)) {
                    // 广告内容存在屏蔽词汇，丢弃该广告
                    if (AdLogConfig.debug) {
                        AdInfo adInfo = adController.getAdInfo();
                        String appName = "";
                        if (feedAd.getAppInfo() != null) appName = feedAd.getAppInfo().appName;
                        Log.d(poolTag, "广告因屏蔽词被过滤掉，不放入池子中 cp: " + adController.getAdInfo().getCp() + " 配置代码位: " + adInfo.getConfigPlaceId() +
                                " 实际请求代码位: " + adInfo.getRealPlaceId() + " 广告类型type: " + adInfo.getAdType() +
                                " 广告竞价价格: " + adInfo.getEcpm() + " 广告价格权重: " + adInfo.getPriceWeight() +
                                " 广告排序价格: " + adInfo.getSortPrice() + " 广告保价: " + adInfo.getFloorPrice() +
                                " 广告标题: " + feedAd.getTitle() + " 广告描述: " + feedAd.getDescription() + " 应用名称: " + appName);
                    }
                    reportAdAction(adController, 9, adController.getAdInfo().getAdKey(), getPoolSize(), "", null, 0);
                    continue;
                }
            }
            AdInfo adInfo = adController.getAdInfo();
            if (adInfo.isBidding()) {
                if (adInfo.getEcpm() < adInfo.getFloorPrice()) {
                    if (AdLogConfig.debug) {
                        Log.d(poolTag, "广告价格小于保价，不放入池子中 cp: " + adInfo.getCp() + " 配置代码位: " + adInfo.getConfigPlaceId() +
                                " 实际请求代码位: " + adInfo.getRealPlaceId() + " 广告类型type: " + adInfo.getAdType() +
                                " 广告竞价价格: " + adInfo.getEcpm() + " 广告价格权重: " + adInfo.getPriceWeight() +
                                " 广告排序价格: " + adInfo.getSortPrice() + " 广告保价: " + adInfo.getFloorPrice());
                    }
                    RequestReporter.reportBelowFloor(adController, adInfo.getRequest().targetSiteId);
                    String currentPlaceId = adController.getAdInfo().getCp();
                    AdBidResult result = AdSourceLoader.calculateBidResult(adController.getAdInfo().getEcpm(), currentPlaceId, adController.getAdInfo().getFloorPrice(), currentPlaceId, adController.getAdInfo().isBidding());
                    adController.notifyLoss(result.code, 0, result.reason, result);
                    reportAdAction(adController, 7, adController.getAdInfo().getAdKey(), getPoolSize(), "", adController, result.priceFactor);
                    continue;
                } else {
                    RequestReporter.reportAboveFloor(adController, adInfo.getRequest().targetSiteId);
                }
            }
            // The adapter sees every kept ad before pooling.
            if (adapter != null) {
                adapter.onAdReceived(adController);
            }
            // Routing order: ads with a nonzero onlyUseSite go to the slot pools, ad type 65 to
            // the ad-type-65 pool, SplashAd to the open-compatible pool, and the rest go to the
            // bidding pool or the public pool depending on isBidding.
            if (!addToSlotPools(adController)) {
                if (!addToBannerPool(adController)) {
                    if (!addToOpenCompatPool(adController)) {
                        if (adController.getAdInfo().isBidding()) addAboveFloorAd(adController);
                        else addToPublicPool(adController);
                    }
                }
            }
        }
    }

    /**
     * Adds an ad that passed its floor to the bidding pool and reports it as added (action 1).
     * Unlike addToPublicPool it leaves addedCount unchanged.
     */
    private void addAboveFloorAd(NativeAdView2 adController) {
        if (AdLogConfig.debug) {
            AdInfo adInfo = adController.getAdInfo();
            Log.d(poolTag, "广告价格大于等于保价，放入池子中 cp: " + adInfo.getCp() + " networkCp: " + adInfo.getNetworkCp() + "[" + adInfo.getNetworkName() + "]" + " 配置代码位: " + adInfo.getConfigPlaceId() +
                    " 实际请求代码位: " + adInfo.getRealPlaceId() + " 广告类型type: " + adInfo.getAdType() + " 池子大小：" + getBiddingCount() +
                    " 广告竞价价格: " + adInfo.getEcpm() + " 广告价格权重: " + adInfo.getPriceWeight() +
                    " 广告排序价格: " + adInfo.getSortPrice() + " 广告保价: " + adInfo.getFloorPrice());
        }

        addBiddingAd(adController);
        reportAdAction(adController, 1, "", getPoolSize(), "", null, 0);
    }

    /**
     * Returns true for any nonzero onlyUseSite, so filterNativeAds does not try the other pools
     * for such ads. The add is reported in every such case.
     */
    private boolean addToSlotPools(NativeAdView2 controller) {
        if (controller.getAdInfo().getOnlyUseSite() == 0) return false;

        AdInfo ai = controller.getAdInfo();
        if (PoolStrategy.getInstance().isInterstitialOnly(ai.getOnlyUseSite())) {
            if (AdLogConfig.debug) {
                Log.d(poolTag, "广告放入仅插屏可用池子中" +
                        " cp: " + ai.getCp() + " networkCp: " + ai.getNetworkCp() + "[" + ai.getNetworkName() + "]" +
                        " 配置代码位: " + ai.getConfigPlaceId() + " 实际请求代码位: " +
                        ai.getRealPlaceId() + " 广告类型type: " + ai.getAdType() + " 池子大小：" + getBiddingCount() +
                        " 广告竞价价格: " + ai.getEcpm() +
                        " 广告价格权重: " + ai.getPriceWeight() + " 广告排序价格: " + ai.getSortPrice() +
                        " 广告保价: " + ai.getFloorPrice());
            }
            synchronized (interstitialOnlyAds) {
                controller.getAdInfo().getExtra().poolType = 5;
                interstitialOnlyAds.add(controller);
            }
        } else if (PoolStrategy.getInstance().isBannerOnly(ai.getOnlyUseSite())) {
            if (AdLogConfig.debug) {
                Log.d(poolTag, "广告放入仅Banner可用池子中" +
                        " cp: " + ai.getCp() + " networkCp: " + ai.getNetworkCp() + "[" + ai.getNetworkName() + "]" +
                        " 配置代码位: " + ai.getConfigPlaceId() + " 实际请求代码位: " +
                        ai.getRealPlaceId() + " 广告类型type: " + ai.getAdType() + " 池子大小：" + getBiddingCount() +
                        " 广告竞价价格: " + ai.getEcpm() +
                        " 广告价格权重: " + ai.getPriceWeight() + " 广告排序价格: " + ai.getSortPrice() +
                        " 广告保价: " + ai.getFloorPrice());
            }
            synchronized (bannerOnlyAds) {
                controller.getAdInfo().getExtra().poolType = 6;
                bannerOnlyAds.add(controller);
            }
        }

        reportAdAction(controller, 1, "", getPoolSize(), "", null, 0);
        return true;
    }
}
