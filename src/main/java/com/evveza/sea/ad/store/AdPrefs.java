/*
 * Gives the ad code one place to read and write its persisted state; every call goes through YYKv
 * in the namespace Keys.yyadKvIdKey. Each value has a getter/setter pair, and callers build
 * read-check-write sequences from them. Config beans are stored as Gson JSON, and an empty string
 * means "nothing saved". Dated counters compare their prefix against today's date on each read, so
 * a counter from an earlier day reads as zero without a reset step. Time gates store epoch
 * milliseconds and compare them with System.currentTimeMillis(); an increment is a separate read
 * then write, with no locking.
 */
package com.evveza.sea.ad.store;

import android.text.TextUtils;

import com.evveza.common.YYUtils;
import com.evveza.common.database.YYKv;
import com.evveza.common.util.Util;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.data.bean.AdContent2;
import com.evveza.sea.ad.click.AdClickConfig;
import com.evveza.sea.ad.reward.SiteAdRule;
import com.evveza.sea.ad.model.reward.DailyViewRecord;
import com.evveza.sea.ad.reader.bean.AdRewardConfig;
import com.evveza.sea.ad.reader.bean.AdRewardItem;
import com.evveza.sea.ad.reader.bean.FaultTolerantRecord;

import java.util.List;

/**
 * Ad-related flags, daily counters and cached configs, stored in YYKv under the "yyad_kv_id" space.
 * Daily counters are stored as "yyyy-MM-dd_count".
 */
public class AdPrefs {

    /**
     * Key names and one window constant; interface fields are implicitly public static final, so
     * every accessor below shares these exact strings.
     */
    public interface Keys {
        String appExitGdtAppCheckKey = "app_exit_gdt_app_check";
        String yyadKvIdKey = "yyad_kv_id";
        String readScreenSplashReqTimeKey = "key_read_screen_splash_req_time";
        String ttSplashReqCountKey = "key_tt_splash_req_count";
        String baiduStreamUserIdKey = "key_ad_baidu_stream_custom_user_id";
        String userAgentKey = "key_ad_user_agent";
        String migrationStep1Key = "migration_data_step_1";
        String migrationStep2Key = "migration_data_step_2";
        String splashAdPositionKey = "splash_ad_position_level0";
        /** 广告参数 SP 表 key 名 */
        String adParamsSpKey = "ad_params_sp";
        String loadSplashAdTimeKey = "load_splash_ad_time";
        String gdtPreloadTimeKey = "gdt_preload_time";
        String readRewardConfigKey = "read_reward_config";
        String ctlContentKey = "ctl_content";
        String jlBtnShowValue = "jl_btn_show";
        /**
         * Used as a whole key, trailing underscore included; its value is a dated count written by
         * putReadScreenFree.
         */
        String readScreenFreeKey = "read_screen_free_";
        String hookAutoStartKey = "hook_auto_start_activity";
        String readEndRecomdCfgKey = "read_end_recomd_cfg";
        String hotStartSplashTimeKey = "hot_start_splash_time";
        String firstBootTimeKey = "key_first_boot_time";
        String readPageScreenTipMeetTimeKey = "read_page_screen_tip_meet_time";
        String todayFirstScreenIsRectKey = "today_first_screen_is_rect";
        String mtLastRequestTimeKey = "key_mt_last_request_time"; // 上一次请求MT的时间
        String pddLastRequestTimeKey = "key_pdd_last_request_time"; // 上一次请求PDD的时间
        String pddAdSwitchKey = "key_ad_pdd_switch"; // 拼多多广告开关
        String readScreenSplashReqDateKey = "key_read_screen_splash_req_date";
        String ttPoolReqCountKey = "key_tt_pool_req_count";
        String ttReqDateKey = "key_tt_req_date";
        String readBannerFreeKey = "read_banner_free_";
        String screenTouchInfoKey = "screen_touch_info";

        String rewardVideoViewTimeKey = "reward_video_view_time";
        String screenFreeTimeKey = "screen_free_time";

        /**
         * Twelve hours in milliseconds, 12*60*60*1000 = 43,200,000; isGdtPreloadExpired treats a
         * preload recorded within this span as still fresh.
         */
        long gdtPreloadWindowMillis = 12 * 60 * 60 * 1000L;
        String faultTolerantRecordKey = "fault_tolerant_record";
        /**
         * Format pattern, not a key by itself; getRewardVideoViewRecord fills %d with the ad
         * position, so each position keeps its own record.
         */
        String rewardVideoViewTimesKey = "reward_video_view_times_%d";
        String welfareInsertAdShowTimeKey = "welfare_insert_ad_show_time";
        String bannerFreeTimeKey = "banner_free_time"; // 阅读页banner免广告
        String enterPopExposedCountKey = "key_enter_pop_exposed_count";
        String exitPopExposedCountKey = "key_exit_pop_exposed_count";
        String pullActAwardEndTimeKey = "key_pull_act_award_end_time";
    }

    /**
     * Empties the whole control string, so isJlButtonShown reads false afterwards.
     */
    public static void clearCtlContent() {
        YYKv.putStringValueWithID(Keys.yyadKvIdKey, Keys.ctlContentKey, "");
    }

    public static String getFirstBootTime() {
        return YYKv.getStringValueWithID(Keys.yyadKvIdKey, Keys.firstBootTimeKey, "");
    }

    public static void putFirstBootTime(String time) {
        YYKv.putStringValueWithID(Keys.yyadKvIdKey, Keys.firstBootTimeKey, time);
    }

    /**
     * Returns null when nothing is stored, so callers must handle a missing config rather than an
     * empty bean.
     */
    public static SiteAdRule getReadEndRecommendConfig() {
        String json = YYKv.getStringValueWithID(Keys.yyadKvIdKey, Keys.readEndRecomdCfgKey, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return Util.Gson.fromJson(json, SiteAdRule.class);
    }

    public static void putReadEndRecommendConfig(SiteAdRule adConfig) {
        YYKv.putStringValueWithID(Keys.yyadKvIdKey, Keys.readEndRecomdCfgKey, Util.Gson.toJson(adConfig));
    }

    /**
     * Reads with a null default; both a missing entry and the empty string written by
     * saveReadRewardConfig yield null, as does JSON that Gson turns into null.
     */
    public static List<AdRewardItem> getReadRewardConfigList() {
        String json = YYKv.getStringValueWithID(Keys.yyadKvIdKey, Keys.readRewardConfigKey, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        AdRewardConfig bean = Util.Gson.fromJson(json, AdRewardConfig.class);
        if (bean == null) {
            return null;
        }
        return bean.items;
    }

    public static void saveReadRewardConfig(AdRewardConfig adRewardConfig) {
        // A null config, null items or an empty list clears the entry to "", which
        // getReadRewardConfigList reads back as null; only a config with at least one item is
        // serialized.
        if (adRewardConfig == null || adRewardConfig.items == null || adRewardConfig.items.size() <= 0) {
            YYKv.putStringValueWithID(Keys.yyadKvIdKey, Keys.readRewardConfigKey, "");
            return;
        }
        YYKv.putStringValueWithID(Keys.yyadKvIdKey, Keys.readRewardConfigKey, Util.Gson.toJson(adRewardConfig));
    }

    public static boolean isJlButtonShown() {
        // A substring test, so the flag holds whenever the control string contains the marker
        // anywhere, not only when it equals it.
        return YYKv.getStringValueWithID(Keys.yyadKvIdKey, Keys.ctlContentKey, "").contains(Keys.jlBtnShowValue);
    }

    public static void enableJlButton() {
        // Overwrites the whole control string with the marker, dropping whatever else it held.
        YYKv.putStringValueWithID(Keys.yyadKvIdKey, Keys.ctlContentKey, Keys.jlBtnShowValue);
    }

    public static int getHookAutoStartActivity() {
        // While AdManager.AdLogConfig.disabled is set, this returns 0 whatever value is stored.
        if (AdManager.AdLogConfig.disabled) return 0;
        return YYKv.getIntValueWithID(Keys.yyadKvIdKey, Keys.hookAutoStartKey, 0);
    }

    public static void putHookAutoStartActivity(int hookAutoCfg) {
        YYKv.putIntValueWithID(Keys.yyadKvIdKey, Keys.hookAutoStartKey, hookAutoCfg);
    }

    public static void putUserAgent(String userAgent) {
        // Uses the encode/decode pair of YYKv rather than put/get, so this value must be read with
        // getUserAgent and its decode call, not a plain string getter.
        YYKv.encodeStringValueWithID(Keys.yyadKvIdKey, Keys.userAgentKey, userAgent);
    }

    public static String getUserAgent() {
        return YYKv.decodeStringValueWithID(Keys.yyadKvIdKey, Keys.userAgentKey, "");
    }

    /**
     * Keeps one record per day and reward time slot. A call starts a fresh record with count 1
     * when none is stored, the slot bounds differ, or the stored date is not today. Otherwise it
     * adds one to the count. Example with maxCount 3: the calls give counts 1, 2 and 3, and
     * reached becomes true on the third.
     */
    public static void recordFaultTolerantAd(AdRewardItem adBean) {
        if (adBean == null) {
            return;
        }
        try {
            String rewardStartTimeStr = adBean.startTime;
            String rewardEndTimeStr = adBean.endTime;
            FaultTolerantRecord record = getFaultTolerantRecord();
            String todayStr = YYUtils.getSimpleDate();
            // Any mismatch here starts a new record; null bounds on the stored record also force a
            // reset, since equals cannot be called on them.
            if (record == null || record.startTime == null || record.endTime == null || !record.startTime.equals(rewardStartTimeStr) || !record.endTime.equals(rewardEndTimeStr) || !todayStr.equals(record.date)) {
                //无日志记录或时间不同，重置投放次数为1
                record = new FaultTolerantRecord();
                record.date = todayStr;
                record.count = 1;
                record.startTime = rewardStartTimeStr;
                record.endTime = rewardEndTimeStr;
                record.adType = adBean.adType;
                // A new record always starts unreached, even when maxCount is 1; reached can only
                // become true on a later call in the else branch.
                record.reached = false;
                // limit is set only when a record is created, so later calls in the same slot keep
                // the first maxCount here even if adBean.maxCount changes.
                record.limit = adBean.maxCount;
            } else {
                //增加次数
                record.count += 1;
                // Compared against the current bean's maxCount, not the stored limit.
                record.reached = record.count >= adBean.maxCount;
                record.adType = adBean.adType;
            }
            YYKv.putStringValueWithID(Keys.yyadKvIdKey, Keys.faultTolerantRecordKey, Util.Gson.toJson(record));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zeroes only the count and keeps the date, bounds, limit and reached flag, then writes the
     * record back; when none of the conditions hold, nothing is written.
     */
    public static void clearFaultTolerantRecordIfStale() {
        try {
            FaultTolerantRecord record = getFaultTolerantRecord();
            if (record == null) {
                return;
            }
            String todayStr = YYUtils.getSimpleDate();
            boolean inTime = YYUtils.isInTime(record.startTime, record.endTime);
            // Example: limit 3 and count 2 inside today's slot counts as stale because 2 < 3, so
            // the count resets; a count at or above the limit, today, inside the slot, is kept.
            boolean isStale = !inTime ||  record.count<record.limit || !todayStr.equals(record.date);//不在时段内/未达上限/日期不是今天，则清零
            if (isStale) {
                record.count = 0;
                YYKv.putStringValueWithID(Keys.yyadKvIdKey, Keys.faultTolerantRecordKey, Util.Gson.toJson(record));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a missing entry and for a parse exception, which is caught and printed
     * here, so callers only need a null check.
     */
    public static FaultTolerantRecord getFaultTolerantRecord() {
        try {
            String recordJson = YYKv.getStringValueWithID(Keys.yyadKvIdKey, Keys.faultTolerantRecordKey, "");
            if (TextUtils.isEmpty(recordJson)) {
                return null;
            }
            return Util.Gson.fromJson(recordJson, FaultTolerantRecord.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the record only when all three hold: it is dated today, the current time is inside
     * its slot, and reached is true; otherwise null.
     */
    public static FaultTolerantRecord getValidFaultTolerantRecord() {
        FaultTolerantRecord record = getFaultTolerantRecord();
        if (record == null) {
            return null;
        }
        String todayStr = YYUtils.getSimpleDate();
        boolean inTime = YYUtils.isInTime(record.startTime, record.endTime);
        if (!todayStr.equals(record.date) || !inTime || !record.reached) {
            return null;
        }
        return record;
    }

    public static void putPddAdSwitch(Boolean isSwitch) {
        YYKv.putBoolValueWithID(Keys.yyadKvIdKey, Keys.pddAdSwitchKey, isSwitch);
    }

    public static boolean isPddAdSwitchOn() {
        // Defaults to true, so the switch counts as on until false has been stored.
        return YYKv.getBoolValueWithID(Keys.yyadKvIdKey, Keys.pddAdSwitchKey, true);
    }

    public static void markMigrationStep1() {
        YYKv.putBoolValueWithID(Keys.yyadKvIdKey, Keys.migrationStep1Key, true);
    }

    /**
     * The migration step flags default to false and are only ever set to true here; nothing in
     * this class clears them.
     */
    public static boolean isMigrationStep1Done() {
        return YYKv.getBoolValueWithID(Keys.yyadKvIdKey, Keys.migrationStep1Key, false);
    }

    public static void markMigrationStep2() {
        YYKv.putBoolValueWithID(Keys.yyadKvIdKey, Keys.migrationStep2Key, true);
    }

    public static boolean isMigrationStep2Done() {
        return YYKv.getBoolValueWithID(Keys.yyadKvIdKey, Keys.migrationStep2Key, false);
    }

    public static void putBaiduStreamUserId(String baiduStreamUserId) {
        YYKv.putStringValueWithID(Keys.yyadKvIdKey, Keys.baiduStreamUserIdKey, baiduStreamUserId);
    }

    public static void putSplashAdPosition(int position) {
        YYKv.putIntValueWithID(Keys.yyadKvIdKey, Keys.splashAdPositionKey, position);
    }

    public static String getBaiduStreamCustomUserId() {
        return YYKv.getStringValueWithID(Keys.yyadKvIdKey, Keys.baiduStreamUserIdKey, "");
    }

    public static int getSplashAdPosition() {
        return YYKv.getIntValueWithID(Keys.yyadKvIdKey, Keys.splashAdPositionKey, 0);
    }

    /**
     * Builds a key for the ad content by concatenating three of its fields.
     */
    public static String getAdContentKey(AdContent2 adContent) {
        // Plain string concatenation with no separator; Java turns a null field into the text
        // "null", and a null adContent throws NullPointerException.
        return adContent.cp + adContent.appKey + adContent.placeId;
    }

    /**
     * A null bean is ignored, so the previously stored info stays in place.
     */
    public static void putScreenTouchInfo(AdClickConfig bean) {
        if (bean != null) {
            YYKv.putStringValueWithID(Keys.yyadKvIdKey, Keys.screenTouchInfoKey, Util.Gson.toJson(bean));
        }
    }

    public static AdClickConfig getScreenTouchInfo() {
        String json = YYKv.getStringValueWithID(Keys.yyadKvIdKey, Keys.screenTouchInfoKey, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return Util.Gson.fromJson(json, AdClickConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like getScreenTouchInfo, but the bean is returned only when its sourceData equals today's
     * date from getSimpleDate; otherwise null.
     */
    public static AdClickConfig getTodayScreenTouchInfo() {
        String json = YYKv.getStringValueWithID(Keys.yyadKvIdKey, Keys.screenTouchInfoKey, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            AdClickConfig bean = Util.Gson.fromJson(json, AdClickConfig.class);
            String todayDate = YYUtils.getSimpleDate();
            if (bean == null || !todayDate.equals(bean.sourceData)) {
                return null;
            }
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads today's count and stores it plus one under today's date. A value left from an earlier
     * day reads as 0, so the first show of a day stores count 1.
     */
    public static void incrementWelfareInsertAdShowTime() {
        int times = getWelfareInsertAdShowCount();
        times += 1;
        String timeSr = YYUtils.getCurrDate("yyyy-MM-dd");
        YYKv.putStringValueWithID(Keys.yyadKvIdKey, Keys.welfareInsertAdShowTimeKey, timeSr + "_" + times);
    }

    /**
     * Example: maxCountPerDay 2 with a stored today count of 2 gives true; a stored value from
     * yesterday reads 0 and gives false.
     */
    public static boolean isWelfareInsertAdLimitReached(int maxCountPerDay) {
        int times = getWelfareInsertAdShowCount();
        return times >= maxCountPerDay;
    }

    private static int getWelfareInsertAdShowCount() {
        String dateStrPre = YYUtils.getCurrDate("yyyy-MM-dd") + "_";
        String dailyCount = YYKv.getStringValueWithID(Keys.yyadKvIdKey, Keys.welfareInsertAdShowTimeKey, "");
        // contains checks the date prefix, and substring then assumes that prefix starts at index
        // 0; the stored value today_5 yields "5", which parses to 5.
        if (!dailyCount.equals("") && dailyCount.contains(dateStrPre)) {
            return Integer.parseInt(dailyCount.substring(dateStrPre.length()));
        }
        return 0;
    }

    /**
     * Always returns a non-null record for today: a missing value, JSON that Gson turns into null,
     * or a record from another day all become a zeroed record dated today. The reset is only in
     * memory until incrementRewardVideoViewTimes writes it.
     */
    public static DailyViewRecord getRewardVideoViewRecord(int adPos) {
        String value = YYKv.getStringValueWithID(Keys.yyadKvIdKey, YYUtils.format(Keys.rewardVideoViewTimesKey, adPos), "");
        DailyViewRecord record;
        if (value != null && value.length() > 0) {
            record = Util.Gson.fromJson(value, DailyViewRecord.class);
            String todayDateStr = YYUtils.getSimpleDate();
            if (record == null) {
                record = new DailyViewRecord();
                record.setDate(todayDateStr);
                record.setViewTimes(0);
                record.setRewardCount(0);
            } else {
                if (!todayDateStr.equals(record.getDate())) {
                    record.setDate(todayDateStr);
                    record.setViewTimes(0);
                    record.setRewardCount(0);
                }
            }
        } else {
            record = new DailyViewRecord();
            record.setDate(YYUtils.getSimpleDate());
            record.setViewTimes(0);
            record.setRewardCount(0);
        }
        return record;
    }

    /**
     * Goes through getRewardVideoViewRecord, so a new day starts from 0. The stored record's
     * rewardCount is written back unchanged.
     */
    public static void incrementRewardVideoViewTimes(int adPos) {
        String countKey = YYUtils.format(Keys.rewardVideoViewTimesKey, adPos);
        DailyViewRecord record = getRewardVideoViewRecord(adPos);
        int times = record.getViewTimes();
        times += 1;
        record.setViewTimes(times);
        YYKv.putStringValueWithID(Keys.yyadKvIdKey, countKey, Util.Gson.toJson(record));
    }

    /**
     * Stored as a decimal string; an empty value means no time was recorded and reads as 0.
     */
    public static long getRewardVideoViewTime() {
        String value = YYKv.getStringValueWithID(Keys.yyadKvIdKey, Keys.rewardVideoViewTimeKey, "");
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        return Long.parseLong(value);
    }

    public static void putRewardVideoViewTime(long timeMill) {
        // Only moves the stored time forward; a value not later than the current one is ignored.
        if (timeMill > getRewardVideoViewTime()) {
            YYKv.putStringValueWithID(Keys.yyadKvIdKey, Keys.rewardVideoViewTimeKey, timeMill + "");
        }
    }

    /**
     * True only while the stored epoch millisecond value is strictly in the future; a missing key
     * reads as 0, which is always in the past.
     */
    public static boolean isKeyStillValid(String key) {
        long expiredTime = getLongValue(key);
        return expiredTime > System.currentTimeMillis();
    }

    private static long getLongValue(String key) {
        return YYKv.getLongValueWithID(Keys.yyadKvIdKey, key, 0L);
    }

    /**
     * Same forward-only rule as putRewardVideoViewTime, but stored as a long instead of a string.
     */
    public static void putLongIfLater(String key, long otherTime) {
        long currValue = getLongValue(key);
        if (otherTime > currValue) {
            YYKv.putLongValueWithID(Keys.yyadKvIdKey, key, otherTime);
        }
    }



    /**
     * The ad-free time an activity award granted ends at this instant; it also extends the
     * ad-free window.
     */
    public static void setPullActAwardEndTime(long endTime) {
        // Both writes are forward-only, so an earlier end time changes neither value; the second
        // write also raises the value that getRewardVideoViewTime reads.
        putLongIfLater(Keys.pullActAwardEndTimeKey, endTime);
        putRewardVideoViewTime(endTime);
    }

    public static long getPullActAwardEndTime() {
        return getLongValue(Keys.pullActAwardEndTimeKey);
    }

    public static void putHotStartSplashTime(int intervalSecond) {
        // Stored as a string although the value is an int; getHotStartSplashTime parses it back.
        YYKv.putStringValueWithID(Keys.yyadKvIdKey, Keys.hotStartSplashTimeKey, intervalSecond + "");
    }

    public static int getHotStartSplashTime() {
        try {
            // The default "0" and the catch both give 0, so a missing or non-numeric value reads
            // as zero.
            String str = YYKv.getStringValueWithID(Keys.yyadKvIdKey, Keys.hotStartSplashTimeKey, "0");
            return Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Saturates at 2: stored values go 0, 1, 2 and then stay at 2 on later calls. The only other
     * writer is putLoadSplashAdTime, which stores any value.
     */
    public static void incrementLoadSplashAdTime() {
        int times = YYKv.getIntValueWithID(Keys.yyadKvIdKey, Keys.loadSplashAdTimeKey, 0);
        if (times >= 2) {
            return;
        }
        times += 1;
        putLoadSplashAdTime(times);
    }

    public static void putLoadSplashAdTime(int loadSplashAdTime) {
        YYKv.putIntValueWithID(Keys.yyadKvIdKey, Keys.loadSplashAdTimeKey, loadSplashAdTime);
    }

    public static boolean isFirstSplashLoad() {
        // True only while the stored count is exactly 0, that is, before the first
        // incrementLoadSplashAdTime or after putLoadSplashAdTime(0).
        return YYKv.getIntValueWithID(Keys.yyadKvIdKey, Keys.loadSplashAdTimeKey, 0) == 0;
    }
    public static void recordGdtPreloadTime() {
        YYKv.putStringValueWithID(Keys.yyadKvIdKey, Keys.gdtPreloadTimeKey, System.currentTimeMillis()+"");
    }
    /**
     * Starts as expired, so a missing value or a parse exception (swallowed by the empty catch)
     * reports expired. Example: a preload 11 hours ago gives 39,600,000 ms elapsed, which is
     * within 43,200,000, so it is not expired.
     */
    public static boolean isGdtPreloadExpired(){
        boolean isExpired = true;
        try {
            String lastTimeStr = YYKv.getStringValueWithID(Keys.yyadKvIdKey, Keys.gdtPreloadTimeKey, "");
            if(TextUtils.isEmpty(lastTimeStr)){
                return true;
            }
            long lastTime = Long.parseLong(lastTimeStr);
            if((System.currentTimeMillis()-lastTime)<= Keys.gdtPreloadWindowMillis){
                isExpired = false;
            }
        }catch (Exception e){

        }
        return isExpired;
    }


    /**
     * Writes the same date_count format to the caller's key that getDailyCount parses;
     * putDailyCountRecord below performs the identical write.
     */
    public static void putDailyCount(String adKey, int clickTimes) {
        String dateStr = YYUtils.getCurrDate("yyyy-MM-dd");
        YYKv.putStringValueWithID(Keys.yyadKvIdKey, adKey, dateStr + "_" + clickTimes);
    }

    public static void putDailyCountRecord(String key, int clickTimes) {
        String dateStr = YYUtils.getCurrDate("yyyy-MM-dd");
        YYKv.putStringValueWithID(Keys.yyadKvIdKey, key, dateStr + "_" + clickTimes);
    }

    /**
     * Returns 0 when the key is missing or dated another day; the parse is not caught, so a
     * non-numeric suffix after today's prefix throws NumberFormatException.
     */
    public static int getDailyCount(String key) {
        String dateStrPre = YYUtils.getCurrDate("yyyy-MM-dd") + "_";
        String dailyCount = YYKv.getStringValueWithID(Keys.yyadKvIdKey, key, "");
        if (!dailyCount.equals("") && dailyCount.contains(dateStrPre)) {
            return Integer.parseInt(dailyCount.substring(dateStrPre.length()));
        }
        return 0;
    }

    public static void putSplashReqTime(int splashReqTime) {
        YYKv.putIntValueWithID(Keys.yyadKvIdKey, Keys.readScreenSplashReqTimeKey, splashReqTime);
    }

    public static int getSplashReqTime() {
        return YYKv.getIntValueWithID(Keys.yyadKvIdKey, Keys.readScreenSplashReqTimeKey, 0);
    }

    public static void putSplashReqDate(String date) {
        YYKv.putStringValueWithID(Keys.yyadKvIdKey, Keys.readScreenSplashReqDateKey, date);
    }

    public static String getSplashReqDate() {
        return YYKv.getStringValueWithID(Keys.yyadKvIdKey, Keys.readScreenSplashReqDateKey, "");
    }

    /**
     * Keeps one dated counter per adStyle, under the base key plus "_" plus the style number.
     */
    public static void putTtSplashReqCount(int adStyle, int count) {
        String currDate = YYUtils.getCurrDate("yyyy-MM-dd");
        YYKv.putStringValueWithID(Keys.yyadKvIdKey, Keys.ttSplashReqCountKey + "_" + adStyle, currDate + "_" + count);
    }

    public static int getTtSplashReqCount(int adStyle) {
        String dateStrPre = YYUtils.getCurrDate("yyyy-MM-dd") + "_";
        String splashReqCountStr = YYKv.getStringValueWithID(Keys.yyadKvIdKey, Keys.ttSplashReqCountKey + "_" + adStyle, "");
        // Unlike the other dated counters, a non-numeric count is caught here and today's counter
        // is rewritten to 0, so later reads parse cleanly.
        if (!"".equals(splashReqCountStr) && splashReqCountStr.contains(dateStrPre)) {
            splashReqCountStr = splashReqCountStr.substring(dateStrPre.length());
            try {
                return Integer.parseInt(splashReqCountStr);
            }catch (Exception e) {
                e.printStackTrace();
                putTtSplashReqCount(adStyle, 0);
            }
        }
        return 0;
    }

    /**
     * The stored value is the next allowed request time set by putMtLastRequestTime; a request is
     * due once the current time is strictly past it, and a missing value (0) is always due.
     */
    public static boolean isMtRequestDue() {
        long lastTime = getLongValue(Keys.mtLastRequestTimeKey);
        return  System.currentTimeMillis()>lastTime;
    }

    public static void putMtLastRequestTime(long nextRequestTime) {
        YYKv.putLongValueWithID(Keys.yyadKvIdKey, Keys.mtLastRequestTimeKey, nextRequestTime);
    }

    /**
     * Same rule as isMtRequestDue, using the separate key written by putPddLastRequestTime.
     */
    public static boolean isPddRequestDue() {
        long lastTime = getLongValue(Keys.pddLastRequestTimeKey);
        return  System.currentTimeMillis()>lastTime;
    }

    public static void putPddLastRequestTime(long nextRequestTime) {
        YYKv.putLongValueWithID(Keys.yyadKvIdKey, Keys.pddLastRequestTimeKey, nextRequestTime);
    }

    /**
     * Reads a key written outside this class, under the same namespace; a missing value gives 0.
     */
    public static float getMtPercent() {
        return YYKv.getFloatValueWithID(Keys.yyadKvIdKey, "key_ad_mt_percent", 0);
    }

    public static float getPddPercent() {
        return YYKv.getFloatValueWithID(Keys.yyadKvIdKey, "key_ad_pdd_percent", 0);
    }

    /**
     * Same date-prefix check as getDailyCount, written out as nested branches; a value from an
     * earlier day reads as 0.
     */
    public static int getReadScreenFreeCount() {
        String dateStrPre = YYUtils.getCurrDate("yyyy-MM-dd") + "_";
        String dailyCount = YYKv.getStringValueWithID(Keys.yyadKvIdKey, Keys.readScreenFreeKey, "");
        if (dailyCount.equals("")) {
            return 0;
        } else {
            if (!dailyCount.contains(dateStrPre)) {
                return 0;
            } else {
                return Integer.parseInt(dailyCount.substring(dateStrPre.length()));
            }
        }
    }

    public static void putReadScreenFree(int adCount) {
        String dateStr = YYUtils.getCurrDate("yyyy-MM-dd");
        YYKv.putStringValueWithID(Keys.yyadKvIdKey, Keys.readScreenFreeKey, dateStr + "_" + adCount);
    }

    /**
     * Same parsing as getReadScreenFreeCount, applied to the banner key.
     */
    public static int getReadBannerFreeCount() {
        String dateStrPre = YYUtils.getCurrDate("yyyy-MM-dd") + "_";
        String dailyCount = YYKv.getStringValueWithID(Keys.yyadKvIdKey, Keys.readBannerFreeKey, "");
        if (dailyCount.equals("")) {
            return 0;
        } else {
            if (!dailyCount.contains(dateStrPre)) {
                return 0;
            } else {
                return Integer.parseInt(dailyCount.substring(dateStrPre.length()));
            }
        }
    }

    public static void putReadBannerFreeCount(int adCount) {
        String dateStr = YYUtils.getCurrDate("yyyy-MM-dd");
        YYKv.putStringValueWithID(Keys.yyadKvIdKey, Keys.readBannerFreeKey, dateStr + "_" + adCount);
    }

    public static void recordAppExitGdtCheck() {
        YYKv.putStringValueWithID(Keys.yyadKvIdKey, Keys.appExitGdtAppCheckKey, YYUtils.getSimpleDate());
    }

    /**
     * Only the part before the first comma is compared with today's date; recordAppExitGdtCheck
     * stores just the date, so that part is the whole value. A missing value splits to a single
     * empty string, which differs from today, so the check is due. An exception returns false.
     */
    public static boolean isAppExitGdtCheckDue() {
        try {
            String todayStr = YYUtils.getSimpleDate();
            String last = YYKv.getStringValueWithID(Keys.yyadKvIdKey, Keys.appExitGdtAppCheckKey, "");
            String[] split = last.split(",");
            return !split[0].equals(todayStr);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isReadPageScreenTipToday() {
        String todayStr = YYUtils.getSimpleDate();
        String last = YYKv.getStringValueWithID(Keys.yyadKvIdKey, Keys.readPageScreenTipMeetTimeKey, "");
        // An empty date string from getSimpleDate returns false, so two empty strings never count
        // as a match.
        if(TextUtils.isEmpty(todayStr)) return false;
        if(todayStr.equals(last)){
            return true;
        }
        return false;
    }

    public static void recordReadPageScreenTipTime() {
        String todayStr = YYUtils.getSimpleDate();
        YYKv.putStringValueWithID(Keys.yyadKvIdKey, Keys.readPageScreenTipMeetTimeKey, todayStr);
    }

    public static boolean isTodayFirstScreenRect() {
        String todayStr = YYUtils.getSimpleDate();
        String last = YYKv.getStringValueWithID(Keys.yyadKvIdKey, Keys.todayFirstScreenIsRectKey, "");
        // Same empty-date guard as isReadPageScreenTipToday.
        if (TextUtils.isEmpty(todayStr)) return false;
        return todayStr.equals(last);
    }

    public static void recordTodayFirstScreenRect() {
        String todayStr = YYUtils.getSimpleDate();
        YYKv.putStringValueWithID(Keys.yyadKvIdKey, Keys.todayFirstScreenIsRectKey, todayStr);
    }

    /**
     * The key is the md5 of unionKey, read through the decode call, and the value is date_count.
     * Skipping currDate.length() + 1 characters steps past the underscore. Example: today_3 yields
     * 3; a value from another day yields 0.
     */
    public static int getValidCountByMd5(String unionKey) {
        String key2 = YYUtils.md5(unionKey);
        String currDate = YYUtils.getCurrDate("yyyy-MM-dd");
        String validCountStr = YYKv.decodeStringValueWithID(Keys.yyadKvIdKey, key2, "");
        if(validCountStr.startsWith(currDate)){
            String substring = validCountStr.substring(currDate.length() + 1);
            int validCount = Integer.parseInt(substring);
            return validCount;
        }else{
            return 0;
        }
    }

    public static void putValidRecordCount(String unionKey, int validCount) {
        String key2 = YYUtils.md5(unionKey);
        String timeSr = YYUtils.getCurrDate("yyyy-MM-dd");
        // Stores one more than the value passed: putValidRecordCount(key, 2) writes today_3, so
        // passing the current count records one more.
        String vCount = timeSr + "_" + (validCount + 1);
        YYKv.encodeStringValueWithID(Keys.yyadKvIdKey, key2, vCount);
    }

    public static int getValidCount(String unionKey) {
        // The "Valid" prefix keeps this counter apart from the one under the bare md5 key used by
        // getValidCountByMd5, even for the same unionKey.
        String key2 = "Valid" + YYUtils.md5(unionKey);
        String currDate = YYUtils.getCurrDate("yyyy-MM-dd");
        String validCountStr = YYKv.decodeStringValueWithID(Keys.yyadKvIdKey, key2, "");
        if(validCountStr.startsWith(currDate)){
            String substring = validCountStr.substring(currDate.length() + 1);
            int validCount = Integer.parseInt(substring);
            return validCount;
        }else{
            return 0;
        }
    }

    public static void putValidCount(String unionKey, int validCount) {
        String key2 = "Valid" + YYUtils.md5(unionKey);
        String timeSr = YYUtils.getCurrDate("yyyy-MM-dd");
        // Same increment-by-one write as putValidRecordCount, under the prefixed key that
        // getValidCount reads.
        String vCount = timeSr + "_" + (validCount + 1);
        YYKv.encodeStringValueWithID(Keys.yyadKvIdKey, key2, vCount);
    }

}
