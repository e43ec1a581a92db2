/*
 * Keeps a price-ranked cache of reward and interstitial ads for one slot layer, held in the
 * bidding and shared lists of BaseAdLayer. requestAds builds requests from ad content configs, and
 * loadAdBatch sends them, on a high-priority background task when AdAppChecker asks for one.
 * Loaded ads arrive in onAdsLoaded: bidding ads pass a floor-price check before entering the
 * bidding list, and the rest go into the shared list. onFinish then serves the best ready ad to
 * the waiting site entry through selectBestAd, and afterwards refills the cache, trims it above
 * maxSize or requests the next layer. Store, select, floor-reject, expire and trim events are each
 * reported through reportAdResult with a numeric action code.
 */
package com.evveza.sea.ad.pool;

import android.util.Log;

import androidx.annotation.Nullable;

import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.core.bean.AdContent;
import com.evveza.sea.ad.ed.callback.AdController;
import com.evveza.sea.ad.core.error.AdErrorType;
import com.evveza.sea.ad.dispatch.pool.AdRequestWrapper;
import com.evveza.sea.ad.core.dispatch.layer.BaseAdLayer;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.core.slot.AdSlot;
import com.evveza.sea.ad.loader.AdSourceLoader;
import com.evveza.sea.ad.pricing.AdBidResult;
import com.evveza.sea.ad.track.AdTracker;
import com.evveza.sea.ad.util.AdAppChecker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RewardInsertPool extends BaseAdLayer<AdController> {
    /**
     * Used by most log calls here; trimExcessAds also logs its pool count under a separate tag.
     */
    static final String TAG = "YYRewardAndInsertInfo";

    /**
     * Stores a non-bidding ad with no price check, unlike addToBiddingPool, and reports it with
     * action code 1, the same code a bidding ad gets once it passes its floor check. The long
     * debug log runs only when AdManager.config.enabled is set.
     */
    private synchronized void addToSharedPool(AdController ad) {
        if (AdManager.config.enabled) {
            Log.d(TAG, "addAd 添加广告到共用列表"
                    + " cp: " + ad.getAdInfo().getCp()
                    + " networkCp: " + ad.getAdInfo().getNetworkCp()
                    + "[" + ad.getAdInfo().getPlatformId() + "]"
                    + " 是否是激励视频: " + (ad.getAdInfo().getRequest().requestAdType == 11)
                    + " 是否是插屏广告: " + (ad.getAdInfo().getRequest().requestAdType == 13)
                    + " 配置代码位: " + ad.getAdInfo().getConfigPosId()
                    + " 实际请求代码位: " + ad.getAdInfo().getRealPosId()
                    + " 阶数: " + ad.getAdInfo().getRequest().adContent.info.stage
                    + " 广告实际价格:" + ad.getAdInfo().getRealPrice()
                    + " 广告排序价格: " + ad.getAdInfo().getSortPrice()
                    + " 广告价格权重: " + ad.getAdInfo().getPriceWeight()
                    + " 广告保价:" + ad.getAdInfo().getFloorPrice()
            );
        }
        // The store comes first, so the getSourceType() value in the report is read after this ad
        // was added.
        storeToSharedPool(ad);
        reportAdResult(ad, 1, "", getSourceType(), "", null, 0);
    }

    /**
     * Answers the pending site entry with the single best ready ad. Only ads whose isReady() holds
     * are copied out of each list; unready ones stay in the pool and are only logged. When nothing
     * is ready and isRequestDone() holds, the entry gets onLoadFailed(20005, NO_AD); while
     * requests are still running it returns without answering, so a later call can serve it.
     */
    private synchronized void selectBestAd() {
        // The entry's key becomes the chosen ad's pool rank and its listener receives the result;
        // a null entry, or one still loading, means there is nothing to answer yet.
        Map.Entry<Integer, AdRequestWrapper<AdController>> lastEntry = pickSiteEntry(true);
        if (lastEntry == null || lastEntry.getValue().loading) {
            return;
        }
        // Filtering and sorting work on copies, so the pool lists keep their own order here.
        List<AdController> sharedAdCopy = new ArrayList<>();
        for (AdController ad : sharedAds) {
            if (ad.getAdInfo().isReady()) {
                sharedAdCopy.add(ad);
            } else {
                if (AdManager.config.enabled) {
                    Log.e(TAG, "取下一条广告，当前广告未准备好"
                            + " cp: " + ad.getAdInfo().getCp()
                            + " networkCp: " + ad.getAdInfo().getNetworkCp()
                            + "[" + ad.getAdInfo().getPlatformId() + "]"
                            + " 是否是激励视频: " + (ad.getAdInfo().getRequest().requestAdType == 11)
                            + " 是否是插屏广告: " + (ad.getAdInfo().getRequest().requestAdType == 13)
                            + " 配置代码位: " + ad.getAdInfo().getConfigPosId()
                            + " 实际请求代码位: " + ad.getAdInfo().getRealPosId()
                            + " 阶数: " + ad.getAdInfo().getRequest().adContent.info.stage
                            + " 阶数: " + ad.getAdInfo().getRequest().adContent.info.stage
                            + " 是否是Bidding竞价:" + ad.getAdInfo().isBidding()
                            + " 广告实际价格:" + ad.getAdInfo().getRealPrice()
                            + " 广告排序价格: " + ad.getAdInfo().getSortPrice()
                            + " 广告价格权重: " + ad.getAdInfo().getPriceWeight()
                            + " 广告保价:" + ad.getAdInfo().getFloorPrice()
                            + " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                            .format(new Date(ad.getAdInfo().getCreateTime()))
                    );
                }
            }
        }
        List<AdController> biddingAdCopy = new ArrayList<>();
        for (AdController ad : biddingAds) {
            if (ad.getAdInfo().isReady()) {
                biddingAdCopy.add(ad);
            } else {
                if (AdManager.config.enabled) {
                    Log.e(TAG, "取下一条广告，当前广告未准备好"
                            + " cp: " + ad.getAdInfo().getCp()
                            + " networkCp: " + ad.getAdInfo().getNetworkCp()
                            + "[" + ad.getAdInfo().getPlatformId() + "]"
                            + " 是否是激励视频: " + (ad.getAdInfo().getRequest().requestAdType == 11)
                            + " 是否是插屏广告: " + (ad.getAdInfo().getRequest().requestAdType == 13)
                            + " 配置代码位: " + ad.getAdInfo().getConfigPosId()
                            + " 实际请求代码位: " + ad.getAdInfo().getRealPosId()
                            + " 阶数: " + ad.getAdInfo().getRequest().adContent.info.stage
                            + " 阶数: " + ad.getAdInfo().getRequest().adContent.info.stage
                            + " 是否是Bidding竞价:" + ad.getAdInfo().isBidding()
                            + " 广告实际价格:" + ad.getAdInfo().getRealPrice()
                            + " 广告排序价格: " + ad.getAdInfo().getSortPrice()
                            + " 广告价格权重: " + ad.getAdInfo().getPriceWeight()
                            + " 广告保价:" + ad.getAdInfo().getFloorPrice()
                            + " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                            .format(new Date(ad.getAdInfo().getCreateTime()))
                    );
                }
            }
        }
        // Both copies being empty is the only way this sum reaches zero.
        if (sharedAdCopy.size() + biddingAdCopy.size() <= 0) {
            if (AdManager.config.enabled) {
                Log.e(TAG, "缓存配置中广告数量为0: ");
            }
            logPoolState(TAG);
            logPoolStateEnd(TAG);
            if (isRequestDone()) {
                // The entry itself was checked above; this also guards its value before the
                // listener is used.
                if (lastEntry.getValue() != null) {
                    lastEntry.getValue().listener.onLoadFailed(20005, AdErrorType.NO_AD);
                }
            }
            return;
        }
        // 价格排序
        synchronized (sharedAdCopy) {
            sortByPrice(sharedAdCopy);
        }
        synchronized (biddingAdCopy) {
            sortByPrice(biddingAdCopy);
        }
        logPoolState(TAG);
        logPoolStateEnd(TAG);
        AdController nativeAd = null;
        // The shared head is taken first, and the bidding head replaces it only when its sort
        // price is strictly higher. Example: shared 50 and bidding 60 picks the bidding ad; 50 and
        // 50 keeps the shared ad.
        if (sharedAdCopy.size() > 0) {
            nativeAd = sharedAdCopy.get(0);
        }
        if (biddingAdCopy.size() > 0) {
            if (nativeAd == null) {
                nativeAd = biddingAdCopy.get(0);
            } else {
                if (biddingAdCopy.get(0).getAdInfo().getSortPrice() > nativeAd.getAdInfo().getSortPrice()) {
                    nativeAd = biddingAdCopy.get(0);
                }
            }
        }
        if (nativeAd != null) {
            // Records which site entry key this ad was served to.
            nativeAd.getAdInfo().getPoolInfo().rank = lastEntry.getKey();
            prepareAd(nativeAd);

            // Bidding ads get their bid token passed to setWindowState before the ad reaches the
            // listener.
            if (nativeAd.getAdInfo().isBidding()) {
                nativeAd.setWindowState(nativeAd.getAdInfo().getBidToken());
            }
            // Action code 2 marks the selection; the request's originId fills the site-id
            // argument, which every other report call here leaves empty.
            reportAdResult(nativeAd, 2, "", getSourceType(),
                    String.valueOf(nativeAd.getAdInfo().getRequest().originId), null, 0);
            if (AdManager.config.enabled) {
                Log.e(TAG, "获取最优广告"
                        + " cp: " + nativeAd.getAdInfo().getCp()
                        + " networkCp: " + nativeAd.getAdInfo().getNetworkCp()
                        + "[" + nativeAd.getAdInfo().getPlatformId() + "]"
                        + " 是否是激励视频: " + (nativeAd.getAdInfo().getRequest().requestAdType == 11)
                        + " 是否是插屏广告: " + (nativeAd.getAdInfo().getRequest().requestAdType == 13)
                        + " 配置代码位: " + nativeAd.getAdInfo().getConfigPosId()
                        + " 实际请求代码位: " + nativeAd.getAdInfo().getRealPosId()
                        + " 阶数: " + nativeAd.getAdInfo().getRequest().adContent.info.stage
                        + " 阶数: " + nativeAd.getAdInfo().getRequest().adContent.info.stage
                        + " 是否是Bidding竞价:" + nativeAd.getAdInfo().isBidding()
                        + " 广告实际价格:" + nativeAd.getAdInfo().getRealPrice()
                        + " 广告排序价格: " + nativeAd.getAdInfo().getSortPrice()
                        + " 广告价格权重: " + nativeAd.getAdInfo().getPriceWeight()
                        + " 广告保价:" + nativeAd.getAdInfo().getFloorPrice()
                        + " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                        .format(new Date(nativeAd.getAdInfo().getCreateTime()))
                );
            }
        }
        // nativeAd cannot be null here, because at least one copy was non-empty past the early
        // return, so the listener gets a one-element list.
        List<AdController> ads = new ArrayList<>();
        ads.add(nativeAd);
        lastEntry.getValue().listener.onAdsReady(ads);
    }

    /**
     * Counts non-bidding ads received since requestAds last reset it to zero; onFinish treats a
     * positive count as a sign that this round produced ads worth serving.
     */
    public int nonBiddingCount = 0;

    @Override
    public void onAdsLoaded(List<AdController> ads) {
        // Bidding ads are not counted, so a round that returns only bidding ads leaves the count
        // at zero.
        for (AdController ad : ads) {
            // 广告是否是竞价广告，如果是，添加到竞价到池中
            if (ad.getAdInfo().isBidding()) {
                addToBiddingPool(ad);
            } else {
                nonBiddingCount++;
                addToSharedPool(ad);
            }
        }
    }

    /**
     * A bidding ad priced below its floor is never stored: its bid result is computed with the
     * floor as the competing price and its own cp as the winner name, fed back through loadAd with
     * code 0, and reported as action 7 with its loser cp. Example: real price 80 with floor 100 is
     * rejected; a real price of exactly 100 is stored, since the test is strictly less-than.
     */
    private synchronized void addToBiddingPool(AdController ad) {
        if (ad.getAdInfo().getRealPrice() < ad.getAdInfo().getFloorPrice()) { // 价格小于保价，不放入池子中
            if (AdManager.config.enabled) {
                Log.d(TAG, "广告价格小于保价，不放入池子中"
                        + " cp: " + ad.getAdInfo().getCp()
                        + " networkCp: " + ad.getAdInfo().getNetworkCp()
                        + "[" + ad.getAdInfo().getPlatformId() + "]"
                        + " 是否是激励视频: " + (ad.getAdInfo().getRequest().requestAdType == 11)
                        + " 是否是插屏广告: " + (ad.getAdInfo().getRequest().requestAdType == 13)
                        + " 广告实际价格:" + ad.getAdInfo().getRealPrice()
                        + " 广告排序价格: " + ad.getAdInfo().getSortPrice()
                        + " 广告价格权重: " + ad.getAdInfo().getPriceWeight()
                        + " 广告保价:" + ad.getAdInfo().getFloorPrice()
                );
            }
            String ownerCp = ad.getAdInfo().getCp();
            AdBidResult result = AdSourceLoader.calcBidResult(ad.getAdInfo().getBidToken(),
                    ownerCp, ad.getAdInfo().getFloorPrice(), ownerCp, ad.getAdInfo().isBidding());
            ad.loadAd(result.price, 0, result.winAd, result);
            reportAdResult(ad, 7, ad.getAdInfo().getLoserCp(),
                    getSourceType(), "", ad,  result.priceFactor);
        } else {
            if (AdManager.config.enabled) {
                Log.d(TAG, "addAd 添加广告到竞价列表"
                        + " cp: " + ad.getAdInfo().getCp()
                        + " networkCp: " + ad.getAdInfo().getNetworkCp()
                        + "[" + ad.getAdInfo().getPlatformId() + "]"
                        + " 是否是激励视频: " + (ad.getAdInfo().getRequest().requestAdType == 11)
                        + " 是否是插屏广告: " + (ad.getAdInfo().getRequest().requestAdType == 13)
                        + " 配置代码位: " + ad.getAdInfo().getConfigPosId()
                        + " 实际请求代码位: " + ad.getAdInfo().getRealPosId()
                        + " 阶数: " + ad.getAdInfo().getRequest().adContent.info.stage
                        + " 广告实际价格:" + ad.getAdInfo().getRealPrice()
                        + " 广告排序价格: " + ad.getAdInfo().getSortPrice()
                        + " 广告价格权重: " + ad.getAdInfo().getPriceWeight()
                        + " 广告保价:" + ad.getAdInfo().getFloorPrice()
                );
            }
            // Passing ads enter the bidding list and are reported as action 1, like shared-pool
            // additions.
            storeToPool(ad);
            reportAdResult(ad, 1, "", getSourceType(), "", null, 0);
        }
    }

    /**
     * Skips a null ad; otherwise records the ad before notifying about it.
     */
    private void prepareAd(AdController ad) {
        if (ad == null) {
            return;
        }
        recordPrepared(ad);
        notifyPrepared(ad);
    }

    /**
     * positionId is ignored; the count always covers both lists.
     */
    @Override
    public int getAdCount(int positionId) {
        return totalCount();
    }

    /**
     * Holds when either list has at least one ad, since getSourceType returns totalCount().
     */
    private boolean hasCachedAds() {
        return getSourceType() > 0;
    }

    /**
     * Builds one request per config whose ad type is 11, 13 or 17, and skips any other type
     * without logging. All requests are built and their sites prepared before any load starts, so
     * each site exists before its load is dispatched in the second loop.
     */
    private void loadAdBatch(List<AdContent> configProfile, AdSlot currentSite) {
        List<AdRequest2> requests = new ArrayList<>();
        for (AdContent content : configProfile) {
            int requestAdType = content.info.adType;
            // A config with no ad type (0) is treated as type 11.
            if (requestAdType == 0) {
                requestAdType = 11;
            }
            if (requestAdType == 11
                    || requestAdType == 13
                    || requestAdType == 17) {
                // Every request uses the fixed 690 and 338 builder values, scene 0 and the
                // from-pool flag 1.
                AdRequest2.AdRequestBuilder requestBuilder = newRequestBuilder(
                        content, currentSite, requestAdType, 690, 338);
                AdRequest2 request = requestBuilder
                        .setScene(0)
                        .setFromPool(1).build();
                // Keyed by the built request's adKey, so the site matches the request later sent.
                prepareSite(request.adKey);
                requests.add(request);
                if (AdManager.config.enabled) {
                    Log.i(TAG, (content.isBidding() ? "loadBidding ad " : "loading ad ")
                            + " 缓存池开始请求广告 cp: " + content.info.cp
                            + " placeId: " + content.info.placeId
                            + " 数量: " + content.info.count
                            + " 阶数: " + content.info.stage
                            + " 是否是激励视频: " + (request.requestAdType == 11)
                            + " 是否是插屏广告: " + (request.requestAdType == 13)
                            + " 是否是插页激励视频广告: " + (request.requestAdType == 17)
                            + " 位置: " + content.info.position
                            + " 请求数量：" + content.info.count);
                }
            }
        }
        // Type 13 goes to loadInsertAd and 17 to loadInsertRewardAd; everything else, which after
        // the filter above is type 11, goes to loadRewardAd.
        for (AdRequest2 request : requests) {
            if (request.requestAdType == 13) {
                loadInsertAd(request);
            } else if (request.requestAdType == 17) {
                loadInsertRewardAd(request);
            } else {
                loadRewardAd(request);
            }
        }
    }

    /**
     * The total over both lists; this is also the value reportAdResult receives as the pool size.
     */
    @Override
    public int getSourceType() {
        return totalCount();
    }

    @Nullable
    @Override
    public synchronized AdController getDefaultSource() {
        if (!hasCachedAds()) {
            return null;
        }
        // Records and notifies the best ad over both lists before this method makes its own pick.
        sortAndApplyPool();
        AdController ad = null;
        if (biddingAds.size() > 0) {
            synchronized (biddingAds) {
                sortByPrice(biddingAds);
            }
            ad = biddingAds.get(0);
        }
        if (sharedAds.size() > 0) {
            synchronized (sharedAds) {
                sortByPrice(sharedAds);
            }
            if (ad == null) {
                ad = sharedAds.get(0);
            } else {
                if (ad.getAdInfo().getSortPrice() < sharedAds.get(0).getAdInfo().getSortPrice()) {
                    ad = sharedAds.get(0);
                }
            }
        }
        return ad;
    }

    @Override
    public void onAdFailed(int code, String message, AdRequest2 request) {
        if (AdManager.config.enabled) {
            Log.d(TAG, "广告返回错误"
                    + " cp: " + request.adContent.info.cp
                    + " 错误码: " + code
                    + " 错误信息: " + message
                    + " 是否是激励视频: " + (request.requestAdType == 11)
                    + " 是否是插屏广告: " + (request.requestAdType == 13)
                    + " placeId: " + request.adContent.info.placeId
                    + " 阶数: " + request.adContent.info.stage
                    + " 阶数: " + request.adContent.info.stage
                    + " 是否是Bidding竞价:" + request.adContent.isBidding()
            );
        }
    }

    @Override
    public void requestNextLayer() {
        if (AdManager.config.enabled) {
            Log.e(TAG, "请求一层广告，使用广告配置: " + adConfig.setting.configName);
        }
        if (requestStrategy == 1) {
            super.requestNextLayer();
        } else if (requestStrategy == 2) {
            sortAndApplyPool();
            if (!isRequestDone() && hasCachedAds()) {
                selectBestAd();
            } else {
                super.requestNextLayer();
            }
        } else if (requestStrategy == 4) {
            sortAndApplyPool();
            if (!isRequestDone() && hasCachedAds()) {
                selectBestAd();
            }
        } else {
            super.requestNextLayer();
        }
    }

    @Override
    public int getTimeoutMillis() {
        // Fixed at 1000, whatever the slot or strategy.
        return 1000;
    }

    @Override
    public void onAdExpired(AdController outDated, AdController competitor) {
        super.onAdExpired(outDated, competitor);
        AdBidResult result = null;
        int winCp = 0;
        AdController successOne = null;
        if (outDated.getAdInfo().isBidding()) {
            int lowPrice = 0;
            String winCpStr = "";
            if (competitor != null) {
                lowPrice = competitor.getAdInfo().getSortPrice();
                winCpStr = competitor.getAdInfo().getCp();
            }
            result = AdSourceLoader.calcBidResult(outDated.getAdInfo().getBidToken(),
                    outDated.getAdInfo().getCp(), lowPrice, winCpStr, outDated.getAdInfo().isBidding());
            outDated.loadAd(result.price, 2, result.winAd, result);
            winCp = result.priceFactor;
            successOne = competitor;
        }
        reportAdResult(outDated, 4, outDated.getAdInfo().getLoserCp(),
                getSourceType(), "", successOne, winCp);

        if (AdManager.config.enabled) {
            Log.d(TAG, "广告过期"
                    + " placeId: " +  " 配置代码位: " + outDated.getAdInfo().getConfigPosId()
                    + " 实际请求代码位: " + outDated.getAdInfo().getRealPosId()
            );
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (nonBiddingCount > 0 || isAdapterReady()) {
            selectBestAd();

            if (isRequestDone()) {
                if (sharedCount() < minSize && !isAdapterReady()) {
                    if (AdManager.config.enabled) {
                        Log.e(TAG, "未达到广告池下限，本轮请求未结束，继续填广告池: ");
                    }
                    requestAds(currentSite.slot);
                } else {
                    trimExcessAds();
                }
            } else {
                requestNextLayer();
            }

        } else {
            // Reached when only bidding ads or none came back and the adapter is not ready;
            // selection is skipped entirely.
            if (AdManager.config.enabled) {
                Log.e(TAG, "当前请求阶中没有返回广告，直接请求下一阶: ");
            }
            requestAds(currentSite.slot);
        }

    }

    @Override
    public void requestAds(AdSlot slot) {
        List<AdContent> ads = getAdContents(slot != null ? slot.slotType : 0);
        nonBiddingCount = 0;
        if (ads.size() > 0 && slot != null) {
            if (ads.get(0).isBidding()) { // 首个为竞价广告时，追加同一类型的广告配置
                List<AdContent> secondList = getAdContents(slot != null ? slot.slotType : 0);
                if (secondList != null) {
                    ads.addAll(secondList);
                }
            }
            // The base request runs before any batch load starts, on both paths below.
            super.requestAds(slot);
            // loadAdBatch runs on a HIGH-priority background task when AdAppChecker asks for it,
            // and on the calling thread otherwise.
            if (AdAppChecker.shouldRunInBackground()) {
                DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                        .submit(new PriorityRunnable(Priority.HIGH) {
                            @Override
                            public void run() {
                                loadAdBatch(ads, slot);
                            }
                        });
            } else {
                loadAdBatch(ads, slot);
            }
        }
    }

    /**
     * Returns early unless the total exceeds maxSize. Candidates for removal are the bidding ads
     * past the first minSize by order, plus every shared ad, sorted by order; all from index
     * maxSize minus downSize onward are dropped. Example: min 2, max 5, 4 shared, 3 bidding gives
     * total 7, downSize 2, candidates 1 plus 4 = 5, so indices 3 and 4, two ads, go.
     */
    private synchronized void trimExcessAds() {
        if (AdManager.config.enabled) {
            Log.v("CheckAdInfo", "缓存池 广告数量: " + getSourceType());
        }
        if (getSourceType() <= maxSize) {
            return;
        }
        // downSize is minSize, capped at the shared count, so fewer shared ads raise the cut
        // index.
        int downSize = minSize;
        if (sharedCount() < minSize) {
            downSize = sharedCount();
        }
        synchronized (biddingAds) {
            sortByOrder(biddingAds);
        }
        List<AdController> expendedAds = new ArrayList<>();
        // The first minSize bidding ads by order are never candidates, so they survive any trim.
        for (int i = minSize; i < biddingAds.size(); i ++) {
            expendedAds.add(biddingAds.get(i));
        }
        expendedAds.addAll(sharedAds);
        sortByOrder(expendedAds);

        logPoolState(TAG);
        logPoolStateEnd(TAG);
        List<AdController> removeList = new ArrayList<>();
        for (int i = (maxSize - downSize); i < expendedAds.size(); i ++) {
            removeList.add(expendedAds.get(i));
        }
        if (AdManager.config.enabled) {
            Log.d(TAG, "移除多余广告之前，广告池广告数量: " + getSourceType()
                    + " 下限: " + minSize
                    + " 上限: " + maxSize
                    + " 公共广告池: " + sharedCount()
                    + " 竞价广告池: " + biddingCount()
            );
        }
        // The first candidate by order stands as the winning competitor for each removed bidding
        // ad; with no candidates it is null and the bid result uses 0 and an empty cp.
        AdController ad = (expendedAds.size() > 0 ? expendedAds.get(0) : null);

        // Each removed ad is reported as action 5 and then goes through prepareAd; bidding ones
        // first get a bid result fed back through loadAd with code 4.
        for (AdController removeAd : removeList) {
            AdController successOne = null;
            int winCp = 0;
            if (removeAd.getAdInfo().isBidding()) {
                int lowPrice = 0;
                String winCpStr = "";
                if (ad != null) {
                    lowPrice = ad.getAdInfo().getSortPrice();
                    winCpStr = ad.getAdInfo().getCp();
                }
                AdBidResult result = AdSourceLoader.calcBidResult(removeAd.getAdInfo().getBidToken(),
                        removeAd.getAdInfo().getCp(), lowPrice, winCpStr, removeAd.getAdInfo().isBidding());
                removeAd.loadAd(result.price, 4, result.winAd, result);
                successOne = ad;
                winCp = result.priceFactor;
            }

            reportAdResult(removeAd, 5, removeAd.getAdInfo().getLoserCp(),
                    getSourceType(), "", successOne, winCp);
            prepareAd(removeAd);
        }
        logPoolState(TAG);
        logPoolStateEnd(TAG);
        if (AdManager.config.enabled) {
            Log.d(TAG, "移除多余广告之后 池子数量: " + getSourceType());
        }
    }

    /**
     * Merges both lists into a fresh list, sorts it by price and lets pickOptimal choose; the
     * choice is recorded before it is notified.
     */
    private void sortAndApplyPool() {
        List<AdController> ads = new ArrayList<>();
        ads.addAll(sharedAds);
        ads.addAll(biddingAds);
        sortByPrice(ads);
        AdController bestAd = pickOptimal(ads);
        recordOptimal(bestAd);
        notifyOptimal(bestAd);
    }

    /**
     * A null ad reports nothing. Events are tracked when adConfig is null or its logging flag is
     * on; the null check runs first, so a missing config never reaches the settings read. Each
     * event also carries maxSize, minSize and the pool size as strings.
     */
    private void reportAdResult(AdController currAd, int poolAct, String poolLoser, int poolSize,
                                         String origSiteId, AdController biddingSuccessResponse, int priceFactor) {
        if (currAd == null) { // 没有广告
            return;
        }
        if (adConfig == null || adConfig.setting.logEnabled) {
            AdTracker.trackAdEvent(currAd, String.valueOf(poolAct), poolLoser, String.valueOf(maxSize),
                    String.valueOf(poolSize), origSiteId, String.valueOf(minSize), biddingSuccessResponse, priceFactor);
        }
    }
}
