package com.evveza.sea.ad.fullscreen;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.YYUtils;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.http.base.NewApiListener;
import com.evveza.common.io.FileManager;
import com.evveza.common.util.Util;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.api.AdConfigApi;
import com.evveza.sea.ad.base.response.app.YYAdAppInfo;
import com.evveza.sea.ad.click.AdClickConfig;
import com.evveza.sea.ad.bean.click.ClickRecord;
import com.evveza.sea.ad.bean.touch.TouchConfig;
import com.evveza.sea.ad.core.nativead.model.base.NativeAdModel;
import com.evveza.sea.ad.nativead.view.NativeAdView2;
import com.evveza.sea.ad.fullscreen.cache.CacheRuleManager;
import com.evveza.sea.ad.store.AdPrefs;
import com.evveza.sea.ad.util.AdAppChecker;
import com.evveza.sea.ad.util.ConfigMatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class FullScreenChecker2 {
    private static final FullScreenChecker2 INSTANCE = new FullScreenChecker2();
    private AdClickConfig clickInfo;
    private Map<String, String[]> packageNameMap;
    private TouchConfig touchConfig;
    private TouchConfig pendingConfig;
    private int level = -1;
    private int failCount;
    private boolean configLoading;
    private boolean retryLoad;
    ConcurrentHashMap<String, TouchConfig.CpConfig> configByCp = new ConcurrentHashMap<>();

    public static FullScreenChecker2 getInstance() {
        return INSTANCE;
    }

    public boolean isInstalledAppAd(NativeAdView2 response) {
        if (response == null) {
            return false;
        }
        Map<String, String[]> map = getPackageKeywordMap();
        if (map == null || map.isEmpty()) {
            return false;
        }
        YYAdAppInfo app = response.getAppInfo();
        if (app != null && !TextUtils.isEmpty(app.packageName)) {
            // A package name supplied by the ad is used directly, and keyword matching is skipped.
            // The flag is set before the install check, whatever its result.
            response.getAdInfo().getExtra().miniProgramAd = true;
            return AdAppChecker.isAppInstalled(AdManager.getAppContext(), app.packageName);
        } else {
            List<String> packages = matchPackageNames(response, map);
            if (packages == null) {
                return false;
            }
            for (String packageName : packages) {
                if (AdAppChecker.isAppInstalled(AdManager.getAppContext(), packageName)) {
                    response.getAdInfo().getExtra().miniProgramAd = false;
                    return true;
                }
            }
        }
        return false;
    }

    public Map<String, String[]> getPackageKeywordMap() {
        // The map is built once and then kept. A later config does not rebuild it, and an empty
        // result stays cached as an empty map.
        if (packageNameMap != null) {
            return packageNameMap;
        }
        if (touchConfig == null || touchConfig.filterList == null || touchConfig.filterList.size() <= 0) {
            YYLog.logD("CheckFullScreen", "没有条件筛选配置");
            return null;
        }
        if (AdManager.config.enabled) {
            Log.d("CheckFullScreen", "拉取到的条件配置" + new Gson().toJson(touchConfig.filterList));
        }
        packageNameMap = new HashMap<>();
        for (TouchConfig.FilterConfig filterConfig : touchConfig.filterList) {
            if (filterConfig != null && filterConfig.type == 1 && !TextUtils.isEmpty(filterConfig.value)) {
                // The value format is "pkgA:kw1,kw2|pkgB:kw3", giving pkgA→[kw1,kw2] and
                // pkgB→[kw3]. Parts without a colon are dropped, and a repeated package replaces
                // the earlier one.
                String[] keyWords = filterConfig.value.split("\\|");
                if (AdManager.config.enabled) {
                    Log.d("CheckFullScreen", "拉取到的拉活包名配置" + filterConfig.value
                            + " keyWords:" + new Gson().toJson(keyWords));
                }
                for (String keyWord : keyWords) {
                    if (TextUtils.isEmpty(keyWord)) {
                        continue;
                    }
                    String[] packageNames = keyWord.split(":");
                    if (AdManager.config.enabled) {
                        Log.d("CheckFullScreen", "getPackageMap keyWords: " + new Gson().toJson(packageNames));
                    }
                    if (packageNames.length >= 2) {
                        String[] keys = packageNames[1].split(",");
                        packageNameMap.put(packageNames[0], keys);
                    }
                }
            }
        }
        if (AdManager.config.enabled) {
            Log.d("CheckFullScreen", "拉取到解析后的拉活包名" + new Gson().toJson(packageNameMap));
        }
        if (packageNameMap.size() == 0) {
            return null;
        }
        return packageNameMap;
    }

    public List<String> getPriceFilterList() {
        if (touchConfig == null || touchConfig.filterList == null || touchConfig.filterList.size() <= 0) {
            YYLog.logD("CheckFullScreen", "没有条件筛选配置");
            return null;
        }
        for (TouchConfig.FilterConfig filterConfig : touchConfig.filterList) {
            if (filterConfig != null && filterConfig.type == 3 && !TextUtils.isEmpty(filterConfig.value)) {
                // Only the first type-3 entry with a value is used, split on commas.
                List<String> list = new ArrayList<>(Arrays.asList(filterConfig.value.split(",")));
                if (AdManager.config.enabled) {
                    Log.d("CheckFullScreen", "拉取到电商过滤配置" + new Gson().toJson(list));
                }
                return list;
            }
        }
        YYLog.logD("CheckFullScreen", "没有拉取到电商过滤配置");
        return null;
    }

    public boolean hasMiniProgramFilter() {
        if (touchConfig == null || touchConfig.filterList == null || touchConfig.filterList.size() <= 0) {
            YYLog.logD("CheckFullScreen", "没有条件筛选配置");
            return false;
        }
        for (TouchConfig.FilterConfig filterConfig : touchConfig.filterList) {
            // Any type-2 entry turns the mini-program check on. Its value is not read.
            if (filterConfig != null && filterConfig.type == 2) {
                YYLog.logD("CheckFullScreen", "有小程序筛选配置");
                return true;
            }
        }
        YYLog.logD("CheckFullScreen", "没有小程序筛选配置");
        return false;
    }

    public List<String> matchPackageNames(NativeAdView2 response, Map<String, String[]> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        List<String> packageNameList = new ArrayList<>();

        String title = response.getTitle();
        String desc = response.getDescription();
        String appName = response.getAppInfo() != null ? response.getAppInfo().appName : "";

        // 遍历 map 的每个条目
        for (Map.Entry<String, String[]> entry : map.entrySet()) {
            String packageName = entry.getKey();
            String[] keywords = entry.getValue();

            // Every keyword is tried, so a package can appear once per matching keyword.
            // matchedKeyword ends as the last match found.
            for (String keyword : keywords) {
                // 检查每个字段是否包含关键词
                if ((!TextUtils.isEmpty(title) && title.contains(keyword))
                        || (!TextUtils.isEmpty(desc) && desc.contains(keyword))
                        || (!TextUtils.isEmpty(appName) && appName.contains(keyword))) {
                    response.getAdInfo().getExtra().matchedKeyword = keyword;
                    packageNameList.add(packageName);
                }
            }
        }
        if (AdManager.config.enabled) {
            Log.d("CheckFullScreen", "根据关键字获得包名" + new Gson().toJson(packageNameList));
        }
        return packageNameList.size() == 0 ? null : packageNameList;
    }

    /**
     * The checks run in a fixed order and the first match wins. Reordering them changes which
     * behavior code an ad gets when it fits several types.
     */
    public boolean classifyAdType(NativeAdView2 response) {
        if (response == null) {
            return false;
        }
        if (isMiniProgramAd(response)) {
            response.getAdInfo().setBehavior(13);
            YYLog.logD("CheckFullScreen", "满足小程序类型");
            return true;
        }
        if (isEcommerceAd(response)) {
            response.getAdInfo().setBehavior(14);
            YYLog.logD("CheckFullScreen", "满足电商类型");
            return true;
        }
        if (isInstalledAppAd(response)) {
            response.getAdInfo().setBehavior(11);
            YYLog.logD("CheckFullScreen", "满足拉活类型");
            return true;
        }
        return false;
    }

    public boolean isMiniProgramAd(NativeAdView2 response) {
        if (response == null) {
            return false;
        }
        String brand = response.getBrand();
        String title = response.getTitle();
        String desc = response.getDescription();
        // 检查是否有小程序筛选配置
        if (!hasMiniProgramFilter()) {
            YYLog.logD("CheckFullScreen", "没有小程序配置");
            return false;
        }

        // An ad already tagged with behavior 13 counts as a mini program, but only while a type-2
        // filter is configured.
        if (response.getAdInfo().getBehavior() == 13) {
            YYLog.logD("CheckFullScreen", "满足小程序类型");
            return true;
        }
        if ((!TextUtils.isEmpty(brand) && (brand.contains("微信") || brand.contains("小程序")))
                || (!TextUtils.isEmpty(title) && (title.contains("微信") || title.contains("小程序")))
                || (!TextUtils.isEmpty(desc) && (desc.contains("微信") || desc.contains("小程序")))) {
            return true;
        }
        return false;
    }

    public boolean isEcommerceAd(NativeAdView2 response) {
        if (response == null) {
            return false;
        }
        List<String> priceLevels = getPriceFilterList();
        if (priceLevels == null) {
            return false;
        }
        String brand = response.getBrand();
        String title = response.getTitle();
        String desc = response.getDescription();
        String appName = response.getAppInfo() != null ? response.getAppInfo().appName : "";
        // Keywords are tried in config order. The first one found in any field is recorded and
        // ends the search.
        for (String keyword : priceLevels) {
            if ((!TextUtils.isEmpty(title) && title.contains(keyword))
                    || (!TextUtils.isEmpty(desc) && desc.contains(keyword))
                    || (!TextUtils.isEmpty(brand) && brand.contains(keyword))
                    || (!TextUtils.isEmpty(appName) && appName.contains(keyword))) {
                response.getAdInfo().getExtra().matchedKeyword = keyword;
                YYLog.logD("CheckFullScreen", "电商类型匹配到的关键字：" + keyword);
                return true;
            }
        }
        return false;
    }

    public boolean canShowFullScreen(String cp, String placeId) {
        AdClickConfig clickInfoBean = getTodayClickInfo();
        TouchConfig.CpConfig touchCfgOfCp = getCpConfig(cp);
        int maxClickCount = 0;
        if (touchCfgOfCp != null) {
            maxClickCount = touchCfgOfCp.maxClicks;
        }
        if (AdManager.config.enabled && touchConfig != null) {
            Log.d("CheckFullScreen",
                    " 厂商: " + cp + " 全屏当日次数：" + clickInfoBean.totalClicks
                            + " 全屏总次数：" + touchConfig.totalFullScreenLimit
                            + " 厂商次数：" + clickInfoBean.getClickTotal(cp)
                            + " 厂商总次数：" + maxClickCount);
        }

        // With no config nothing is shown. A cp with no entry keeps maxClickCount at 0, so its own
        // count limits it at once.
        if (touchConfig == null
                || clickInfoBean.totalClicks >= touchConfig.totalFullScreenLimit
                || clickInfoBean.getClickTotal(cp) >= maxClickCount // 插屏全屏当日达到上限
                || !checkPlaceLimit(cp, placeId, touchCfgOfCp, clickInfoBean)) { // 插屏全屏某个代码位达到上限
            return false;
        }
        return true;
    }

    public boolean isCacheTimeReady() {
        // Nothing can be ready until a config with at least one cp has been applied.
        if (configByCp == null || configByCp.size() <= 0) {
            return false;
        }
        // clickCount holds the getReadingMode value saved at the last full-screen or banner click,
        // and 0 means none today.
        int time = getInstance().getLastClickTime();
        int currTime = AdManager.getReadingMode();
        int internal = currTime - time;
        // With no click yet, readiness follows the configured current time minus the cache time.
        // After a click it needs a gap of at least cacheInterval minus cacheTime. An interval of
        // 600 with a cache time of 120 is ready 480 after the last click.
        if (time == 0) {
            if (currTime >= getCurrentTime() - getCacheTime()) {
                if (AdManager.config.enabled) {
                    Log.d("CheckFullScreen", " 满足首次缓存时长");
                }
                return true;
            }
        } else if (internal >= getCacheInterval() - getCacheTime()) {
            if (AdManager.config.enabled) {
                Log.d("CheckFullScreen", " 满足缓存时间");
            }
            return true;
        }
        return false;
    }

    public boolean isDailyLimitReached() {
        AdClickConfig clickInfoBean = getTodayClickInfo();
        if (AdManager.config.enabled && touchConfig != null) {
            Log.d("CheckFullScreen",
                    " 全屏当日次数：" + clickInfoBean.totalClicks
                            + " 全屏总次数：" + touchConfig.totalFullScreenLimit);
        }
        return touchConfig != null && clickInfoBean.totalClicks >= touchConfig.totalFullScreenLimit;
    }

    public void onFullScreenClick(NativeAdModel nativeAd, int clickMode) {
        String cp = nativeAd.getAdInfo().getCpName();
        String requestPlaceId = nativeAd.getAdInfo().getPlaceId();
        if (AdManager.config.enabled) {
            Log.d("CheckFullScreen",
                    "触发全屏点击：" +
                            " 厂商: " + cp +
                            " 点击类型：" + clickMode +
                            " 代码位：" + requestPlaceId);
        }
        AdClickConfig clickInfoBean = getTodayClickInfo();
        // Mode 1 stores its timestamp in maxClicks, which getLastRectClickTime reads back. Other
        // modes store it in clickCount, which the cache timing reads.
        if (clickMode == 1) {
            clickInfoBean.maxClicks = AdManager.getReadingMode();
        } else {
            clickInfoBean.clickCount = AdManager.getReadingMode();
            CacheRuleManager.getInstance().onNativeClick(nativeAd);
        }
        TouchConfig.CpConfig touchCfgOfCp = getCpConfig(cp);
        AdClickConfig.ClickCounter clickBean = clickInfoBean.getClickCounter(cp);
        // Modes 2 and 3 add to the daily total that canShowFullScreen and isDailyLimitReached
        // check. Mode 1 does not. Only mode 2 adds to the per-place counts.
        switch (clickMode) {
            case 1:
                clickBean.rectCount++;
                if (AdManager.config.enabled) {
                    Log.d("CheckFullScreen",
                            "区域滑动次数：" + clickBean.rectCount + " 厂商: " + cp + " 点击类型：" + clickMode);
                }
                break;
            case 2:
                clickBean.fullCount++;
                clickInfoBean.totalClicks++;
                if (AdManager.config.enabled) {
                    Log.d("CheckFullScreen",
                            "全屏滑动次数：" + clickBean.fullCount + " 厂商: " + cp + " 点击类型：" + clickMode);
                }
                CpcManager.getInstance().setCpcLoaded(false);
                countPlaceClick(cp, touchCfgOfCp, clickBean, requestPlaceId);
                break;
            case 3:
                clickBean.bannerCount++;
                clickInfoBean.totalClicks++;
                CpcManager.getInstance().setCpcLoaded(false);
                if (AdManager.config.enabled) {
                    Log.d("CheckFullScreen",
                            "banner滑动次数：" + clickBean.bannerCount + " 厂商: " + cp + " 点击类型：" + clickMode);
                }
                break;
            default:
                break;
        }
        // The counter is written back and saved after every click, so counts survive a restart on
        // the same day.
        clickInfoBean.putClickCounter(cp, clickBean);
        saveClickInfo(clickInfoBean);
    }

    private void countPlaceClick(String cp, TouchConfig.CpConfig touchCfgOfCp, AdClickConfig.ClickCounter clickBean, String requestPlaceId) {
        YYLog.logD("CheckFullScreen", "进入addPlaceCount方法");
        if (touchCfgOfCp == null || clickBean == null || requestPlaceId == null) {
            YYLog.logD("CheckFullScreen", "返回不处理，touchCfgOfCp = " + touchCfgOfCp + " clickBean = " + clickBean + " requestPlaceId = " + requestPlaceId);
            return;
        }
        List<TouchConfig.PlaceConfig> limitPlaceIdList = touchCfgOfCp.placeList;
        if (limitPlaceIdList == null) {
            YYLog.logD("CheckFullScreen", "配置列表为空，返回不处理，limitPlaceIdList = null");
            return;
        }
        boolean shouldCount = false;
        // Only places listed in the cp's placeList are counted. Clicks from other places leave no
        // per-place record.
        for (TouchConfig.PlaceConfig configStrategy : limitPlaceIdList) {
            if (TextUtils.equals(configStrategy.placeId, requestPlaceId)) {
                shouldCount = true;
                break;
            }
        }
        if (!shouldCount) {
            YYLog.logD("CheckFullScreen", "配置列表不包含此代码位，返回不处理，代码位 = " + requestPlaceId);
            return;
        }
        Integer fullScreenClickCount = clickBean.getSourceCounts().get(requestPlaceId);
        if (fullScreenClickCount == null) {
            fullScreenClickCount = 0;
        }
        fullScreenClickCount++;
        clickBean.getSourceCounts().put(requestPlaceId, fullScreenClickCount);
        YYLog.logD("CheckFullScreen", "cp : " + cp + "代码位：" + requestPlaceId + " 次数+1,增加后次数为：" + fullScreenClickCount);
    }

    private AdClickConfig getTodayClickInfo() {
        if (clickInfo == null) {
            clickInfo = loadClickInfo();
        }
        String currentData = YYUtils.getSimpleDate();
        // Counters are per day. When the stored date differs from today, all counts start again
        // from a new empty record.
        if (!currentData.equals(clickInfo.sourceData)) {
            clickInfo = new AdClickConfig();
            clickInfo.sourceData = currentData;
        }
        return clickInfo;
    }

    public void saveClickInfo(AdClickConfig clickInfoBean) {
        clickInfo = clickInfoBean;
        AdPrefs.putScreenTouchInfo(clickInfoBean);
        if (AdManager.config.enabled) {
            Log.d("CheckFullScreen", "插屏全屏数据保存:" + new Gson().toJson(clickInfoBean));
        }
    }

    public void initClickInfo() {
        // Once click info is in memory, the stored copy is not read again.
        if (clickInfo != null) {
            return;
        }
        AdClickConfig infoBean = AdPrefs.getScreenTouchInfo();
        if (infoBean == null) {
            loadClickRecord();
        } else if (YYUtils.getSimpleDate().equals(infoBean.sourceData)) {
            clickInfo = infoBean;
        }
    }

    // 读取旧版点击记录文件后删除，当日数据则保存
    private void loadClickRecord() {
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {
            @Override
            public void run() {
                try {
                    String recordJson = FileManager.getFullScreenInfoFile(AdManager.getAppContext(),
                            "screen_click.record");
                    // The file is deleted before parsing. A record that fails to parse is
                    // therefore not retried on the next start.
                    FileManager.deleteFileByName(AdManager.getAppContext(), "screen_click.record");
                    if (TextUtils.isEmpty(recordJson)) {
                        return;
                    }
                    AdClickConfig clickInfoBean = parseClickRecord(recordJson);
                    if (clickInfoBean == null) {
                        return;
                    }
                    // Only a record dated today is kept. Older counts would be reset on the first
                    // read anyway.
                    if (YYUtils.getSimpleDate().equals(clickInfoBean.sourceData)) {
                        FullScreenChecker2.this.saveClickInfo(clickInfoBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies the per-cp full, banner and rect counts. Per-place counts are not carried over, and
     * any parse error yields null.
     */
    public static AdClickConfig parseClickRecord(String oldData) {
        if (TextUtils.isEmpty(oldData)) {
            return null;
        }
        try {
            ClickRecord record = Util.Gson.fromJson(oldData, ClickRecord.class);
            AdClickConfig clickInfoBean = new AdClickConfig();
            clickInfoBean.sourceData = record.sourceData;
            clickInfoBean.totalClicks = record.totalClicks;
            clickInfoBean.clickCount = record.clickCount;
            List<ClickRecord.CounterRecord> counters = record.counters;
            if (counters != null) {
                for (ClickRecord.CounterRecord counter : counters) {
                    AdClickConfig.ClickCounter clickBean = new AdClickConfig.ClickCounter();
                    clickBean.fullCount = counter.fullCount;
                    clickBean.bannerCount = counter.bannerCount;
                    clickBean.rectCount = counter.rectCount;
                    clickInfoBean.putClickCounter(counter.cp, clickBean);
                }
            }
            return clickInfoBean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private AdClickConfig loadClickInfo() {
        if (clickInfo == null) {
            clickInfo = AdPrefs.getTodayScreenTouchInfo();
        }
        if (clickInfo == null) {
            clickInfo = new AdClickConfig();
        }
        // The record is stamped with today's date, so getTodayClickInfo will not reset it straight
        // away.
        clickInfo.sourceData = YYUtils.getSimpleDate();
        return clickInfo;
    }

    public boolean isCpExcluded(String cp) {
        return false;
    }

    public boolean isSwitchEnabled() {
        return touchConfig != null && touchConfig.switchEnabled == 1;
    }

    public boolean isFeatureSwitchOn() {
        return touchConfig != null && touchConfig.featureSwitch == 1;
    }

    public void setLevel(int level) {
        if (AdManager.config.enabled) {
            Log.d("CheckFullScreen", "检测全屏逻辑，初始化层级Level设置阅读层级: " + level);
        }
        this.level = level;
    }

    public void scheduleConfigRefresh(int level, int delayTimeFactor) {
        if (AdManager.config.enabled && touchConfig != null) {
            Log.d("CheckFullScreen", "检测全屏逻辑，是否支持分层逻辑 isUnSupportRtl: " + touchConfig.isUnsupportedRtl() + " rtlSwitch: " + touchConfig.rtlSwitch);
        }
        if (touchConfig == null || touchConfig.isUnsupportedRtl()) {
            return;
        }
        // Repeated calls with an unchanged level do nothing, so only a level change schedules a
        // fetch.
        if (this.level == level) {
            return;
        }
        this.level = level;
        // A fresh level change resets the failure count. A retry after a failure keeps it, so the
        // three-attempt cap spans the retries.
        if (!retryLoad) {
            failCount = 0;
            configLoading = true;
        }
        long time;
        if (delayTimeFactor != 0) {
            // The delay is a random number of milliseconds from 1 to factor minutes. A factor of 2
            // gives 1..120000 ms, and a factor of 0 falls back to a 3-minute window.
            time = new Random().nextInt(delayTimeFactor * 60 * 1000) + 1;
        } else {
            time = new Random().nextInt(3 * 60 * 1000) + 1;
        }
        if (AdManager.config.enabled) {
            Log.d("CheckFullScreen", "检测全屏逻辑，延迟时间 time: " + time + "毫秒 是否失败重新加载配置: " + retryLoad);
        }
        retryLoad = false;
        YYHandler.getInstance().weakHandler.postDelayed(this::fetchConfig, time);

    }

    private void fetchConfig() {
        if (!configLoading) {
            return;
        }
        AdConfigApi.fetchTouchConfig(new NewApiListener<TouchConfig>() {
            @Override
            public void onSuccess(TouchConfig response) {
                if (AdManager.config.enabled) {
                    Log.e("CheckFullScreen", "确定全屏逻辑刷新全屏广告配置 config: " + response);
                    if (response != null) {
                        if (response.cpList == null) {
                            Log.e("CheckFullScreen", "确定全屏逻辑刷新全屏广告配置 ID: " + response.configId + " 配置列表是空: ");
                        } else {
                            StringBuilder cpStr = new StringBuilder();
                            for (TouchConfig.CpConfig cp : response.cpList) {
                                cpStr.append(cp.cp).append(",");
                            }
                            Log.e("CheckFullScreen", "确定全屏逻辑刷新全屏广告配置 ID: " + response.configId + " 广告商: " + cpStr);
                        }
                    }
                }
                // The response is only parked here. It takes effect when getCpConfig next runs
                // applyPendingConfig.
                configLoading = false;
                pendingConfig = response;
            }

            @Override
            public void onFailure(int code, String message) {
                if (AdManager.config.enabled) {
                    Log.e("CheckFullScreen", "确定全屏逻辑刷新全屏广告配置，拉取失败 code: " + code + " message: " + message);
                }
                failCount++;
                // After three failed fetches in a row, loading stops until scheduleConfigRefresh
                // runs again without a pending retry.
                if (failCount >= 3) {
                    configLoading = false;
                    return;
                }
                // Setting level to -2 makes the next scheduleConfigRefresh call pass its
                // same-level check for any real level. retryLoad stops that call from resetting
                // failCount.
                level = -2;
                retryLoad = true;
            }
        });
    }

    public void applyConfig(TouchConfig touchCfg) {
        touchConfig = touchCfg;
        CacheRuleManager.getInstance().applyTouchConfig(touchCfg);
        if (touchCfg == null || touchCfg.cpList == null) {
            return;
        }
        if (AdManager.config.enabled) {
            Log.d("CheckFullScreen", "时间段配置:" + new Gson().toJson(touchCfg.timeRanges));
        }
        // Unit conversion is done in place on the config object, so one object must go through
        // here only once. A value of 5 becomes 300, and a second pass would turn it into 18000.
        touchCfg.defaultCurrentTime = touchCfg.defaultCurrentTime * 60;
        touchCfg.defaultInterval = touchCfg.defaultInterval * 60;
        touchCfg.slideLimit = touchCfg.slideLimit * 60;
        touchCfg.defaultCacheTime = touchCfg.defaultCacheTime * 60;
        touchCfg.minIntervalTime = touchCfg.minIntervalTime * 60;
        for (TouchConfig.TimeRangeConfig timeRangeConfig : touchConfig.timeRanges) {
            timeRangeConfig.currentTime = timeRangeConfig.currentTime * 60;
            timeRangeConfig.cacheTime = timeRangeConfig.cacheTime * 60;
            timeRangeConfig.cacheInterval = timeRangeConfig.cacheInterval * 60;
        }
        for (TouchConfig.CpConfig cpConfig : touchCfg.cpList) {
            if (cpConfig == null) {
                continue;
            }
            // placeIds is set only when the string is non-empty. Otherwise it keeps whatever value
            // it already had.
            if (!TextUtils.isEmpty(cpConfig.placeIdsStr)) {
                cpConfig.placeIds = cpConfig.placeIdsStr.split(",");
            }
            List<TouchConfig.CpConfig.CpLimitConfig> cpLimitConfigs = cpConfig.limitList;
            if (cpLimitConfigs == null) {
                continue;
            }
            for (TouchConfig.CpConfig.CpLimitConfig cpLimitConfig : cpLimitConfigs) {
                cpLimitConfig.intervalMinutes = cpLimitConfig.intervalMinutes * 60;
                cpLimitConfig.cooldownMinutes = cpLimitConfig.cooldownMinutes * 60;
            }
            // Cps are keyed by name, so a later entry with the same cp replaces an earlier one.
            configByCp.put(cpConfig.cp, cpConfig);
        }

        if (AdManager.config.enabled) {
            Log.d("CheckFullScreen", "获取配置，配置id:" + touchCfg.configId + " 缓存时间：" + getCacheTime() / 60 + " 全屏间隔时间：" + getCacheInterval() / 60);
            Log.d("CheckFullScreen", "setTouchCfg: " + new Gson().toJson(touchCfg));

        }

    }

    private void applyPendingConfig() {
        if (pendingConfig == null) {
            return;
        }
        // applyConfig only adds entries to configByCp. Clearing first drops any cp that is absent
        // from the new config.
        configByCp.clear();
        applyConfig(pendingConfig);
        pendingConfig = null;
        if (AdManager.config.enabled) {
            Log.d("CheckFullScreen", "刷新全屏广告配置 使用新版配置处理全屏，新版配置 config: " + touchConfig);
            if (touchConfig != null) {
                Log.d("CheckFullScreen", "刷新全屏广告配置 使用新版配置处理全屏，新版配置 config: " + Util.Gson.toJson(touchConfig));
            }
        }
    }

    public int getLastClickTime() {
        return getTodayClickInfo().clickCount;
    }

    public int getTotalFullScreenLimit() {
        if (touchConfig == null) {
            return 0;
        }
        return touchConfig.configId;
    }

    public int getCacheInterval() {
        if (touchConfig == null) {
            return 0;
        }
        TouchConfig.TimeRangeConfig timeRangeConfig = getActiveTimeRange();
        // Outside every range, the top-level defaults apply. These were converted with the same
        // ×60 in applyConfig, so both paths share one unit.
        if (timeRangeConfig == null) {
            return touchConfig.defaultInterval;
        }
        return timeRangeConfig.cacheInterval;
    }

    public int getCurrentTime() {
        if (touchConfig == null) {
            return 0;
        }
        TouchConfig.TimeRangeConfig timeRangeConfig = getActiveTimeRange();
        if (timeRangeConfig == null) {
            return touchConfig.defaultCurrentTime;
        }
        return timeRangeConfig.currentTime;
    }

    public int getCacheTime() {
        if (touchConfig == null) {
            return 0;
        }
        TouchConfig.TimeRangeConfig timeRangeConfig = getActiveTimeRange();
        if (timeRangeConfig == null) {
            return touchConfig.defaultCacheTime;
        }
        return timeRangeConfig.cacheTime;
    }

    public int getSlideLimit() {
        if (touchConfig == null) {
            return 0;
        }
        return touchConfig.slideLimit;
    }

    public int getMaxClickCount() {
        if (touchConfig == null) {
            return 0;
        }
        return touchConfig.maxClickCount;
    }

    public int getDailyFullScreenCount() {
        return getTodayClickInfo().totalClicks;
    }

    public int getMinIntervalTime() {
        if (touchConfig == null) {
            return 0;
        }
        return touchConfig.minIntervalTime;
    }

    public int getClickCount(String cp, int clickMode) {
        AdClickConfig.ClickCounter clickCounter = getTodayClickInfo().getClickCounter(cp);
        if (AdManager.config.enabled) {
            Log.d("rectScreen", "获取配置次数 cp: " + cp + " clickMode：" + clickMode);
        }
        switch (clickMode) {
            case 1:
                if (AdManager.config.enabled) {
                    Log.d("rectScreen",
                            "广告cp: " + cp + " 插屏区域已经滑动次数:" + clickCounter.rectCount);
                }
                return clickCounter.rectCount;
            case 2:
                if (AdManager.config.enabled) {
                    Log.d("rectScreen",
                            "广告cp: " + cp + " 插屏全屏已经滑动次数:" + clickCounter.fullCount);
                }
                return clickCounter.fullCount;
            case 3:
                if (AdManager.config.enabled) {
                    Log.d("rectScreen",
                            "广告cp: " + cp + " banner已经滑动次数:" + clickCounter.bannerCount);
                }
                return clickCounter.bannerCount;
        }
        return 0;
    }

    public int getLastRectClickTime() {
        return getTodayClickInfo().maxClicks;
    }

    public TouchConfig.CpConfig getCpConfig(String cp) {
        if (TextUtils.isEmpty(cp)) {
            return null;
        }
        // A config fetched in the background is swapped in lazily, on the next cp lookup, rather
        // than in the network callback.
        applyPendingConfig();
        return configByCp.get(cp);
    }

    public int getCpLimit(String cp) {
        TouchConfig.CpConfig cpConfig = getCpConfig(cp);
        if (cpConfig == null || cpConfig.limitList == null || cpConfig.limitList.size() <= 0) {
            return 0;
        }
        for (TouchConfig.CpConfig.CpLimitConfig limitConfig : cpConfig.limitList) {
            // The first type-3 limit entry decides. A cp without one gets 0.
            if (limitConfig == null || limitConfig.type != 3) {
                continue;
            }
            return limitConfig.limit;
        }
        return 0;
    }

    public TouchConfig.TimeRangeConfig getActiveTimeRange() {
        if (touchConfig == null || touchConfig.timeRanges == null || touchConfig.timeRanges.size() == 0) {
            return null;
        }
        // Ranges are tried in list order, and the first one covering the current time wins. Ranges
        // missing a start or end are skipped.
        for (TouchConfig.TimeRangeConfig timeRangeConfig : touchConfig.timeRanges) {
            if (timeRangeConfig == null
                    || TextUtils.isEmpty(timeRangeConfig.startTime)
                    || TextUtils.isEmpty(timeRangeConfig.endTime)) {
                continue;
            }
            if (ConfigMatcher.isInTimeRange(timeRangeConfig.startTime, timeRangeConfig.endTime)) {
                return timeRangeConfig;
            }
        }
        return null;
    }

    private boolean checkPlaceLimit(String cp, String placeId, TouchConfig.CpConfig cpListDTO, AdClickConfig clickInfo) {
        if (cpListDTO == null || cpListDTO.placeList == null) {
            return true;
        }
        AdClickConfig.ClickCounter clickBean = clickInfo.getClickCounter(cp);
        if (clickBean == null) {
            return true;
        }
        Map<String, Integer> sourceCountMap = clickBean.getSourceCounts();
        if (sourceCountMap == null) {
            return true;
        }
        // A place with no recorded clicks is treated as unlimited.
        Integer fullScreenClickCount = sourceCountMap.get(placeId);
        if (fullScreenClickCount == null) {
            Log.d("CheckFullScreen",
                    " 厂商: " + cp + " 代码位：" + placeId + " 未获取到该代码位下的配置次数，认为不限制");
            return true;
        }
        // A listed place is allowed while its count is below its limit, so a limit of 3 permits
        // counts 0, 1 and 2.
        for (TouchConfig.PlaceConfig placeStrategy : cpListDTO.placeList) {
            if (TextUtils.equals(placeStrategy.placeId, placeId)) {
                Log.d("CheckFullScreen",
                        " 厂商: " + cp + " 代码位：" + placeId + " 配置次数：" + placeStrategy.limitCount + " 已点击次数：" + fullScreenClickCount);
                return fullScreenClickCount < placeStrategy.limitCount;
            }
        }
        return false;
    }


    /**
     * The app's home screen opened: today's clicks are read and the rules fetched.
     */
    public void onMainActivityCreated() {
        initClickInfo();
        if (touchConfig == null && !configLoading) {
            configLoading = true;
            failCount = 0;
            fetchConfig();
        }
    }

    /**
     * The network is one of those whose ads go first (GDT, TT, Baidu).
     */
    public boolean isPriorityNetwork(String cp) {
        return isCpExcluded(cp);
    }

    public boolean isCacheTimeReached() {
        return isCacheTimeReady();
    }
}
