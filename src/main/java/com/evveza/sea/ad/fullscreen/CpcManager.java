/*
 * Holds the server's ad ordering config in one eagerly created singleton and answers ranking
 * questions about loaded ads. reset empties the four lookup tables and sets type, compareMode and
 * priorityTrigger to -1, and applyConfig then fills them from a BiddingConfig. Ads are looked up
 * either by network name joined to position code (cpc whitelist, blacklist and average bids) or by
 * slot id (budget ranking). The cpc checks count only when type is 4 and the budget checks only
 * when type is 6, each also needing a non-empty table.
 */
package com.evveza.sea.ad.fullscreen;

import android.util.Log;

import com.google.gson.Gson;
import com.evveza.common.YYLog;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.ed.callback.AdController;
import com.evveza.sea.ad.ed.callback.data.AdData;
import com.evveza.sea.ad.nativead.view.NativeAdView2;
import com.evveza.sea.ad.cpcconfig.CpcConfigLoader;
import com.evveza.sea.ad.bidding.BiddingConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CpcManager {
    private static final CpcManager INSTANCE = new CpcManager();

    /**
     * Marks that a load was started this round; tryLoadCpcConfig sets it, and only
     * setCpcLoaded(false) allows another load.
     */
    private boolean cpcLoaded;

    /**
     * The key is the network name joined to the position code, so "A" and "123" give "A123". The
     * value is the entry's position in placeList, and a lower value ranks first.
     */
    Map<String, Integer> cpcIndexMap = new HashMap<>();
    /**
     * Uses the same key form and is filled from blackPlaceList.
     */
    Set<String> blacklist = new HashSet<>();
    /**
     * Uses the same key form; the value is the configured average ecpm for that unit.
     */
    Map<String, Integer> biddingCpmMap = new HashMap<>();
    /**
     * Keyed by the slot ids from cpTitleRankList; the value is the rank, with 0 first.
     */
    Map<String, Integer> priorityIndexMap = new HashMap<>();

    // 4 cpc排序 6 预算排序
    private int type;

    /**
     * 1 means the highest price wins, 2 means the earlier ad wins, and reset sets -1.
     */
    private int compareMode;
    /**
     * isPriorityTriggerOn reads 1 as on; reset sets -1.
     */
    private int priorityTrigger;

    public static CpcManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts at most one cpc config load per round, and only when a cache time is configured and
     * has been reached; each skip is logged.
     */
    public void tryLoadCpcConfig() {
        if (getInstance().isCpcLoaded()) {
            YYLog.logD("loadCpcConfig", "本轮已经加载过:");
            return;
        }

        if (FullScreenChecker2.getInstance().getCacheTime() <= 0) {
            YYLog.logD("loadCpcConfig", "没有配置缓存时间:");
            return;
        }

        if (!FullScreenChecker2.getInstance().isCacheTimeReached()) {
            YYLog.logD("loadCpcConfig", "未达到缓存时间:");
            return;
        }
        YYLog.logD("loadCpcConfig", "达到缓存时间，开始加载:");
        CpcConfigLoader.loadCpcConfig(0);
        // The flag is set as soon as the request starts, not when it succeeds, so a failed request
        // is not retried this round.
        getInstance().setCpcLoaded(true);
    }


    public int getBiddingCpm(AdController currentAdView2) {
        // Units that are not listed give 0, which adjustPrice treats as having no configured bid.
        String sdkAndCode = currentAdView2.getAdInfo().getCpName() + currentAdView2.getAdInfo().getPlaceInfo().slotInfo.position.positionCode;

        Integer integer = biddingCpmMap.get(sdkAndCode);
        if (integer != null) {
            return integer;
        }
        return 0;
    }


    /**
     * Returns 0 when cpc ordering is off. A listed unit returns its list index, which is also
     * copied into the ad's maxValue for later comparisons. An unlisted unit returns
     * Integer.MAX_VALUE, so it ranks after every listed one. For example, a unit at placeList
     * index 2 returns 2 and gets maxValue 2.
     */
    public int getCpcIndex(NativeAdView2 adController) {
        if (!isCpcEnabled()) {
            return 0;
        }
        String sdkAndCode = adController.getAdInfo().getCpName() + adController.getAdInfo().getPlaceInfo().slotInfo.position.positionCode;
        if (cpcIndexMap.containsKey(sdkAndCode)) {
            Integer integer = cpcIndexMap.get(sdkAndCode);
            if (integer != null) {
                adController.getAdInfo().getAdData().maxValue = integer;
                return integer;
            }
        }

        return Integer.MAX_VALUE;
    }

    /**
     * Follows the same scheme as getCpcIndex, but keyed by the ad's slot id in the budget ranking.
     */
    public int getPriorityIndex(NativeAdView2 adController) {
        if (!isPriorityEnabled()) {
            return 0;
        }
        Integer integer = priorityIndexMap.get(adController.getAdInfo().getAdData().slotId);
        if (integer != null) {
            adController.getAdInfo().getAdData().maxValue = integer;
            return integer;
        }
        return Integer.MAX_VALUE;
    }


    public int getTypeCode() {
        return type;
    }
    public int getType() {
        return type;
    }

    /**
     * Debug builds log why the mode is off. The result needs type 6 and a non-empty ranking, so
     * both the reset state (-1) and a null config (0) give false.
     */
    public boolean isPriorityEnabled() {
        if (AdManager.config.debug) {
            if (type != 6) {
                Log.d("CheckFullScreen", "当前type不是预算排序类型，type：" + type);
            }

            if (priorityIndexMap.size() <= 0) {
                Log.d("CheckFullScreen", "未获取到预算排序 list");
            }
        }

        return (type == 6)
                && priorityIndexMap.size() > 0;
    }

    /**
     * Works like isPriorityEnabled, but with type 4 and the cpc whitelist.
     */
    public boolean isCpcEnabled() {
        if (AdManager.config.debug) {
            if (type != 4) {
                Log.d("CheckFullScreen", "当前type不是cpc类型，type：" + type);
            }

            if (cpcIndexMap.size() <= 0) {
                Log.d("CheckFullScreen", "未获取到cpc list");
            }
        }


        return (type == 4)
                && (cpcIndexMap.size() > 0);
    }


    /**
     * The budget ranking is checked first, so a ranked slot passes even when cpc mode is off.
     * Otherwise the ad passes only if cpc mode is on and its unit is whitelisted. With neither
     * mode on, the result is false.
     */
    public boolean isAdAllowed(NativeAdView2 adController2) {
        AdData adData = adController2.getAdInfo().getAdData();
        boolean allowed = false;

        if (isPriorityEnabled()) {
            if (priorityIndexMap.containsKey(adData.slotId)) {
                return true;
            }
        }

        String sdkAndCode = adController2.getAdInfo().getCpName() + adController2.getAdInfo().getPlaceInfo().slotInfo.position.positionCode;
        if (isCpcEnabled()) {
            allowed = cpcIndexMap.containsKey(sdkAndCode);
        }

        return allowed;
    }

    public boolean isPriorityAd(NativeAdView2 adController2) {
        AdData adData = adController2.getAdInfo().getAdData();
        return isPriorityEnabled() && priorityIndexMap.containsKey(adData.slotId);
    }

    public boolean isCpcAd(NativeAdView2 adController2) {
        String sdkAndCode = adController2.getAdInfo().getCpName() + adController2.getAdInfo().getPlaceInfo().slotInfo.position.positionCode;
        return isCpcEnabled() && cpcIndexMap.containsKey(sdkAndCode);
    }

    public boolean isCpcLoaded() {
        return cpcLoaded;
    }


    public boolean isHighestPriceMode() {
        return compareMode == 1;
    }

    /**
     * The blacklist is matched without checking type, so it applies in every mode once a config
     * has been applied.
     */
    public boolean isInBlacklist(AdController adController) {
        if (AdManager.config.debug) {
            Log.e("CheckFullScreen", "广告是否在黑名单: "
                    + blacklist.contains(adController.getAdInfo().getCpName() + adController.getAdInfo().getPlaceInfo().slotInfo.position.positionCode)
                    + " 广告商: " + adController.getAdInfo().getCpName() + " 代码位: " + adController.getAdInfo().getPlaceInfo().slotInfo.position.positionCode);
        }
        return blacklist.contains(adController.getAdInfo().getCpName() + adController.getAdInfo().getPlaceInfo().slotInfo.position.positionCode);
    }

    /**
     * Unlike isCpcAd, this ignores type and matches whenever the unit is in placeList. A match
     * also sets the ad's cacheState to 1.
     */
    public boolean checkWhiteList(NativeAdView2 nativeAdView2) {
        String platformCode = nativeAdView2.getAdInfo().getCpName() + nativeAdView2.getAdInfo().getPlaceInfo().slotInfo.position.positionCode;
        if (cpcIndexMap.containsKey(platformCode)) {
            nativeAdView2.getAdInfo().getAdData().cacheState = 1;
            if (AdManager.config.debug) Log.d("CheckFullScreen", "在白名单: ");
            return true;
        } else {
            if (AdManager.config.debug) Log.d("CheckFullScreen", "不在白名单: ");
            return false;
        }
    }

    public boolean isPriorityTriggerOn() {
        return priorityTrigger == 1;
    }

    /**
     * No check passes after this until applyConfig runs; loadCpcConfig calls it before each
     * request.
     */
    public void reset() {
        if (AdManager.config.debug)
            Log.e("CheckFullScreen", "请求更新" +
                    "CPC配置前，重置CPC列表。");
        cpcIndexMap.clear();
        blacklist.clear();
        biddingCpmMap.clear();
        priorityIndexMap.clear();

        type = -1;
        compareMode = -1;
        priorityTrigger = -1;
    }

    public void applyConfig(BiddingConfig cpcConfig) {
        // type is set before the null check, so a null config leaves type 0 and both modes off.
        type = 0;
        if (cpcConfig == null) {
            if (AdManager.config.debug) {
                Log.e("loadCpcConfig", "服务器返回CPC配置为空");
            }
            return;
        }

        if (AdManager.config.debug) {
            Log.d("CheckFullScreen", "白名单配置: " + new Gson().toJson(cpcConfig.placeList));
            Log.d("CheckFullScreen", "黑名单配置: " + new Gson().toJson(cpcConfig.blackPlaceList));
            Log.d("CheckFullScreen", "bidding代码位cpm平均值: " + new Gson().toJson(cpcConfig.bidEcpmList));
            Log.d("CheckFullScreen", "预算排序: " + new Gson().toJson(cpcConfig.cpTitleRankList));
            Log.d("CheckFullScreen", "竞价命中逻辑 1最高价 2时间早: " + cpcConfig.biddingHitLogic);
            Log.d("CheckFullScreen", "type: " + cpcConfig.type);
            Log.d("CheckFullScreen", "priorityTrigger: " + cpcConfig.priorityTrigger);
        }

        // Values are copied as sent. Only type 4 or 6 and hit logic 1 or 2 change any check here.
        type = cpcConfig.type;
        priorityTrigger = cpcConfig.priorityTrigger;
        compareMode = cpcConfig.biddingHitLogic;

        if (cpcConfig.placeList != null) {
            int size = cpcConfig.placeList.size();
            // Entries are added without clearing, so this relies on reset having run first. A key
            // listed twice keeps its later index: listed at 0 and at 3, it ends at 3.
            for (int i = 0; i < size; i++) {
                BiddingConfig.BiddingPlace nativePlace = cpcConfig.placeList.get(i);
                cpcIndexMap.put(nativePlace.cp + nativePlace.placeId, i);
            }
        }

        if (cpcConfig.blackPlaceList != null) {
            for (BiddingConfig.BiddingPlace nativePlace : cpcConfig.blackPlaceList) {
                blacklist.add(nativePlace.cp + nativePlace.placeId);
            }
        }

        if (cpcConfig.bidEcpmList != null) {
            for (BiddingConfig.BiddingPlace nativePlace : cpcConfig.bidEcpmList) {
                // Null entries are skipped here.
                if (nativePlace == null) continue;
                biddingCpmMap.put(nativePlace.cp + nativePlace.placeId, nativePlace.ecpm);
            }
        }

        List<String> cpTitleRankList = cpcConfig.cpTitleRankList;
        if (cpTitleRankList != null) {
            int size = cpTitleRankList.size();
            for (int i = 0; i < size; i++) {
                // As with placeList, a slot id listed twice keeps its last index.
                priorityIndexMap.put(cpcConfig.cpTitleRankList.get(i), i);
            }
        }
    }

    public void setCpcLoaded(boolean cpcLoaded) {
        this.cpcLoaded = cpcLoaded;
    }

    /**
     * The sort mode of the ordering config (4 cpc, 6 budget).
     */
    public int getSortMode() {
        // Returns the same field as getType and getTypeCode.
        return getType();
    }

    /**
     * The priority networks (GDT, TT, Baidu) go first: priority trigger and budget ordering on.
     */
    public boolean isGdtPriority() {
        return isPriorityTriggerOn() && isPriorityEnabled();
    }

    /**
     * The budget (schedule) ordering is on.
     */
    public boolean isSchedulePriority() {
        return isPriorityEnabled();
    }

    /**
     * The server fixed the order (hit logic 2: the earlier ad first) instead of the local price
     * sort.
     */
    public boolean isServerSort() {
        // After reset compareMode is -1, so this and isHighestPriceMode both stay false until a
        // config is applied.
        return compareMode == 2;
    }

    /**
     * The ad is a priority network's ad in the budget ranking.
     */
    public boolean isGdtSchedulePriority(com.evveza.sea.ad.ed.eg.eb.nativeview.NativeAdView2 ad) {
        // A null ad returns false before any lookup.
        if (ad == null || !isPriorityEnabled()) {
            return false;
        }
        return priorityIndexMap.containsKey(ad.getAdInfo().getAdData().slotId);
    }

    /**
     * The price the local sort uses: the configured average bid of the unit when there is one,
     * else the ad's sort price.
     */
    public int adjustPrice(AdController ad) {
        // A configured average of 50 is used as is. With no configured average, getBiddingCpm
        // gives 0 and the ad's own sort ecpm is used.
        int cpm = getBiddingCpm(ad);
        return cpm > 0 ? cpm : ad.getAdInfo().getSortEcpm();
    }
}
