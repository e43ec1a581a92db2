/*
 * Keeps a list of loaded splash ads, admits each new ad after word, validity and floor-price
 * checks, and hands the first ready one to a waiting request callback. requestAd starts a load and
 * posts a request timeout and a bid-wait timeout. Their handlers, like onAdsLoaded and
 * onStageFinished, either call matchAd or set timeoutReached so that the next load to arrive is
 * matched at once. showingAd makes the first match final until destroy. After a match the rest of
 * the pool is sorted and trimmed to the configured size, with bid notices and pool events sent for
 * ads dropped on the way.
 */
package com.evveza.sea.ad.callback;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.YYScreenUtil;
import com.evveza.common.util.Util;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.dispatch.pool.AdRequestWrapper;
import com.evveza.sea.ad.dispatch.pool.adapter.BiddingLayer;
import com.evveza.sea.ad.core.dispatch.layer.BaseAdLayer;
import com.evveza.sea.ad.core.request.AdRequest;
import com.evveza.sea.ad.dispatch.bean.AdConfigItem;
import com.evveza.sea.ad.dispatch.bean.AdCacheConfig;
import com.evveza.sea.ad.core.bean.AdContent;
import com.evveza.sea.ad.core.slot.AdSlot;
import com.evveza.sea.ad.core.error.AdErrorType;
import com.evveza.sea.ad.ed.callback.AdController;
import com.evveza.sea.ad.ed.callback.AdInfo;
import com.evveza.sea.ad.ed.eg.splash.SplashAd;
import com.evveza.sea.ad.core.callback.data.nativeview.NativeAdView;
import com.evveza.sea.ad.core.response.render.styled.StyledAd;
import com.evveza.sea.ad.platform.sdk.custom.feed.ValidityCheckableAd;
import com.evveza.sea.ad.pricing.AdBidResult;
import com.evveza.sea.ad.loader.AdSourceLoader;
import com.evveza.sea.ad.track.AdTracker;
import com.evveza.sea.ad.util.AdAppChecker;
import com.evveza.sea.ad.util.AdTypeUtil;
import com.evveza.sea.ad.reader.bean.BlockedWordsConfig;
import app.ad.sdk.core.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 开屏广告缓存池
 *
 */
public class SplashAdPool extends BaseAdLayer<AdController> {

    static final String TAG = "CheckSplashInfo";

    /**
     * 缓存池中广告数量最大值
     */
    int maxPoolSize = 10;

    /**
     * 是否已到达等待时间，广告到达后立即匹配
     */
    boolean timeoutReached = false;

    /**
     * 已选中展示的广告
     */
    AdController showingAd;

    /**
     * 开屏广告拉取监听
     */
    AdResultCallback loadListener;

    /**
     * 拉取广告的时长
     */
    int requestTimeout = 5000;
    /**
     * 比价的时长
     */
    int bidWaitTime = 4000;

    /**
     * When set, requestAd returns without loading unless the loaded config is dynamic, so adConfig
     * must be present whenever this flag is true.
     */
    private boolean coldStartSplash;

    /**
     * Counts ads admitted in the current request round: in a bidding layer only non-bidding ads
     * count, in other layers every admitted ad does. requestAds resets it to zero, and
     * onStageFinished reads it to choose between requesting the next stage and matching.
     */
    int nonBiddingCount = 0;

    /**
     * 请求超时
     */
    private void onRequestTimeout() {
        // A bidding layer matches at once, and with an empty pool the callback gets an error only
        // if the load is finished. Other layers only raise the flag, so the next onAdsLoaded
        // matches through matchOnBidTimeout.
        if (AdManager.settings.debug) {
            Log.i(TAG, "到达请求广告超时时间: " + "------");
        }
        if (adapter instanceof BiddingLayer) {
            matchAd(true);
        } else {
            timeoutReached = true;
        }
    }

    /**
     * 比价到时间
     */
    private void onBidWaitTimeout() {
        if (AdManager.settings.debug) {
            Log.i(TAG, "到达比价时间: " + (bidWaitTime / 1000) + "秒");
        }
        // Only bidding layers act here. matchAd(false) never reports an error on an empty pool; it
        // sets timeoutReached so the next batch that lands is matched immediately. Example with
        // fallback values in a bidding layer: this runs at 3000 ms, before the request timeout at
        // 5000 ms.
        if (adapter instanceof BiddingLayer) {
            matchAd(false);
        }
    }


    private void logPoolAds() {
        // Debug-only dump of every pooled ad in list order, printed while the pool lock is held by
        // the callers.
        if (AdManager.settings.debug) {
            for (AdController ad: getAdapterType) {
                YYLog.logI(TAG, "广告池内广告 cp: " + ad.getInfo().getCp() + " 实际的cp: " + ad.getInfo().getActualCp() + "[" + ad.getInfo().getActualCpName() + "]"
                        + " 是否是竞价广告: " + ad.getInfo().isBidding()
                        + " 广告Bidding价格: " + ad.getInfo().getBidPrice()
                        + " 广告保价: " + ad.getInfo().getFloorPrice()
                        + " 配置代码位: " + ad.getInfo().getConfigPlaceId()
                        + " 实际请求代码位: " + ad.getInfo().getRequestPlaceId()
                        + " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ad.getInfo().getLoadTime())));

            }
        }
    }

    /**
     * 从缓存池中移除指定广告
     */
    private void removeFromPool(AdController response) {
        // A null argument is ignored. The callers hold the pool lock; this removal takes none
        // itself.
        if (response == null) {
            return;
        }
        getAdapterType.remove(response);
    }

    private void trimPoolToMax() {
        // Locked on the pool list so the walk and its removals don't interleave with admissions in
        // filterAndAddAd or with matchAd.
        synchronized (getAdapterType) {
            if (AdManager.settings.debug) {
                YYLog.logD(TAG, "removeMaxAd 当前列表数量: " + getPoolSize() + " 最大缓存数量: " + maxPoolSize);
            }
            // The first entry is read before any removal and is the comparison ad for every
            // dropped bidding ad. With an empty pool it stays null, and bid results are computed
            // against price 0 and an empty cp.
            AdController lowestAd = null;
            if (getPoolSize() > 0) {
                lowestAd = getAdapterType.get(0);
            }
            int index = 0;
            for (Iterator<AdController> iterator = getAdapterType.iterator(); iterator.hasNext(); ) {
                AdController ad = iterator.next();
                // Positions from maxPoolSize onwards are dropped, so the order left by sortPool
                // decides which ads survive. Example: maxPoolSize 10 and 12 ads removes the
                // entries at indices 10 and 11 and keeps the first ten.
                if (index >= maxPoolSize) {
                    AdController winnerAd = null;
                    int breakPrice = 0;
                    // Only bidding ads get a bid notice (code 4) built from their own eCPM and cp
                    // against the first entry's sort price and cp, plus a winner and price factor
                    // in the report. Non-bidding ads are reported with null and 0.
                    if (ad.getInfo().isBidding()) {
                        int lowestPrice = 0;
                        String lowestCp = "";
                        if (lowestAd != null) {
                            lowestPrice = lowestAd.getInfo().getSortPrice();
                            lowestCp = lowestAd.getInfo().getCp();
                        }
                        AdBidResult result = AdSourceLoader.computeBidResult(ad.getInfo().getEcpm(), ad.getInfo().getCp(), lowestPrice, lowestCp, ad.getInfo().isBidding());
                        ad.sendBidNotice(result.price, 4, result.reason, result);
                        winnerAd = lowestAd;
                        breakPrice = result.priceFactor;
                    }
                    reportPoolEvent(ad, 5, getPoolSize(), winnerAd, breakPrice);
                    if (AdManager.settings.debug) {
                        YYLog.logD(TAG, "移除广告 cp: " + ad.getInfo().getCp() + " 实际的cp: " + ad.getInfo().getActualCp() + "[" + ad.getInfo().getActualCpName() + "]"
                                + " 是否是竞价广告: " + ad.getInfo().isBidding()
                                + " 广告Bidding价格: " + ad.getInfo().getBidPrice()
                                + " 广告保价: " + ad.getInfo().getFloorPrice()
                                + " 配置代码位: " + ad.getInfo().getConfigPlaceId()
                                + " 实际请求代码位: " + ad.getInfo().getRequestPlaceId()
                                + " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ad.getInfo().getLoadTime())));
                    }
                    // Removing through the iterator keeps the ongoing walk valid instead of
                    // throwing a ConcurrentModificationException.
                    iterator.remove();
                }
                index++;
            }
            logPoolAds();
        }
    }

    private void reportPoolEvent(AdController response, int poolAct, int poolSize, AdController biddingSuccessResponse, int priceFactor) {
        // Events are tracked only for a bidding layer with a loaded config whose poolReportEnabled
        // is on; in every other case nothing is sent. The action code, maxPoolSize, poolSize and
        // the placement origin id are passed as strings.
        if (adapter instanceof BiddingLayer && adConfig != null && adConfig.configItem.poolReportEnabled) {
            AdTracker.track(response, String.valueOf(poolAct), response.getInfo().getTraceId(), String.valueOf(maxPoolSize),
                    String.valueOf(poolSize), String.valueOf(response.getInfo().getPlacement().originId),String.valueOf(0), biddingSuccessResponse, priceFactor);
        }
    }

    /**
     * 对广告进行校验并添加到缓存池中
     */
    private void filterAndAddAd(AdController response) {
        // Word filtering applies to NativeAdView. Because of the else-if, an ad that is both a
        // NativeAdView and a ValidityCheckableAd gets only the word check. Rejected ads are
        // reported with action 9 and never enter the pool.
        if (response instanceof NativeAdView) {
            BlockedWordsConfig blockedWords = AdManager.getBlockedWordsConfig();
            if (AdAppChecker.isFilteredByWords(blockedWords, (NativeAdView) response)) {
                if (AdManager.settings.debug) {
                    AdInfo info = response.getInfo();
                    String appName = ((NativeAdView)response).getAppInfo() != null ? ((NativeAdView)response).getAppInfo().appName : "";
                    Log.d(TAG, "广告因屏蔽词被过滤掉，不放入池子中"
                            + " cp: " + info.getCp()
                            + " 实际的cp: " + info.getActualCp() + "[" + info.getActualCpName() + "]"
                            + " 配置代码位: " + info.getConfigPlaceId()
                            + " 实际请求代码位: " + info.getRequestPlaceId()
                            + " 广告类型type: " + info.getAdType()
                            + " 广告竞价价格: " + info.getBidPrice()
                            + " 广告价格权重: " + info.getPriceWeight()
                            + " 广告排序价格: " + info.getSortPrice()
                            + " 广告保价: " + info.getFloorPrice()
                            + " 广告标题: " + ((NativeAdView)response).getTitle()
                            + " 广告描述: " + ((NativeAdView)response).getDesc()
                            + " 应用名称: " + appName
                    );
                }
                reportPoolEvent(response, 9, getPoolSize(), null, 0);
                return;
            }
        } else if (response instanceof ValidityCheckableAd) {
            if (((ValidityCheckableAd) response).isFiltered()) {
                reportPoolEvent(response, 9, getPoolSize(), null, 0);
                return;
            }
        }
        // In a bidding layer a bidding ad priced under its floor is refused, for example bid price
        // 80 against floor 100. The bid result is computed against the ad's own floor and cp, sent
        // as notice code 0, and reported with action 7 naming the ad itself as winner.
        if (adapter instanceof BiddingLayer && response.getInfo().isBidding() && response.getInfo().getBidPrice() < response.getInfo().getFloorPrice()) {
            if (AdManager.settings.debug) {
                YYLog.logD(TAG, "广告价格小于保价，不放入池子中 cp: " + response.getInfo().getCp() + " 实际的cp: " + response.getInfo().getActualCp() + "[" + response.getInfo().getActualCpName() + "]"
                        + " 广告Bidding价格: " + response.getInfo().getBidPrice()
                        + " 广告保价: " + response.getInfo().getFloorPrice()
                        + " 广告排序价格: " + response.getInfo().getSortPrice()
                        + " 广告价格权重: " + response.getInfo().getPriceWeight()
                        + " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(response.getInfo().getLoadTime())));
            }
            String cp = response.getInfo().getCp();
            AdBidResult result = AdSourceLoader.computeBidResult(response.getInfo().getEcpm(),
                    cp, response.getInfo().getFloorPrice(), cp, response.getInfo().isBidding());
            response.sendBidNotice(result.price, 0, result.reason, result);
            reportPoolEvent(response, 7, getPoolSize(), response, result.priceFactor);
            return;
        }

        if (AdManager.settings.debug) {
            YYLog.logD(TAG, "添加广告到缓存中 cp: " + response.getInfo().getCp() + " 实际的cp: " + response.getInfo().getActualCp() + "[" + response.getInfo().getActualCpName() + "]"
                    + " 是否是竞价广告: " + response.getInfo().isBidding()
                    + " 广告Bidding价格: " + response.getInfo().getBidPrice()
                    + " 广告保价: " + response.getInfo().getFloorPrice()
                    + " 广告排序价格: " + response.getInfo().getSortPrice()
                    + " 广告价格权重: " + response.getInfo().getPriceWeight()
                    + " 配置代码位: " + response.getInfo().getConfigPlaceId()
                    + " 实际请求代码位: " + response.getInfo().getRequestPlaceId()
                    + " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(response.getInfo().getLoadTime())));
        }
        // Counting and appending happen under the same lock that matchAd and trimPoolToMax hold,
        // so these changes don't interleave with a match or a trim. New ads go to the end of the
        // list; sortPool reorders the list only after a match.
        synchronized (getAdapterType) {
            if (adapter instanceof BiddingLayer) {
                if (!response.getInfo().isBidding()) {
                    nonBiddingCount ++;
                }
            } else {
                nonBiddingCount++;
            }
            getAdapterType.add(response);
            reportPoolEvent(response, 1, getPoolSize(), null, 0);
        }
    }

    /**
     * 超出比价时间尝试匹配
     */
    private void matchOnBidTimeout() {
        // 有数据就展示数据
        if (timeoutReached && getPoolSize() > 0) {
            // Matches only once a deadline has raised timeoutReached and the pool is non-empty. It
            // runs after every unfinished load batch, so an ad arriving after an empty deadline is
            // shown without waiting for another timer.
            if (AdManager.settings.debug) {
                YYLog.logD(TAG, "到达比价时间，广告池数量大于0，在抢栈情况下，匹配广告: ");
            }
            matchAd(true);
        }
    }

    public void matchAd(boolean immEnd) {
        // A match happens once until the pool is destroyed (the splash that took the ad ended):
        // after an ad is chosen, later timers, loads and stage ends all return here.
        if (showingAd != null) {
            return;
        }
        // 如果广告已完结，就直接return
        if (isFinished()) {
            return;
        }
        int poolSize = getPoolSize();
        if (AdManager.settings.debug) {
            YYLog.logD(TAG, "移除之前广告池广告数量: " + poolSize);
        }
        // Expired entries are purged before the size check, so a pool holding only stale ads
        // counts as empty.
        removeExpiredAds();
        poolSize = getPoolSize();
        if (AdManager.settings.debug) {
            YYLog.logD(TAG, "移除之后广告池广告数量: " + poolSize);
        }
        if (poolSize <= 0) {
            // With an empty pool, immEnd true ends the wait: the taken callback gets NO_AD only
            // when the layer is finished. immEnd false comes from the bid-wait deadline and keeps
            // waiting by raising timeoutReached, so the next loaded batch triggers a match.
            if (immEnd) {
                // 获取一条广告
                Map.Entry<Integer, AdRequestWrapper<AdController>> entry = takeCallback(true);
                // 请求完成，还没有一个广告，就返回错误
                if (isFinished() && entry != null && entry.getValue() != null) {
                    entry.getValue().callback.onError(20005, AdErrorType.NO_AD);
                }
            } else {
                if (AdManager.settings.debug) {
                    YYLog.logD(TAG, "到达比价时间，广告池数量为0，执行抢栈逻辑");
                }
                timeoutReached = true;
            }
            return;
        }
        // 获取一条广告
        Map.Entry<Integer, AdRequestWrapper<AdController>> entry = takeCallback(true);
        // With no pending callback, or one already finished, there is nothing to deliver to, and
        // the pool is left untouched.
        if (entry == null || entry.getValue().finished) {
            return;
        }
        // Cleared before picking, so a later load doesn't start another match off the same
        // deadline.
        timeoutReached = false;
        // 从池子中取出第一条准备好的广告
        synchronized (getAdapterType) {
            logPoolAds();
            // Invalid ads are removed again under the lock, because the lock was released between
            // removeExpiredAds and this block.
            removeInvalid(getAdapterType);
            AdController target = null;
            for (Iterator<AdController> iterator = getAdapterType.iterator(); iterator.hasNext(); ) {
                AdController ad = iterator.next();
                // The first ad in list order whose info reports ready wins. Ads before it that
                // aren't ready stay in the pool.
                if (ad.getInfo().isReady()) {
                    target = ad;
                    break;
                }
                if (AdManager.settings.debug) {
                    YYLog.logD(TAG, "取下一条广告，当前广告未准备好 cp: " + ad.getInfo().getCp() + " 实际的cp: " + ad.getInfo().getActualCp() + "[" + ad.getInfo().getActualCpName() + "]"
                            + " 是否是竞价广告: " + ad.getInfo().isBidding()
                            + " 广告Bidding价格: " + ad.getInfo().getBidPrice()
                            + " 广告保价: " + ad.getInfo().getFloorPrice()
                            + " 广告排序价格: " + ad.getInfo().getSortPrice()
                            + " 广告价格权重: " + ad.getInfo().getPriceWeight()
                            + " 配置代码位: " + ad.getInfo().getConfigPlaceId()
                            + " 实际请求代码位: " + ad.getInfo().getRequestPlaceId()
                            + " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ad.getInfo().getLoadTime())));
                }
            }
            // If no ad is ready, the taken callback gets NO_AD and showingAd stays null.
            if (target == null) {
                YYLog.logD(TAG, "没有广告或者广告都没有准备好，回调失败");
                entry.getValue().callback.onError(20005, AdErrorType.NO_AD);
                return;
            }
            AdController ad = target;
            removeFromPool(ad);
            // 竞价广告设置结算价格
            if (ad.getInfo().isBidding()) {
                if (ad.getInfo().isAuctionLocked() && AppConfig.getInstance().isCpEnabled(ad.getInfo().getCp())) {
                    int floorPrice = 0;
                    if (getAdapterType.size() > 0) {
                        floorPrice = getAdapterType.get(0).getInfo().getEcpm();
                    }
                    ad.getInfo().getExtra().floorEcpm = floorPrice;
                    ad.setSettlePrice(floorPrice);
                    int fallbackLevels = ad.getInfo().getFallbackLevel();
                    ad.getInfo().setLevel(fallbackLevels);
                } else {
                    ad.setSettlePrice(ad.getInfo().getEcpm());
                }
            }
            if (AdManager.settings.debug) {
                YYLog.logD(TAG, "使用广告 cp: " + ad.getInfo().getCp() + " 实际的cp: " + ad.getInfo().getActualCp() + "[" + ad.getInfo().getActualCpName() + "]"
                        + " 是否是竞价广告: " + ad.getInfo().isBidding()
                        + " 广告Bidding价格: " + ad.getInfo().getBidPrice()
                        + " 广告保价: " + ad.getInfo().getFloorPrice()
                        + " 广告排序价格: " + ad.getInfo().getSortPrice()
                        + " 广告价格权重: " + ad.getInfo().getPriceWeight()
                        + " 配置代码位: " + ad.getInfo().getConfigPlaceId()
                        + " 实际请求代码位: " + ad.getInfo().getRequestPlaceId()
                        + " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ad.getInfo().getLoadTime())));
            }
            // From here on, every later matchAd and onAdSelected returns at once until destroy
            // clears this field.
            showingAd = ad;
            // Style code: 100 for a SplashAd, 101 when its placement way is 2, 102 for a
            // NativeAdView, 103 when its extra marks it direct, otherwise 0. It is applied only to
            // StyledAd instances, together with display mode 0.
            int splashStyle = 0;
            if (ad instanceof SplashAd) {
                splashStyle = 100;
                if (ad.getInfo().getPlacement().way == 2) {
                    splashStyle = 101;
                }
            } else if (ad instanceof NativeAdView) {
                splashStyle = 102;
                if (ad.getInfo().getExtra().isDirect) {
                    splashStyle = 103;
                }
            }
            reportPoolEvent(ad, 2, getPoolSize(), null, 0);
            if (ad instanceof StyledAd) {
                ((StyledAd) ad).setSplashStyle(splashStyle);
                ((StyledAd) ad).setDisplayMode(0);
            }
            // The winner is delivered as a one-element list, with the callback's map key stored in
            // its extra.
            List<AdController> responses = new ArrayList<>();
            ad.getInfo().getExtra().poolKey = entry.getKey();
            responses.add(ad);
            YYLog.logD(TAG, "去通知广告展示 ----- ");
            entry.getValue().callback.onSuccess(responses);
            // Sorting comes before trimming because trimPoolToMax keeps the first maxPoolSize
            // entries and compares dropped bidding ads with the first one.
            sortPool(getAdapterType);
            trimPoolToMax();
        }
    }

    public boolean hasValidAd() {
        int poolSize = getPoolSize();
        if (AdManager.settings.debug) {
            Log.d(TAG, "开屏广告池广告数量: " + poolSize);
        }
        // An empty pool answers false before any purge. Otherwise expired ads are removed first,
        // so the answer counts only ads that survive removeExpiredAds.
        if (poolSize <= 0) {
            return false;
        }
        if (AdManager.settings.debug) {
            for (AdController adapter: getAdapterType) {
                Log.d(TAG, "是否有有效广告，广告商: " + adapter.getInfo().getCp() + " 广告是否有效: " + adapter.isValid());
            }
        }
        removeExpiredAds();
        poolSize = getPoolSize();
        if (AdManager.settings.debug) {
            Log.d(TAG, "开屏广告池有效广告数量: " + poolSize);
        }
        return poolSize > 0;
    }

    /**
     * 移除池子中无效的广告
     */
    public void removeExpiredAds() {
        // The three inherited steps run under one lock, so no admission, match or trim runs
        // between them.
        synchronized (getAdapterType) {
            removeInvalid(getAdapterType);
            AdController showing = findShowingAd(getAdapterType);
            removeOthers(getAdapterType, showing);
        }
    }

    public void setColdStartSplash(boolean coldStartSplash) {
        this.coldStartSplash = coldStartSplash;
    }

    /**
     * 设置广告结果监听
     */
    public void setLoadListener(AdResultCallback uncontrollableSplashLoadListener) {
        this.loadListener = uncontrollableSplashLoadListener;
    }

    /**
     * 展示广告，跳转到指定页面
     */
    public void showSplashAd(final Activity activity, Intent intent) {
        // A chosen SplashAd performs the jump itself with the intent and activity. With any other
        // ad, or none, the target activity is started directly and the current one finished.
        if (showingAd instanceof SplashAd) {
            ((SplashAd) showingAd).jump(intent, activity);
        } else {
            activity.startActivity(intent);
            activity.finish();
        }
    }

    @Override
    public void requestAd() {
        // No load starts while AdManager reports a valid cache, nor on a cold-start splash whose
        // config isn't dynamic; in both cases no timers are posted.
        if (AdManager.isCacheValid()) {
            return;
        }
        if (coldStartSplash && !adConfig.isDynamic()) {
            return;
        }
        super.requestAd();

        if (AdManager.settings.debug) {
            Log.e(TAG, "请求一层广告，使用广告配置: " + adConfig.configItem.configCode);
        }
        // Reset before the timers are posted, so a deadline flag left from an earlier round can't
        // trigger an immediate match.
        timeoutReached = false;
        // 请求超时
        YYHandler.getInstance().weakHandler.postDelayed(
                this::onRequestTimeout, requestTimeout);
        // 比价时间到
        if (requestTimeout != bidWaitTime) {
            // When both durations are equal only the request timeout is posted, so the two
            // deadlines don't fire together. Example: a non-bidding layer with 5000 and 4000 posts
            // both, but onBidWaitTimeout does nothing there.
            YYHandler.getInstance().weakHandler.postDelayed(
                    this::onBidWaitTimeout, bidWaitTime);
        }
    }

    @Override
    public int getAdCount(int siteId) {
        // Ignores siteId and returns the whole pool size, the same value as getPoolSize.
        return getAdapterType.size();
    }

    @Override
    public int getRequestTimeout() {
        return requestTimeout;
    }

    @Override
    public void onBiddingResult(AdController nativeAd, AdController optimalAd) {
        // For a bidding ad, the result is computed against the better ad's sort price and cp (0
        // and empty when optimalAd is null). It is sent as notice code 2 and reported with action
        // 4 naming optimalAd as winner. Non-bidding ads are only reported.
        super.onBiddingResult(nativeAd, optimalAd);
        AdController winnerAd = null;
        int breakPrice = 0;
        if (nativeAd.getInfo().isBidding()) {
            int optimalPrice = 0;
            String optimalCp = "";
            if (optimalAd != null) {
                optimalPrice = optimalAd.getInfo().getSortPrice();
                optimalCp = optimalAd.getInfo().getCp();
            }
            AdBidResult result = AdSourceLoader.computeBidResult(nativeAd.getInfo().getEcpm(),
                    nativeAd.getInfo().getCp(), optimalPrice, optimalCp, nativeAd.getInfo().isBidding());
            nativeAd.sendBidNotice(result.price, 2, result.reason, result);
            winnerAd = optimalAd;
            breakPrice = result.priceFactor;
        }
        reportPoolEvent(nativeAd, 4, getPoolSize(), winnerAd, breakPrice);
    }

    @Override
    public int getPoolSize() {
        return getAdapterType.size();
    }

    @Override
    public void onAdError(int code, String message, AdRequest slot) {
        // Errors are only logged, in debug mode; no callback is answered and the pool is
        // unchanged.
        if (AdManager.settings.debug) {
            YYLog.logD(TAG, "广告返回错误 cp: " + slot.content.place.cp + " 错误码: " + code + " 错误信息: " + message
                    + " 是否是开屏: " + (slot.requestAdType == 11)
                    + " 是否是插屏广告: " + (slot.requestAdType == 13)
                    + " placeId: " + slot.content.place.placeId
                    + " 阶数: " + slot.content.place.stage
                    + " 阶数: " + slot.content.place.stage
                    + " 是否是Bidding竞价:" + slot.content.isBidding());
        }
    }

    @Override
    public void onAdsLoaded(List<AdController> responses) {
        // Every ad goes through the filters first. Matching is tried only afterwards, and only
        // while the layer is not finished.
        for (AdController response: responses) {
            filterAndAddAd(response);
        }
        if (isFinished()) {
            return;
        } else {
            matchOnBidTimeout();
        }
    }

    @Override
    public void onAdSelected(AdController response) {
        // Only the first selection counts. The listener receives the ad cast to SplashAd, so with
        // a listener set the selected ad must be a SplashAd.
        if (showingAd != null) {
            return;
        }
        showingAd = response;
        // 广告已选出，则暂停其它广告源
        stopOtherSources();
        if (loadListener != null) {
            loadListener.onAdResult((SplashAd) showingAd);
        }
    }

    @Override
    public void onLoadFailed(int code, String message) {
        super.onLoadFailed(code, message);
        // The error is forwarded only if a callback is still pending.
        Map.Entry<Integer, AdRequestWrapper<AdController>> entry = takeCallback(false);
        if (entry == null) {
            return;
        }
        entry.getValue().callback.onError(code, message);
    }

    @Override
    public void applyConfig(boolean init) {
        super.applyConfig(init);
        if (adConfig == null) {
            return;
        }
        // maxPoolSize follows the cache config when present. Bidding layers read both durations in
        // seconds and fall back on non-positive values: requestTimeoutSec 3 gives 3000 ms, 0 gives
        // 5000 ms, and bidWaitTimeSec 0 gives 3000 ms. Other layers keep their requestTimeout and
        // always use a 4000 ms bid wait.
        AdConfigItem configItem = adConfig.configItem;
        AdCacheConfig cacheConfig = configItem.cacheConfig;
        if (cacheConfig != null) {
            maxPoolSize = cacheConfig.maxSize;
        }
        if (adapter instanceof BiddingLayer) {
            requestTimeout = configItem.requestTimeoutSec * 1000;
            if (requestTimeout <= 0) {
                requestTimeout = 5000;
            }
            bidWaitTime =  configItem.bidWaitTimeSec * 1000;
            if (bidWaitTime <= 0) {
                bidWaitTime = 3000;
            }
        } else {
            bidWaitTime =  4000;
        }
    }

    @Override
    public void requestAds(AdSlot slot) {
        super.requestAds(slot);
        // The counter restarts with each request round, because onStageFinished judges only the
        // ads admitted since this call.
        nonBiddingCount = 0;
        List<AdContent> adConfigs = getContents(clearMainSites);
        if (adConfigs.size() <= 0 || slot == null) {
            return;
        }
        // 竞价层且首个配置为竞价时，再取一批配置一起请求
        if (adapter instanceof BiddingLayer && adConfigs.get(0).isBidding()) {
            // A second getContents call extends the first list; a null second batch is skipped.
            List<AdContent> adConfig2 = getContents(clearMainSites);
            if (adConfig2 != null) {
                adConfigs.addAll(adConfig2);
            }
        }
        int screenWidth = YYScreenUtil.getWidth(Util.getApp());
        int screenHeight = YYScreenUtil.getHeight(Util.getApp());
        List<AdRequest> adRequests = new ArrayList<>();
        for (AdContent config: adConfigs) {
            int requestAdType = config.place.requestType;
            // Type 0 is treated as 10, and types 11, 12, 14, 15, 16 and 69 get no request from
            // this pool. Example: a config with requestType 0 becomes 10 and is sent to
            // handleSpecial.
            if (requestAdType == 0) {
                requestAdType = 10;
            }
            // 这个类型的广告不在这使用
            if (requestAdType == 11
                    || requestAdType == 12
                    || requestAdType == 14
                    || requestAdType == 15
                    || requestAdType == 16
                    || requestAdType == 69) {
                continue;
            }
            AdRequest request = buildRequest(config, slot, requestAdType, screenWidth, screenHeight).build();
            // All requests are built and their keys recorded in this loop before the next loop
            // dispatches any of them.
            recordRequest(request.requestKey);
            adRequests.add(request);
            if (AdManager.settings.debug) {
                YYLog.logE(TAG, "缓存池开始请求广告 cp: " + request.content.place.cp
                        + " placeId: " + request.content.place.placeId
                        + " 数量: " + request.content.place.count
                        + " 阶数: " + request.content.place.stage
                        + " 位置: " + request.content.place.position
                        + " 请求数量：" + request.content.place.count
                        + " 广告请求类型：" + AdTypeUtil.getRequestTypeName(request.content.place.requestType)
                        + " 广告展示样式：" + AdTypeUtil.getShowStyleName(request.content.place.showStyle, clearMainSites));
            }
        }
        for (AdRequest request: adRequests) {
            // Dispatch uses the final request type: 13 goes to handleInterstitial, 10 to
            // handleSpecial, anything else to handleNormal.
            if (request.requestAdType == 13) {
                handleInterstitial(request);
            } else if (request.requestAdType == 10) {
                handleSpecial(request);
            } else {
                handleNormal(request);
            }
        }
    }

    @Override
    public void onStageFinished() {
        super.onStageFinished();
        // The next stage is requested only when no counted ad arrived, the adapter isn't ready,
        // and either this is a bidding layer or nothing has been chosen. Otherwise the stage ends
        // with matchAd(true), which sends NO_AD on a finished, empty pool with a pending callback.
        if (nonBiddingCount <= 0 && !isAdapterReady() && (adapter instanceof BiddingLayer || showingAd == null)) {
            if (AdManager.settings.debug) {
                YYLog.logE(TAG, "当前请求阶中没有保价返回广告，直接请求下一阶: " + adapter.getClass().getSimpleName());
            }
            requestAds(currentSite.slot);
        } else {
            if (AdManager.settings.debug) {
                YYLog.logE(TAG, "当前层请求结束，匹配广告: ");
            }
            matchAd(true);
        }
    }

    @Override
    public void destroy() {
        // The chosen ad is destroyed and cleared, which lets matchAd and onAdSelected choose
        // again. The listener is dropped, so onAdSelected can't reach it after destroy.
        super.destroy();
        if (showingAd != null) {
            showingAd.destroy();
            showingAd = null;
        }
        loadListener = null;
    }
}
