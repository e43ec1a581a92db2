/*
 * Stores the app's persistent flags, session details, reading statistics, TTS settings and ad
 * state as key-value entries, mostly through DensityUtil2 accessors and in places through
 * DefaultKV or UserInfoStore. The class is used only through static fields and methods; most
 * methods are a get/save pair around one key, with bean values kept as JSON text. Many values
 * carry the current date, as "<date>,<n>" or "<date>_<n>", so readers treat an entry from another
 * day as empty and counters restart each day, and several keys append a user id, book id or tid.
 * The VIP info, the top-banner list, the reward-download list and the speech flag also live in
 * static memory, loaded lazily or held only for the process. saveUserLogin is the one method that
 * goes on to trigger network requests, reporting and an EventBus post.
 */
package com.evveza.adreader.cache;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.active.ActivePagingData;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.bean.book.DownLoadBooks;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.bean.newUserRaffle.ReadRecord;
import com.evveza.adreader.bean.read.SuperUnlockCfg;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.bean.shelf.RecommendRecord;
import com.evveza.adreader.bean.task.ReadTimerCoins;
import com.evveza.adreader.model.UserVipInfo;
import com.evveza.adreader.service.api.AppApi;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.manager.report.LoginBiReporter;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.ui.read.readPage.timer.ReadTimeManager;
import com.evveza.adreader.util.AdUtils;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.util.Gender;
import com.evveza.adreader.util.config.AppConfigManager;
import com.evveza.adreader.util.config.ConfigManager;
import com.evveza.adreader.util.config.RecommendBookState;
import com.evveza.adreader.util.config.TtsVoiceManager;
import com.evveza.common.YYUtils;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.eventbus.AccountSwitchEvent;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;
import com.evveza.data.mode.ReadModeManager;
import com.evveza.data.store.UserInfoStore;
import com.evveza.data.ee.UserSaveInfo;
import com.evveza.sea.ad.reader.bean.ChapterAdsConfig;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 应用配置缓存服务类，管理App全局设置和数据的缓存存储
 */
public class AppSettingsCache {
    // 存储键名常量
    public static final String firstStartKey = "app_first_start";
    
    // 应用状态相关键
    private static final String putOpenMainKey = "app_put_open_main";
    /**
     * The open-main, open-read, open-splash and chose-sex keys each come as a triple: a boolean
     * flag that only ever gets set to true, plus a tid string and a data string saved by separate
     * setters. The three strings are independent entries, so setting one of them never touches the
     * other two.
     */
    private static final String putOpenReadKey = "app_put_open_read";
    private static final String putOpenSplashKey = "app_put_open_splash";
    private static final String choseSexKey = "app_chose_sex";
    
    // Tid键
    private static final String putOpenMainTidKey = "app_put_open_main_tid";
    private static final String putOpenReadTidKey = "app_put_open_read_tid";
    private static final String putOpenSplashTidKey = "app_put_open_splash_tid";
    private static final String choseSexTidKey = "app_chose_sex_tid";
    
    // Data键
    private static final String putOpenMainDataKey = "app_put_open_main_data";
    private static final String putOpenReadDataKey = "app_put_open_read_data";
    private static final String putOpenSplashDataKey = "app_put_open_splash_data";
    private static final String choseSexDataKey = "app_chose_sex_data";
    
    // 默认开书相关键
    private static final String beforeDefaultOpenBookKey = "app_before_default_open_book";
    private static final String beforeDefaultOpenBookTidKey = "app_before_default_open_book_tid";
    private static final String beforeDefaultOpenBookDataKey = "app_before_default_open_book_data";
    private static final String defaultOpenBookResultKey = "app_default_open_book_result";
    private static final String defaultOpenBookResultTidKey = "app_default_open_book_result_tid";
    private static final String defaultOpenBookResultDataKey = "app_default_open_book_result_data";
    
    // 其他常用键
    private static final String tokenKey = "token_name";
    private static final String userIdKey = "userid_name";
    public static final String sexTypeKey = "sex_type_name";
    private static final String readSettingKey = "read_setting_name";
    private static final String upgradeVersionKey = "upgrade_version";
    public static final String deviceIdKey = "device_id";
    private static final String permissionsCountKey = "ermissions_count";
    private static final String deviceActivateKey = "device_activate";
    private static final String userBindInfoKey = "user_bind_info";
    private static final String recommendBooksKey = "recommend_books";
    private static final String cloudyBooksNeedReportKey = "cloudy_books_need_report";
    private static final String userVipInfoKey = "user_vip_info";
    private static final String ttsRewardVideoViewTimeKey = "tts_reward_video_view_time";
    private static final String ttsRewardSetViewTimeKey = "tts_reward_set_view_time";
    private static final String ttsBookIdKey = "tts_book_id";
    private static final String ttsConfigKey = "tts_config";
    private static final String ttsShowFloatViewKey = "tts_show_float_view";
    private static final String ttsVoiceNameKey = "tts_voice_name";
    private static final String ttsBdVoiceNameKey = "tts_bd_voice_name";
    private static final String ttsSpeedKey = "tts_speed";
    private static final String ttsCpKey = "tts_cp";
    private static final String ttsBfSpeedKey = "tts_bf_speed";
    private static final String ttsRewardVideoCountKey = "tts_reward_video_count";
    private static final String ttsToneNameKey = "tts_tone_name";
    // 带前缀的键
    private static final String immBiComPrefix = "app_imm_bi_com_";
    /**
     * These prefixes are not keys themselves; each Imm Bi method appends the caller's tid to one
     * of them, so every tid gets its own flag, tid and data entries in the store.
     */
    private static final String immBiComTidPrefix = "app_imm_bi_com_tid_";
    private static final String immBiComDataPrefix = "app_imm_bi_com_data_";
    
    // 用户VIP信息缓存
    private static UserVipInfo cachedUserVipInfo;

    /**
     * The token is read from the stored user info when there is one; the DefaultKV entry under
     * tokenKey is consulted only when UserInfoStore has no user, and a null result from it is
     * turned into "" so callers never get null from this branch.
     */
    public static String getToken() {
        UserSaveInfo saveInfo = UserInfoStore.getUserInfo();
        if (saveInfo == null) {
            // This fallback reads DefaultKV directly, while saveUserLogin clears the same key name
            // through DensityUtil2.remove.
            String token = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue(tokenKey, "");
            return token != null ? token : "";
        }
        return saveInfo.getToken();
    }

    /**
     * Same lookup order as getToken: the stored user info wins, and only without it does the
     * method fall back to DefaultKV under userIdKey with "" as the default. Many methods below
     * build per-user keys from this value, so its result decides which user's entries they read
     * and write.
     */
    public static String getUserId() {
        UserSaveInfo saveInfo = UserInfoStore.getUserInfo();
        if (saveInfo == null) {
            return DefaultKV.getInstance(EvveZaApplication.getContext()).getValue(userIdKey, "");
        }
        return saveInfo.userId;
    }

    /**
     * Runs only for a non-null login with a non-empty userId; otherwise the call does nothing. The
     * synchronized block makes the old-id read and the save one step against other callers of this
     * method, while the reporting and the app-info request run after it without the lock.
     */
    public static void saveUserLogin(UserSaveInfo userLogin, int biCode) {
        if (userLogin != null && !TextUtils.isEmpty(userLogin.userId)) {
            synchronized (AppSettingsCache.class) {
                // The previous id must be captured before saveUserInfo replaces it; the comparison
                // passed to reLoadBookShelfBooks depends on it.
                String oldUserId = getUserId();
                UserInfoStore.saveUserInfo(userLogin);
                // After the user info is saved, the older standalone userid and token entries are
                // removed, so getUserId and getToken depend on UserInfoStore from here on.
                DensityUtil2.remove(userIdKey);
                DensityUtil2.remove(tokenKey);
                // getUserId is read again after the save; if it comes back empty, the method
                // returns here, so neither the bookshelf reload nor the login reports nor the
                // app-info refresh runs.
                if (TextUtils.isEmpty(getUserId())) {
                    return;
                }
                // The boolean is true only when the new userId equals the one held before this
                // login, for example a re-login as "u1" after "u1", and false on a switch from
                // "u1" to "u2" or from no user.
                CloudyBookShelfApi.reLoadBookShelfBooks(EvveZaApplication.getContext(), !TextUtils.isEmpty(userLogin.userId) && userLogin.userId.equals(oldUserId));
            }
            // Both login reports use the source, channel and trace held by ConfigManager at this
            // moment, together with the caller's biCode for the first one.
            LoginBiReporter.reportLogin(EvveZaApplication.getContext(), ConfigManager.getInstance().getLoginSource(), ConfigManager.getInstance().getLoginChannel(), ConfigManager.getInstance().getLoginTrace(), biCode);
            LoginBiReporter.reportLoginInfo(EvveZaApplication.getContext(), ConfigManager.getInstance().getLoginSource(), ConfigManager.getInstance().getLoginChannel(), ConfigManager.getInstance().getLoginTrace());
            try {
                // This second check repeats the one inside the lock because the lock has been
                // released and the reports above have run in between.
                if (TextUtils.isEmpty(getUserId())) {
                    return;
                }
                // Clears the in-memory read seconds kept by ReadTimeManager, so getReadMinutes
                // counts no time from before this login.
                ReadTimeManager.getInstance().setReadSeconds(0);
                ReadConfig.getInstance().refresh();
                // The app-info request is asynchronous; the listener runs later, and any exception
                // thrown while starting the request is caught and printed by the surrounding try.
                AppApi.instance().getAppInfo(EvveZaApplication.getContext(), new ApiListener() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        // Only code 0 with data that parses into an AppBasicInfo updates
                        // AppConfigManager and posts AccountSwitchEvent; any other code, a parse
                        // result of null, or onFailure leaves the previous app info in place and
                        // posts nothing.
                        if (response.getCode() == 0) {
                            AppBasicInfo response_appInfo = (AppBasicInfo) DensityUtil2.parseData(response.getData(), AppBasicInfo.class);
                            if (response_appInfo != null) {
                                try {
                                    AppConfigManager.getInstance().setAppBasicInfo(response_appInfo);
                                    EventBus.getDefault().post(new AccountSwitchEvent());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailure(int i, String msg) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 清除指定键对应的持久化存储
     * @param key 要删除的键名
     */
    public static void removeKey(String key) {
        // Goes straight to DefaultKV with the application context, so it affects entries written
        // through DefaultKV, such as the sex type and the legacy token and user id.
        DefaultKV.getInstance(EvveZaApplication.getContext()).remove(key);
    }

    /**
     * 判断指定上下文的存储中是否包含该键
     * @param context 上下文
     * @param key 键名
     */
    public static boolean hasKey(Context context, String key) {
        // Unlike containsKey below, this checks the DefaultKV instance obtained for the caller's
        // context; getSexType uses it with the context it loaded the user info from.
        return DefaultKV.getInstance(context).contains(key);
    }

    /**
     * 判断存储中是否包含该键
     * @param key 键名
     */
    public static boolean containsKey(String key) {
        return DefaultKV.getInstance(EvveZaApplication.getContext()).contains(key);
    }

    /**
     * 获取设备是否已激活
     * @return 是否激活过
     */
    public static boolean isDeviceActivated() {
        // Any stored value under deviceActivateKey counts as activated; markDeviceActivated writes
        // "1", but only the key's presence is checked, not the value.
        return DensityUtil2.getString(deviceActivateKey, null) != null;
    }

    /**
     * 标记设备已激活
     */
    public static void markDeviceActivated() {
        DensityUtil2.putString(deviceActivateKey, "1");
    }

    public static String getDeviceId() {
        String key = deviceIdKey;
        // Returns "" rather than null when no device id has been saved yet.
        return DensityUtil2.getString(key, "");
    }
    
    /**
     * 将设备ID保存到缓存中
     * @param deviceId 设备唯一标识符
     */
    public static void saveDeviceId(String deviceId) {
        DensityUtil2.putString(deviceIdKey, deviceId);
    }

    /**
     * 从持久化存储获取用户是否绑定标识
     * @return 是否绑定的标志
     */
    public static boolean isUserBound() {
        UserSaveInfo saveInfo = UserInfoStore.getUserInfo();
        // Bound means the stored user info exists and bindState equals exactly 1; any other value,
        // or no user info, returns false.
        return saveInfo != null && saveInfo.bindState == 1;
    }
    
    /**
     * 保存绑定状态变更
     * @param bindState 用户绑定状态
     */
    public static void saveBindStatus(int bindState) {
        UserSaveInfo saveInfo = UserInfoStore.getUserInfo();
        // With no stored user info there is nothing to attach the state to, so the given bindState
        // is dropped and not saved anywhere.
        if (saveInfo == null) {
            return;
        }
        saveInfo.bindState = bindState;
        UserInfoStore.saveUserInfo(saveInfo);
    }

    /**
     * 当前用户是否已登录
     */
    public static boolean isUserLogin() {
        UserSaveInfo saveInfo = UserInfoStore.getUserInfo();
        if (saveInfo != null) {
            // With no stored user info the answer is false; otherwise it is whatever isLogin on
            // the stored info reports.
            return saveInfo.isLogin();
        }
        return false;
    }

    /**
     * The flag defaults to false until markChoseSex has run, and no method here sets it back to
     * false.
     */
    public static boolean isChoseSex() {
        String key = choseSexKey;
        return DensityUtil2.getBoolean(key, false);
    }
    
    /**
     * 标记用户已完成性别选择
     */
    public static void markChoseSex() {
        DensityUtil2.putBoolean(choseSexKey, true);
    }

    public static String getChoseSexTid() {
        String key = choseSexTidKey;
        return DensityUtil2.getString(key, "");
    }
    
    /**
     * 保存性别选择对应的 tid
     * @param choseSexTid tid
     */
    public static void setChoseSexTid(String choseSexTid) {
        DensityUtil2.putString(choseSexTidKey, choseSexTid);
    }

    public static String getChoseSexData() {
        String key = choseSexDataKey;
        return DensityUtil2.getString(key, "");
    }
    
    /**
     * 保存性别选择对应的数据
     * @param choseSexData 数据
     */
    public static void setChoseSexData(String choseSexData) {
        DensityUtil2.putString(choseSexDataKey, choseSexData);
    }

    public static String getPutOpenReadTid() {
        String key = putOpenReadTidKey;
        return DensityUtil2.getString(key, "");
    }
    
    /**
     * 保存打开阅读页对应的 tid
     * @param putOpenReadTid tid
     */
    public static void setPutOpenReadTid(String putOpenReadTid) {
        DensityUtil2.putString(putOpenReadTidKey, putOpenReadTid);
    }

    public static String getPutOpenReadData() {
        String key = putOpenReadDataKey;
        return DensityUtil2.getString(key, "");
    }
    
    /**
     * 保存打开阅读页对应的数据
     * @param putOpenReadData 数据
     */
    public static void setPutOpenReadData(String putOpenReadData) {
        DensityUtil2.putString(putOpenReadDataKey, putOpenReadData);
    }

    /**
     * The open-read flag, like the open-main and open-splash flags below, is write-once: mark sets
     * it to true and nothing in this class clears it.
     */
    public static boolean isPutOpenRead() {
        String key = putOpenReadKey;
        return DensityUtil2.getBoolean(key, false);
    }
    
    /**
     * 标记已打开阅读页
     */
    public static void markPutOpenRead() {
        DensityUtil2.putBoolean(putOpenReadKey, true);
    }

    public static String getPutOpenMainTid() {
        String key = putOpenMainTidKey;
        return DensityUtil2.getString(key, "");
    }
    
    /**
     * 保存打开主页对应的 tid
     * @param putOpenMainTid tid
     */
    public static void setPutOpenMainTid(String putOpenMainTid) {
        DensityUtil2.putString(putOpenMainTidKey, putOpenMainTid);
    }

    public static String getPutOpenMainData() {
        String key = putOpenMainDataKey;
        return DensityUtil2.getString(key, "");
    }
    
    /**
     * 保存打开主页对应的数据
     * @param putOpenMainData 数据
     */
    public static void setPutOpenMainData(String putOpenMainData) {
        DensityUtil2.putString(putOpenMainDataKey, putOpenMainData);
    }

    public static boolean isPutOpenMain() {
        String key = putOpenMainKey;
        return DensityUtil2.getBoolean(key, false);
    }
    
    /**
     * 标记已打开主页
     */
    public static void markPutOpenMain() {
        DensityUtil2.putBoolean(putOpenMainKey, true);
    }

    public static boolean isPutOpenSplash() {
        String key = putOpenSplashKey;
        return DensityUtil2.getBoolean(key, false);
    }
    
    /**
     * 标记已打开开屏页
     */
    public static void markPutOpenSplash() {
        DensityUtil2.putBoolean(putOpenSplashKey, true);
    }

    public static String getPutOpenSplashTid() {
        String key = putOpenSplashTidKey;
        return DensityUtil2.getString(key, "");
    }
    
    /**
     * 保存打开开屏页对应的 tid
     * @param putOpenSplashTid tid
     */
    public static void setPutOpenSplashTid(String putOpenSplashTid) {
        DensityUtil2.putString(putOpenSplashTidKey, putOpenSplashTid);
    }

    public static String getPutOpenSplashData() {
        String key = putOpenSplashDataKey;
        return DensityUtil2.getString(key, "");
    }
    
    /**
     * 保存打开开屏页对应的数据
     * @param putOpenSplashData 数据
     */
    public static void setPutOpenSplashData(String putOpenSplashData) {
        DensityUtil2.putString(putOpenSplashDataKey, putOpenSplashData);
    }

    /**
     * The default-open-book pair works the same way: each of the two stages has a one-way flag
     * plus its own tid and data strings, all defaulting to false or "".
     */
    public static boolean isBeforeDefaultOpenBook() {
        String key = beforeDefaultOpenBookKey;
        return DensityUtil2.getBoolean(key, false);
    }
    
    /**
     * 标记默认开书之前的状态
     */
    public static void markBeforeDefaultOpenBook() {
        DensityUtil2.putBoolean(beforeDefaultOpenBookKey, true);
    }

    public static String getBeforeOpenBookTid() {
        String key = beforeDefaultOpenBookTidKey;
        return DensityUtil2.getString(key, "");
    }
    
    /**
     * 保存默认开书之前对应的 tid
     * @param beforeOpenBookTid tid
     */
    public static void setBeforeOpenBookTid(String beforeOpenBookTid) {
        DensityUtil2.putString(beforeDefaultOpenBookTidKey, beforeOpenBookTid);
    }

    public static String getBeforeOpenBookData() {
        String key = beforeDefaultOpenBookDataKey;
        return DensityUtil2.getString(key, "");
    }
    
    /**
     * 保存默认开书之前对应的数据
     * @param beforeOpenBookData 数据
     */
    public static void setBeforeOpenBookData(String beforeOpenBookData) {
        DensityUtil2.putString(beforeDefaultOpenBookDataKey, beforeOpenBookData);
    }

    public static boolean isDefaultOpenBookResult() {
        String key = defaultOpenBookResultKey;
        return DensityUtil2.getBoolean(key, false);
    }
    
    /**
     * 标记默认开书结果
     */
    public static void markDefaultOpenBookResult() {
        DensityUtil2.putBoolean(defaultOpenBookResultKey, true);
    }

    public static String getDefaultOpenBookResultTid() {
        String key = defaultOpenBookResultTidKey;
        return DensityUtil2.getString(key, "");
    }
    
    /**
     * 保存默认开书结果对应的 tid
     * @param defaultOpenBookResultTid tid
     */
    public static void setDefaultOpenBookResultTid(String defaultOpenBookResultTid) {
        DensityUtil2.putString(defaultOpenBookResultTidKey, defaultOpenBookResultTid);
    }

    public static String getDefaultOpenBookResultData() {
        String key = defaultOpenBookResultDataKey;
        return DensityUtil2.getString(key, "");
    }
    
    /**
     * 保存默认开书结果对应的数据
     * @param defaultOpenBookResultData 数据
     */
    public static void setDefaultOpenBookResultData(String defaultOpenBookResultData) {
        DensityUtil2.putString(defaultOpenBookResultDataKey, defaultOpenBookResultData);
    }

    /**
     * The teen day is stored as a plain string and the teen number as an int, under separate keys
     * with no link checked between them here.
     */
    public static String getTeenDay() {
        String key = "app_teen_day";
        return DensityUtil2.getString(key, "");
    }
    
    /**
     * 保存青少年日期
     * @param teenDay 青少年日期
     */
    public static void saveTeenDay(String teenDay) {
        DensityUtil2.putString("app_teen_day", teenDay);
    }

    public static int getTeenNum() {
        String key = "app_teen_num";
        // A missing entry reads as 0.
        int num = DensityUtil2.getInt(key, 0);
        return num;
    }
    
    /**
     * 保存青少年数量
     * @param teenNum 青少年数量
     */
    public static void saveTeenNum(int teenNum) {
        DensityUtil2.putInt("app_teen_num", teenNum);
    }

    public static SuperUnlockCfg getSuperUnlockCfg() {
        String key = "super_unlock_cfg";
        String cfg = DensityUtil2.getString(key, "");
        // Both a missing entry and "" mean no config; saveSuperUnlockCfg(null) writes "", so a
        // later read returns null.
        if (TextUtils.isEmpty(cfg)) {
            return null;
        } else {
            return (SuperUnlockCfg) DensityUtil2.fromJson(cfg, SuperUnlockCfg.class);
        }
    }

    /**
     * 获取性别标签：未知 / 男 / 女
     */
    public static String  getSexLabel(){
        // Starts from the unknown label and only changes it when a known value is found, so every
        // path ends with one of the three labels.
        String label = "未知";

        UserSaveInfo userSaveInfo = UserInfoStore.getUserInfo();

        if (userSaveInfo ==null) {
            String key = sexTypeKey;
            // Without user info, the label comes from the DefaultKV sex-type string: "girl" maps
            // to the female label, "boy" to the male one, and any other string or a missing key
            // keeps the unknown label.
            if (containsKey(key)) {
                String sexType = DensityUtil2.getString(key, "");
                if ("girl".equals(sexType)){
                    label = "女";
                }else if ("boy".equals(sexType)){
                    label = "男";
                }
            }
        } else {
            // The stored user's numeric sex is mapped as 0 to unknown, 1 to female, and every
            // other value, such as 2 or -1, to male.
            int sexType = userSaveInfo.sex;
            if (sexType == 0) {
                label = "未知";
            } else if (sexType == 1) {
                label = "女";
            } else {
                label = "男";
            }

        }

        return label;
    }

    /**
     * 获取女性的性别名称
     */
    public static String getGirlSexType() {
        return Gender.GIRL.getName();
    }

    /**
     * 获取性别类型名称，未找到时返回 null
     * @param context 上下文
     */
    public static String getSexType(Context context) {
        // Loads the user info with the given context instead of using UserInfoStore.getUserInfo.
        // Without user info, a stored sex-type string is returned as written, and null is returned
        // only when no such key exists, which lets callers tell "never chosen" apart from
        // "unknown".
        UserSaveInfo userSaveInfo = UserInfoStore.loadUserInfo(context);
        if (userSaveInfo == null) {
            if (hasKey(context, sexTypeKey)) {
                return DefaultKV.getInstance(context).getValue(sexTypeKey, "");
            }
            return null;
        }
        int sexType = userSaveInfo.sex;
        if (sexType == 0) {
            // With user info, the same numeric mapping as getSexLabel applies: 0 gives the
            // Gender.UNKNOWN name, 1 the Gender.GIRL name, and anything else the Gender.BOY name.
            return Gender.UNKNOWN.getName();
        }
        if (sexType == 1) {
            return Gender.GIRL.getName();
        }
        return Gender.BOY.getName();
    }

    /**
     * 保存性别类型
     * @param sexType 性别类型
     */
    public static void saveSexType(String sexType) {
        // Written to DefaultKV, the store that getSexLabel and getSexType read only when no user
        // info is stored; once user info exists, its numeric sex takes precedence over this
        // string.
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue(sexTypeKey, sexType);
    }


    /**
     * 保存超级解锁配置
     * @param superUnlockCfg 超级解锁配置对象
     */
    public static void saveSuperUnlockCfg(SuperUnlockCfg superUnlockCfg) {
        // A null config is stored as "", which getSuperUnlockCfg turns back into null.
        DensityUtil2.putString("super_unlock_cfg", superUnlockCfg == null ? "" : DensityUtil2.toJson(superUnlockCfg));
    }

    /**
     * 获取阅读设置
     */
    public static ReadSettingInfo getReadSetting() {
        // Returns null when nothing has been saved; otherwise the stored JSON is converted back
        // into a ReadSettingInfo by DensityUtil2.fromJson.
        String json = DensityUtil2.getString(readSettingKey, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return (ReadSettingInfo) DensityUtil2.fromJson(json, ReadSettingInfo.class);
    }

    /**
     * 保存阅读设置
     * @param readSettingInfo 阅读设置
     */
    public static void saveReadSetting(ReadSettingInfo readSettingInfo) {
        DensityUtil2.putString(readSettingKey, DensityUtil2.toJson(readSettingInfo));
    }

    public static int getRecordPageNum() {
        // 0 both when no activation data exists and when the stored JSON fails to parse, since
        // getActivateData returns null in either case.
        ActivePagingData data = getActivateData();
        if (data == null) {
            return 0;
        }
        return data.recordPageNum;
    }

    public static ActivePagingData getActivateData() {
        String key = "activate_data";
        try {
            String dataJson = DensityUtil2.getString(key, "");
            if (!TextUtils.isEmpty(dataJson)) {
                // Parse errors are caught and printed, and the method then falls through to return
                // null, the same result as a missing entry.
                ActivePagingData data = (ActivePagingData) Util.Gson.fromJson(dataJson, ActivePagingData.class);
                return data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 保存激活数据
     * @param isActivated 是否已上报
     * @param pageNum 记录的页面数量
     */
    public static void saveActivateData(boolean isActivated, int pageNum) {
        // The record is created on first use with the current time as its activation time and
        // isActivated as its reported state. Later calls keep the first activation time, so the
        // one-day window in shouldShowActive runs from the first save.
        ActivePagingData data = getActivateData();
        if (data == null) {
            data = new ActivePagingData();
            data.activeTime = System.currentTimeMillis();
            data.recordPageNum = 0;
            data.isReported = isActivated;
        }

        // The reported state only moves from false to true here; passing false never clears an
        // earlier true.
        if (isActivated) {
            data.isReported = true;
        }

        // Only positive page counts accumulate: a record at 3 pages given pageNum 2 becomes 5,
        // while 0 or a negative value leaves it at 3.
        if (pageNum > 0) {
            data.recordPageNum += pageNum;
        }

        DensityUtil2.putString("activate_data", Util.Gson.toJson(data));
    }

    public static boolean shouldShowActive() {
        ActivePagingData data = getActivateData();
        if (data == null) {
            // With no activation record, a device that already obtained the built-in book gets a
            // record created and marked reported right away, so this call and later ones return
            // false.
            if (isBuiltinBookObtained()) {
                saveActivateData(true, 0);
                return false;
            } else {
                return true;
            }
        } else {
            // 激活超过一天或已上报时不再展示
            return System.currentTimeMillis() - data.activeTime >= 86400000L ? false : !data.isReported;
        }
    }

    public static void saveUpgradeVersion(String version) {
        String key = upgradeVersionKey;
        DensityUtil2.putString(key, version);
    }

    public static String getUpgradeVersion() {
        String key = upgradeVersionKey;
        return DensityUtil2.getString(key, "");
    }

    public static boolean isBuiltinBookObtained() {
        String key = "obtain_builtin_book";
        return DensityUtil2.getBoolean(key, false);
    }
    
    /**
     * 标记内置书籍已获取
     */
    public static void markBuiltinBookObtained() {
        DensityUtil2.putBoolean("obtain_builtin_book", true);
    }

    public static void saveIconInfo(String dataId, String dataType, String iconUrl) {
        // The caller's dataId is used as the storage key itself, with no prefix, and the value is
        // "<dataType>,<iconUrl>"; getValueByKey reads such raw entries back.
        DensityUtil2.putString(dataId, dataType + "," + iconUrl);
    }

    public static String getValueByKey(String key) {
        String databaseKey = key;
        return DensityUtil2.getString(databaseKey, "");
    }

    public static boolean markEnterReadToday() {
        String key = "app_enter_read_time_for_day";
        String today = DensityUtil2.getCurrentDate("yyyy-MM-dd");
        // Returns true only on the first call of each calendar day, because that call stores
        // today's "yyyy-MM-dd" and later calls that day find it equal.
        if (!DensityUtil2.getString(key, "").equals(today)) {
            DensityUtil2.putString(key, today);
            return true;
        } else {
            return false;
        }
    }

    public static void saveFirstStartTime() {
        DensityUtil2.putString("app_first_start_time", "" + System.currentTimeMillis());
    }

    public static long getFirstStartTime() {
        String key = "app_first_start_time";
        String timeStr = DensityUtil2.getString(key, "");
        // Missing or empty gives 0; the value is written by saveFirstStartTime as decimal
        // milliseconds, so it parses back to the same long.
        return TextUtils.isEmpty(timeStr) ? 0L : Long.parseLong(timeStr);
    }

    public static boolean isFirstStart() {
        // Defaults to true, so a fresh install counts as a first start until markNotFirstStart
        // writes false.
        return DensityUtil2.getBoolean("app_is_first_start", true);
    }
    
    /**
     * 标记应用非首次启动
     */
    public static void markNotFirstStart() {
        DensityUtil2.putBoolean("app_is_first_start", false);
    }

    public static String getRedDotValue() {
        // The app version is part of the key, so each new version starts with an empty red-dot
        // value, and values saved under older versions are no longer read.
        String key = "app_need_show_red_dot_" + DensityUtil2.getAppVersion();
        return DensityUtil2.getString(key, "");
    }
    
    /**
     * 保存红点显示值
     * @param isShowRedDot 红点显示值
     */
    public static void saveRedDotValue(String isShowRedDot) {
        DensityUtil2.putString("app_need_show_red_dot_" + DensityUtil2.getAppVersion(), isShowRedDot);
    }

    public static String getJsRedDot() {
        String key = "js_need_show_red_dot_" + DensityUtil2.getAppVersion();
        return DensityUtil2.getString(key, "");
    }
    
    /**
     * 保存 js 红点显示值
     * @param isShowReward 红点显示值
     */
    public static void saveJsRedDot(String isShowReward) {
        DensityUtil2.putString("js_need_show_red_dot_" + DensityUtil2.getAppVersion(), isShowReward);
    }

    public static String getRedDotLink() {
        String key = "app_need_show_red_dot_link";
        return DensityUtil2.getString(key, "");
    }
    
    /**
     * 保存红点链接数据
     * @param value 红点链接数据
     */
    public static void saveRedDotLink(String value) {
        DensityUtil2.putString("app_need_show_red_dot_link", value);
    }

    public static void saveDailyRewardDate() {
        DensityUtil2.putString("daily_reward_dialog_not_show_date", YYUtils.getCurrDate("yyyy-MM-dd"));
    }

    public static boolean isDailyRewardDialogShownToday() {
        // True when the stored date equals today in the same "yyyy-MM-dd" form that
        // saveDailyRewardDate writes, so the answer turns false once the day changes.
        return TextUtils.equals(YYUtils.getCurrDate("yyyy-MM-dd"), DensityUtil2.getString("daily_reward_dialog_not_show_date", ""));
    }

    public static void saveUserExitRecord(String userExitRecord) {
        String userId = getUserId();
        // The record is kept per user by appending the user id to the key; with an empty user id
        // nothing is saved.
        if (userId.length() > 0) {
            DensityUtil2.putString("new_user_exit_record" + userId, userExitRecord);
        }

    }

    public static String getExitRecord() {
        String userId = getUserId();
        // Returns null when there is no user id, and "" when the user exists but has no saved
        // record.
        return userId.length() > 0 ? DensityUtil2.getString("new_user_exit_record" + userId, "") : null;
    }

    public static int getChapterVersion(int bookId) {
        // One int per book, under a key formatted from the pattern with the book id; a book with
        // no saved version reads as 0.
        return DensityUtil2.getInt(AdUtils.format("chapter_version_%d", bookId), 0);
    }
    
    /**
     * 保存章节版本号
     * @param bookId 书籍ID
     * @param chapterVersion 章节版本号
     */
    public static void saveChapterVersion(int bookId, int chapterVersion) {
        DensityUtil2.putInt(AdUtils.format("chapter_version_%d", bookId), chapterVersion);
    }

    public static ChapterAdsConfig getChapterAdsConfig() {
        String key = "chapter_ads_cfg";
        String cfg = DensityUtil2.getString(key, "");
        // Same empty-means-null convention as the super-unlock config; saveChapterAdsConfig(null)
        // stores "".
        if (TextUtils.isEmpty(cfg)) {
            return null;
        } else {
            return (ChapterAdsConfig) DensityUtil2.fromJson(cfg, ChapterAdsConfig.class);
        }
    }
    
    /**
     * 保存章节广告配置
     * @param chapterAdsCfg 章节广告配置对象
     */
    public static void saveChapterAdsConfig(ChapterAdsConfig chapterAdsCfg) {
        DensityUtil2.putString("chapter_ads_cfg", chapterAdsCfg == null ? "" : DensityUtil2.toJson(chapterAdsCfg));
    }

    public static int getBookFeeState(int bookId) {
        // Each book has its own fee state entry, and a book that never had one saved reads as 0.
        return DensityUtil2.getInt(AdUtils.format("book_fee_state_%d", bookId), 0);
    }
    
    /**
     * 保存书籍付费状态
     * @param bookId 书籍ID
     * @param feeState 付费状态
     */
    public static void saveBookFeeState(int bookId, int feeState) {
        DensityUtil2.putInt(AdUtils.format("book_fee_state_%d", bookId), feeState);
    }

    public static void saveDialogRecord(String jsonStr) {
        String key = "dialog_record";
        DensityUtil2.putString(key, jsonStr);
    }

    public static String getDialogRecord() {
        String key = "dialog_record";
        return DensityUtil2.getString(key,"");
    }
    
    /**
     * 保存权限请求次数
     * @param permissionsCount 次数
     */
    public static void savePermissionsCount(int permissionsCount) {
        // The count is stored as text; getPermissionsCount parses it back.
        DensityUtil2.putString(permissionsCountKey, "" + permissionsCount);
    }
    
    /**
     * 获取阅读签到的最大数量
     * @return 最大数量
     */
    public static int getReadSignMaxCount() {
        String userId = getUserId();
        // Read from DefaultKV under a per-user key built from the current user id; with no stored
        // value the result is 0.
        return DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_read_sign_max_count" + userId, 0);
    }
    
    /**
     * 获取权限请求次数
     * @return 次数
     */
    public static int getPermissionsCount() {
        String permCountStr = DensityUtil2.getString(permissionsCountKey, "0");
        int permCount = 0;

        try {
            // A missing entry reads as "0"; unparsable text is caught, and the method returns 0.
            permCount = Integer.parseInt(permCountStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return permCount;
    }

    public static void clearPermissionsCount() {
        String key = permissionsCountKey;
        DensityUtil2.remove(key);
    }
    
    /**
     * 获得搜索历史
     * @return 历史数组
     */
    public static String[] getSearchHistory() {
        String searchHistory = DensityUtil2.getString("user_search_history", "");
        // An empty history splits into a single-element array holding "", so callers see one empty
        // entry rather than an empty array.
        return searchHistory.split(",");
    }
    
    /**
     * 添加搜索历史
     * @param query 搜索内容
     */
    public static void addSearchHistory(String query) {
        // Puts the new query first, then appends earlier non-empty entries that differ from it,
        // stopping after 9, which keeps at most 10 entries. Example: stored "a,b,c" with query "b"
        // becomes "b,a,c"; a query that was already present moves to the front instead of
        // appearing twice.
        String[] historyArray = getSearchHistory();
        // 保持最多10条历史记录
        StringBuilder newHistory = new StringBuilder(query);
        int count = 0;
        for (String history : historyArray) {
            if (!TextUtils.isEmpty(history) && !history.equals(query)) {
                count++;
                newHistory.append(",").append(history);
                if (count >= 9) {
                    break;
                }
            }
        }
        DensityUtil2.putString("user_search_history", newHistory.toString());
    }
    
    /**
     * 清除搜索历史
     */
    public static void clearSearchHistory() {
        // Clearing writes "" instead of removing the key; getSearchHistory then returns the
        // one-empty-element array described above.
        DensityUtil2.putString("user_search_history", "");
    }
    
    /**
     * 获取原始搜索历史字符串
     * @return 原始搜索历史字符串
     */
    public static String getSearchHistoryRaw() {
        return DensityUtil2.getString("user_search_history", "");
    }
    
    /**
     * 记录书架推荐的曝光
     */
    public static void saveRecommendRecord(BookShelfRecommend._$5Bean configBean) {
        // Nothing is recorded when the bean, its list or the list's contents are missing. The
        // record covers only today: getRecommendRecord returns null for an older day, so a fresh
        // zeroed record replaces it.
        if (configBean != null && configBean.getList() != null && configBean.getList().size() != 0) {
            RecommendRecord record = getRecommendRecord();
            if (record == null) {
                record = new RecommendRecord();
                record.simpleData = AdUtils.DateFormatter.getToday();
                record.count = 0;
                record.exposeBookIds = "";
                record.exposeActivityCfgIds = "";
            }

            List<BookShelfRecommend._$5Bean.ListBeanXXX> list = configBean.getList();
            // A null first item returns before the exposure count is incremented, so that exposure
            // is neither counted nor saved.
            BookShelfRecommend._$5Bean.ListBeanXXX listBeanXXX = list.get(0);
            if (listBeanXXX == null) {
                return;
            }

            // The count goes up once per saved call, whatever number of book or activity ids it
            // records.
            ++record.count;
            // Type 1 records book ids: style 2 with at least three items records the first three
            // ids, or only the first if item two or three is null, and any other style records
            // just the first. Any type other than 1 records the first item's id as an activity.
            if (listBeanXXX.getType() == 1) {
                if (2 == listBeanXXX.getStyle() && list.size() >= 3) {
                    record.addBook(listBeanXXX.getBookId());
                    BookShelfRecommend._$5Bean.ListBeanXXX listBeanXXX2 = list.get(1);
                    BookShelfRecommend._$5Bean.ListBeanXXX listBeanXXX3 = list.get(2);
                    if (listBeanXXX2 != null && listBeanXXX3 != null) {
                        record.addBook(((BookShelfRecommend._$5Bean.ListBeanXXX)list.get(1)).getBookId());
                        record.addBook(((BookShelfRecommend._$5Bean.ListBeanXXX)list.get(2)).getBookId());
                    }
                } else {
                    record.addBook(listBeanXXX.getBookId());
                }
            } else {
                record.addActive(listBeanXXX.getId());
            }

            String key = "recommend_book_info";
            DensityUtil2.putString(key, DensityUtil2.toJson(record));
        }
    }

    /**
     *  获取当天的推荐记录
     */
    public static RecommendRecord getRecommendRecord(){
        String key = "recommend_book_info";
        String recordJson = DensityUtil2.getString(key,"");
        // Returns a record only when its stored date equals today; an older record, a missing
        // entry or a parse failure all give null.
        if (TextUtils.isEmpty(recordJson)) {
            return null;
        }else {
            try {
                RecommendRecord record =(RecommendRecord) DensityUtil2.fromJson(recordJson,RecommendRecord.class);
                String simpleData = AdUtils.DateFormatter.getToday();
                if (record != null && simpleData.equals(record.simpleData)) {
                    return record;
                } else {
                    return null;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     *  保存 app_imm_bi_com 相关数据
     */
    public static void setImmBiData(String tid, String data) {
        // Data, tid and the completion flag for one tid live under three separately prefixed keys,
        // and each setter and getter touches only its own key.
        String key = immBiComDataPrefix + tid;
        DensityUtil2.putString(key, data);

    }
    
    public static void setImmBiTid(String tid, String data) {
        String key = immBiComTidPrefix + tid;
        DensityUtil2.putString(key, data);
    }
    
    public static void markImmBiCom(String tid) {
        DensityUtil2.putBoolean(immBiComPrefix + tid, true);
    }

    public static String getImmBiData(String tid) {
        String key = immBiComDataPrefix + tid;
        return DensityUtil2.getString(key,"");
    }
    
    public static String getImmBiTid(String tid) {
        String key = immBiComTidPrefix + tid;
        return DensityUtil2.getString(key,"");
    }
    
    public static boolean isImmBiComMarked(String tid) {
        return DensityUtil2.getBoolean(immBiComPrefix + tid, false);
    }


    /********************** 云架请求相关 **********************/
    /**
     * 判断云架指引状态
     * @return true 显示指引
     */
    public static boolean isCloudyGuide(){
        try {
            // Defaults to false; a failure while reading is caught and also gives false.
            return DensityUtil2.getBoolean("cloudy_guide",false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 保存云架指引状态
     */
    public static void saveCloudyGuide(boolean show){
        DensityUtil2.putBoolean("cloudy_guide",show);
    }

    /**
     * 添加需要上报的云架书籍
     *
     * @param cloudyBookReportInfo 上报信息
     */
    public static void addCloudyBook(CloudyBookReportBean cloudyBookReportInfo) {
        try {
            // The pending set holds one JSON string per report bean; identical JSON is kept only
            // once because it is a set.
            Set<String> books = getCloudyBooksNeedReport();
            if (books == null) {
                books = new HashSet<>();
            }
            // The set is copied before adding, so the one returned by the store is not modified in
            // place; the copy is what gets saved.
            books = new HashSet<>(books);
            // Saves only when the JSON is new. Two reports for the same book that differ in any
            // field, such as the chapter index, both stay in the set.
            if (books.add(DensityUtil2.toJson(cloudyBookReportInfo))) {
                saveCloudyBooksNeedReport(books);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存需要上报的云架书籍
     * @param booksJson 书籍上报信息 JSON 集合
     */
    public static void saveCloudyBooksNeedReport(Set<String> booksJson){
        DensityUtil2.putStringSet(cloudyBooksNeedReportKey,booksJson);
    }

    /**
     * 获取所有需要上报的云架书籍
     * @return books
     */
    public static Set<String> getCloudyBooksNeedReport(){
        // A missing entry reads as an empty set, not null.
        return DensityUtil2.getStringSet(cloudyBooksNeedReportKey,new HashSet<>());
    }

    /**
     * 该书籍是否不在待上报的云架书籍中
     *
     * @param bookId 书id
     */
    public static boolean isCloudyBookNotReported(int bookId) {
        try {
            Set<String> books = getCloudyBooksNeedReport();
            // True when nothing is pending, when no pending entry parses to a bean with this book
            // id, or when any failure occurs while scanning.
            if (books == null || books.size() <= 0) {
                return true;
            }
            for (String s : books) {
                CloudyBookReportBean cloudyBookReportBean = (CloudyBookReportBean) DensityUtil2.fromJson(s, CloudyBookReportBean.class);
                if (cloudyBookReportBean != null && cloudyBookReportBean.getBookId() == bookId) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 从缓存中移除
     *
     * @param bookId 书id
     */
    public static void removeCloudyBook(int bookId) {
        try {
            Set<String> books = getCloudyBooksNeedReport();
            if (books != null && books.size() > 0) {
                Set<String> newBooks = new HashSet<>(books);
                // Removes at most one entry per call: the first one found whose book id matches.
                for (String s : newBooks) {
                    CloudyBookReportBean cloudyBookReportBean = (CloudyBookReportBean) DensityUtil2.fromJson(s, CloudyBookReportBean.class);
                    if (cloudyBookReportBean != null && cloudyBookReportBean.getBookId() == bookId) {
                        newBooks.remove(s);
                        // Removing from newBooks while iterating over it is only survivable
                        // because the loop stops right after the removal; continuing the iteration
                        // would throw ConcurrentModificationException.
                        break;
                    }
                }
                // The copy is saved back even when no entry matched, rewriting the same contents.
                saveCloudyBooksNeedReport(newBooks);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报云架书籍
     */
    public static void reportCloudyBooks() {
        try {
            Set<String> books = getCloudyBooksNeedReport();
            if (books == null || books.size() <= 0) {
                return;
            }
            // Sends one update request per pending entry that parses. Entries that fail to parse
            // are skipped and stay in the pending set, so they remain for later calls.
            for (String s : books) {
                CloudyBookReportBean cloudyBookReportBean = (CloudyBookReportBean) DensityUtil2.fromJson(s, CloudyBookReportBean.class);
                if (cloudyBookReportBean == null) {
                    continue;
                }
                CloudyBookShelfApi.instance().updateCloudyShelf(EvveZaApplication.getContext(), cloudyBookReportBean, cloudyBookReportBean.getBookId(), cloudyBookReportBean.getChapterIndex(),
                        cloudyBookReportBean.getDisplayOffset(), cloudyBookReportBean.getUpdateTime(), cloudyBookReportBean.getSource(), new ApiListener() {
                            @Override
                            public void onResponse(ApiResponse response) {
                                if (response.getCode() == 0) {
                                    // Only a code-0 response removes anything, and it removes the
                                    // first pending entry with that book id through
                                    // removeCloudyBook. A failed request leaves its entry in place
                                    // for the next call.
                                    AppSettingsCache.removeCloudyBook(cloudyBookReportBean.getBookId());
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /********************** VIP 状态保存相关 **********************/

    /**
     * 保存VIP到期时间,注意：没有处理并发同时操作，如果有需求 需要考虑并发的处理
     * @param vipEndTime vip 到期时间 日期字符串格式：yyyy-MM-dd HH:mm:ss
     */
    public static void saveVipEndTime(String vipEndTime) {
        // An empty string is ignored and keeps the previous VIP info. Otherwise the in-memory copy
        // is replaced and persisted together with the current user id, so a later read under
        // another user id returns "" or false.
        if (TextUtils.isEmpty(vipEndTime)) {
            return;
        }
        String userId = getUserId();
        cachedUserVipInfo = new UserVipInfo();
        cachedUserVipInfo.setUserId(userId);
        cachedUserVipInfo.setVipEndTime(vipEndTime);
        DensityUtil2.putString(userVipInfoKey, DensityUtil2.toJson(cachedUserVipInfo));
    }


    /**
     * 保存VIP到期时间,注意：没有处理并发同时操作，如果有需求 需要考虑并发的处理
     * @param endTime vip 到期时间,日期格式
     */
    public static void saveVipEndDate(Date endTime) {
        if (endTime == null) {
            return;
        }
        // A new SimpleDateFormat is built per call because instances of that class are not safe to
        // share between threads; the pattern matches the one isVipValid parses.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String userId = getUserId();
        cachedUserVipInfo = new UserVipInfo();
        cachedUserVipInfo.setUserId(userId);
        cachedUserVipInfo.setVipEndTime(formatter.format(endTime));
        DensityUtil2.putString(userVipInfoKey, DensityUtil2.toJson(cachedUserVipInfo));
    }

    /**
     * 判断当前用户的 vip 是否在有效期内
     * @return true 是 vip
     */
    public static boolean isVipValid() {
        try {
            // The cached info is loaded from storage only on the first call after process start;
            // later calls reuse it until saveVipEndTime or saveVipEndDate replaces it.
            if (cachedUserVipInfo == null) {
                String vipJson = DensityUtil2.getString(userVipInfoKey, "");
                if (TextUtils.isEmpty(vipJson)) {
                    // With nothing stored, a record for user "" with a fixed past end time is
                    // cached, so even a user id of "" passes the id check and then fails the date
                    // check.
                    cachedUserVipInfo = new UserVipInfo();
                    cachedUserVipInfo.setUserId("");
                    cachedUserVipInfo.setVipEndTime("1970-01-01 00:00:00");
                } else {
                    cachedUserVipInfo = (UserVipInfo) DensityUtil2.fromJson(vipJson, UserVipInfo.class);
                }
            }
            String userId = getUserId();
            // A VIP record saved for another user counts as not VIP. A null cached record, for
            // example when fromJson returned null, throws here and is caught, giving false.
            if (!cachedUserVipInfo.getUserId().equals(userId)) {
                return false;
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date endDate = formatter.parse(cachedUserVipInfo.getVipEndTime());
            Date currentDate = new Date();
            // The end moment itself still counts as valid, because the check is "now is not after
            // end". An end time that cannot be parsed throws and gives false.
            return endDate != null && !currentDate.after(endDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getVipEndTime() {
        try {
            // Uses the same lazy load and user-id check as isVipValid; it returns the stored
            // end-time string unparsed, or "" for another user or on failure.
            if (cachedUserVipInfo == null) {
                String vipJson = DensityUtil2.getString(userVipInfoKey, "");
                if (TextUtils.isEmpty(vipJson)) {
                    cachedUserVipInfo = new UserVipInfo();
                    cachedUserVipInfo.setUserId("");
                    cachedUserVipInfo.setVipEndTime("1970-01-01 00:00:00");
                } else {
                    cachedUserVipInfo = (UserVipInfo) DensityUtil2.fromJson(vipJson, UserVipInfo.class);
                }
            }
            String userId = getUserId();
            if (!cachedUserVipInfo.getUserId().equals(userId)) {
                return "";
            }
            return cachedUserVipInfo.getVipEndTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 性别是否尚未更新
     */
    public static boolean isSexNotUpdated() {
        // The flag defaults to false, so this returns true until markAlreadyUpdateSex has run.
        boolean choseSex = DensityUtil2.getBoolean("app_already_update_sex", false);
        return !choseSex;
    }

    /**
     * 标记性别已更新
     */
    public static void markAlreadyUpdateSex() {
        DensityUtil2.putBoolean("app_already_update_sex", true);
    }

    /**
     * 获取是否弹出黄金会员弹窗
     */
    public static boolean isGoldVipDialogNeeded() {
        String userId = getUserId();
        // The flag is kept per user id, so marking it for one account leaves it unset for every
        // other account.
        return DensityUtil2.getBoolean("need_show_gold_vip_dialog_" + userId, false);
    }

    /**
     * 激活黄金会员弹窗
     */
    public static void markGoldVipDialog() {
        String userId = getUserId();
        DensityUtil2.putBoolean("need_show_gold_vip_dialog_" + userId, true);
    }


    /**
     * 保存推荐书籍集合
     */
    public static void saveRecommendBooks(Set<String> books) {
        DensityUtil2.putStringSet(recommendBooksKey, books);
    }

    /**
     * 获取推荐书籍集合
     */
    public static Set<String> getRecommendBooks() {
        return DensityUtil2.getStringSet(recommendBooksKey,new HashSet<>());
    }

    /**
     *  是否为推荐书籍
     */
    public static boolean isRecommendBook(int bookId) {
       Set<String> books = getRecommendBooks();
        if (books == null || books.isEmpty()) {
            return false;
        }else {
            // Book ids are stored as decimal strings, so the int id is converted the same way
            // before the lookup; for example, 42 is looked up as "42".
            String key = bookId +"";
            return books.contains(key);
        }
    }

    /**
     * 获取登录次数记录
     */
    public static String getLoginCount() {
        // The login count is kept as an uninterpreted string; callers decide its format.
        return DensityUtil2.getString("login_count","");
    }

    /**
     * 保存登录次数记录
     * @param num 次数
     */
    public static void saveLoginCount(String num) {
        DensityUtil2.putString("login_count",num);
    }


    /********************** TTS 相关 **********************/

    /**
     * 保存语音书籍ID
     * @param bookId 书籍ID
     */
    public static void saveTtsBookId(int bookId){
        DensityUtil2.putInt(ttsBookIdKey,bookId);
    }
    /**
     * 获取语音书籍ID
     * @return bookId 书籍ID
     */
    public static int getTtsBookId(){
        try {
            // 0 when no TTS book id was saved; any failure while reading also gives 0.
            return DensityUtil2.getInt(ttsBookIdKey, 0);
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 保存语音配置
     * @param ttsConfigBean 语音配置
     */
    public static void saveTtsConfig(TtsConfigBean ttsConfigBean){
        try {
            // Serialization failures are caught and printed, and in that case nothing is stored.
            DensityUtil2.putString(ttsConfigKey, DensityUtil2.toJson(ttsConfigBean));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 获取语音配置
     * @return 语音配置
     */
    public static TtsConfigBean getTtsConfig(){
        try {
            String ttsConfigBeanJson = DensityUtil2.getString(ttsConfigKey, "");
            // A missing entry and a parse failure both give null; the failure is not printed.
            if (TextUtils.isEmpty(ttsConfigBeanJson)) {
                return null;
            }
            return (TtsConfigBean) DensityUtil2.fromJson(ttsConfigBeanJson,TtsConfigBean.class);
        }catch (Exception e){
            return null;
        }
    }


    /**
     * 保存语音用户选择显示浮窗
     * @param isNeedShowFloatView 是否显示浮窗
     */
    public static void saveTtsFloatView(boolean isNeedShowFloatView){
        DensityUtil2.putBoolean(ttsShowFloatViewKey,isNeedShowFloatView);
    }

    /**
     * 获取语音用户选择显示浮窗
     * @return true 是需要显示
     */
    public static boolean isTtsFloatView(){
        try {
            return DensityUtil2.getBoolean(ttsShowFloatViewKey, false);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 当天看完语音激励视频的次数加一
     */
    public static void incrementTtsRewardVideoCount() {
        // Reads today's count first, so a count left from an earlier day restarts at 1. Example:
        // "<today>,2" becomes "<today>,3".
        String saveData = AdUtils.DateFormatter.getToday();
        int count = getTtsRewardVideoCount();
        count++;
        DensityUtil2.putString(ttsRewardVideoCountKey, saveData + "," + count);
    }

    /**
     * 获取当天看完语音激励视频的次数
     */
    public static int getTtsRewardVideoCount() {
        try {
            String requestData = AdUtils.DateFormatter.getToday();
            String saveDataSum = DensityUtil2.getString(ttsRewardVideoCountKey, "");
            String[] split = saveDataSum.split(",");
            // Only a value of exactly two comma-separated parts whose date part equals today
            // counts; an older date or a malformed value reads as 0.
            if (split.length == 2 && split[0].equals(requestData)) {
                return Integer.parseInt(split[1]);
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 保存语音声音
     * @param voiceName 声音名称
     */
    public static void saveTtsVoiceName(String voiceName){
        DensityUtil2.putString(ttsVoiceNameKey,voiceName);
    }

    /**
     * 获取语音声音
     * @return 声音名称
     */
    public static String getTtsVoiceName(){
        // When no voice was saved, a fixed default voice name is returned instead of "".
        return DensityUtil2.getString(ttsVoiceNameKey, "x2_mingge");
    }
    /**
     * 保存百度语音声音索引
     * @param index 声音索引
     */
    public static void saveTtsBdVoiceName(int index){
        DensityUtil2.putInt(ttsBdVoiceNameKey,index);
    }


    /**
     * 获取百度语音声音索引
     * @return 声音索引
     */
    public static int getTtsBdVoiceIndex(){
        return DensityUtil2.getInt(ttsBdVoiceNameKey,0);
    }


    /**
     * 获取百度语音声音
     * @return 声音名称
     */
    public static String getTtsBdVoiceName(){
        int voiceIndex = DensityUtil2.getInt(ttsBdVoiceNameKey,0);
        List<String> tones_bd = TtsVoiceManager.getInstance().getBdVoiceNames();
        // The saved index is only used when the voice list exists and is long enough; otherwise
        // the result is "".
        if (tones_bd != null && tones_bd.size() > voiceIndex) {
            return tones_bd.get(voiceIndex);
        }
        return "";
    }

    /**
     *  获取语音声音索引
     * @return 声音索引
     */
    public static int getTtsVoiceIndex(){
        return DensityUtil2.getInt(ttsBdVoiceNameKey,0);
    }

    /**
     * 保存语音设置语速
     */
    public static void saveTtsSpeed(String speed){
        DensityUtil2.putString(ttsSpeedKey,speed);
    }

    /**
     * 获得语音设置语速
     */
    public static String getTtsSpeed(){
        // Speeds are stored as strings. This one defaults to "50", while the one under
        // ttsBfSpeedKey defaults to "5".
        return DensityUtil2.getString(ttsSpeedKey,"50");
    }

    /**
     * 保存语音是否启用百度语音
     */
    public static void saveTtsCp(boolean isCp){
        DensityUtil2.putBoolean(ttsCpKey, isCp);
    }

    /**
     * 获取语音是否启用百度语音
     */
    public static boolean isTtsCp(){
        return DensityUtil2.getBoolean(ttsCpKey,false);
    }
    /**
     * 保存百度语音语速
     */
    public static void saveTtsBfSpeed(String speed){
        DensityUtil2.putString(ttsBfSpeedKey,speed);
    }

    /**
     * 获得百度语音语速
     */
    public static String getTtsBfSpeed(){
        return DensityUtil2.getString(ttsBfSpeedKey,"5");
    }

    /**
     * 保存语音设置语调
     */
    public static void saveToneName(String tone){
        DensityUtil2.putString(ttsToneNameKey,tone);
    }

    /**
     * 获得语音设置语调
     */
    public static String getTtsToneName(){
        return DensityUtil2.getString(ttsToneNameKey,"");
    }


    /**
     * 保存语音激励设置时间
     */
    public static void saveTtsSetViewTime(long time){
        DensityUtil2.putString(ttsRewardSetViewTimeKey,""+ time);
    }

    /**
     * 获取语音激励设置时间
     */
    public static long getTtsSetViewTime(){
        // Missing, empty and unparsable values all give 0; the parse failure is swallowed without
        // printing.
        try {
            String timeStr = DensityUtil2.getString(ttsRewardSetViewTimeKey, "");
            if (TextUtils.isEmpty(timeStr)) {
                return 0;
            }
            return Long.parseLong(timeStr);
        }catch (Exception e){
        }
        return 0;
    }

    /**
     * 保存语音激励视频展示时间
     */
    public static void saveTtsVideoViewTime(long time){
        DensityUtil2.putString(ttsRewardVideoViewTimeKey,""+ time);
    }

    /**
     * 获取语音激励视频展示时间
     */
    public static long getTtsVideoViewTime(){
        // Same 0 fallback as getTtsSetViewTime, for the reward-video view time.
        try {
            String timeStr = DensityUtil2.getString(ttsRewardVideoViewTimeKey, "");
            if (TextUtils.isEmpty(timeStr)) {
                return 0;
            }
            return Long.parseLong(timeStr);
        }catch (Exception e){
        }
        return 0;
    }

    public static void markTaskRedSpot() {
        String saveData = AdUtils.DateFormatter.getToday();
        DensityUtil2.putString("task_red_spot_state",saveData);
    }

    public static boolean isTaskRedSpotPending() {
        try {
            String requestData = AdUtils.DateFormatter.getToday();
            String saveDataSum = DensityUtil2.getString("task_red_spot_state","");
            // Pending until markTaskRedSpot has stored today's date, so it becomes pending again
            // when the day changes; a failure while reading gives false.
            if (!requestData.equals(saveDataSum)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** 书籍红包数量 **/
    public static int getBookRedPacket() {
        // Values have the form "<yyyy-MM-dd>_<count>". With today as D, a stored "D_3" yields 3;
        // an entry from another day, a missing entry, or nothing after the underscore yields 0.
        String day = DensityUtil2.getCurrentDate("yyyy-MM-dd") + "_";
        String value = DensityUtil2.getString("book_red_packet","");
        if (TextUtils.isEmpty(value)) {
            return 0;
        } else if (!value.contains(day)) {
            return 0;
        } else {
            // The count is taken from after the length of today's prefix; a non-numeric tail
            // throws from parseInt, since nothing here catches it.
            String packet = value.substring(day.length());
            if (TextUtils.isEmpty(packet)) {
                return 0;
            }else {
                return Integer.parseInt(packet);
            }
        }
    }
    public static void saveBookRedPacket(int count) {
        String day = DensityUtil2.getCurrentDate("yyyy-MM-dd") + "_";
        DensityUtil2.putString("book_red_packet",day + count);
    }


    public static boolean checkBookWelfareToday() {
        long todayTime = System.currentTimeMillis();
        String dateFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        String today = sdf.format(todayTime);
        // The stored date defaults to today, so with no entry the method returns true without
        // writing anything. A stored value not containing today is overwritten with today and
        // gives true; otherwise the result is whether it equals today exactly.
        String saveData = DensityUtil2.getString("book_welfare_state_day",today);
        if (!saveData.contains(today)) {
            DensityUtil2.putString("book_welfare_state_day",today);
            return true;
        } else {
            return today.equals(saveData);
        }
    }

    public static int getTodayCountByKey(String key) {
        String day = DensityUtil2.getCurrentDate("yyyy-MM-dd") + "_";
        String value = DensityUtil2.getString(key,"");
        if ("".equals(value)) {
            return 0;
        } else {
            // Uses the same "<yyyy-MM-dd>_<count>" form as the book red packet, and the same
            // rules: another day gives 0, and a malformed tail throws from parseInt.
            return !value.contains(day) ? 0 : Integer.parseInt(value.substring(day.length()));
        }
    }

    public static int getTodayCount(String key) {
        String day = DensityUtil2.getCurrentDate("yyyy-MM-dd") + "_";
        String value = DensityUtil2.getString(key,"");
        if ("".equals(value)) {
            return 0;
        } else {
            // onHomeShown writes "home_show_count" in this form and reads it back through this
            // method before adding one.
            return !value.contains(day) ? 0 : Integer.parseInt(value.substring(day.length()));
        }
    }


    /**
     * 获取退出阅读指令最大执行次数
     *
     * @param dataId 配置 id
     * @return 最大次数
     */
    public static int getReadQuitMaxTimes(int dataId) {
        // The limit is stored per config id, with the id appended to the key; a config with no
        // saved limit reads as 0.
        return DensityUtil2.getInt("read_quit_max_times" + dataId, 0);
    }

    /**
     * 保存退出阅读指令最大执行次数
     *
     * @param dataId   配置 id
     * @param maxTimes 最大次数
     */
    public static void saveReadQuitMaxTimes(int dataId, int maxTimes) {
        DensityUtil2.putInt("read_quit_max_times" + dataId, maxTimes);
    }

    /**
     * 获取退出阅读指令当天执行次数
     *
     * @param dataId 配置 id
     * @return 当天执行次数
     */
    public static int getReadQuitDailyTimes(int dataId) {
        try {
            String requestData = AdUtils.DateFormatter.getToday();
            String saveDataSum = DensityUtil2.getString("read_quit_current_date_times" + dataId, "");
            String[] split = saveDataSum.split(",");
            // The daily count is stored as "<today>,<count>", one entry per config id; an older
            // date or malformed value gives 0.
            if (split.length == 2 && split[0].equals(requestData)) {
                return Integer.parseInt(split[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 保存退出阅读指令当天执行次数
     *
     * @param dataId 配置 id
     * @param count  次数
     */
    public static void saveReadQuitDailyTimes(int dataId, int count) {
        String requestData = AdUtils.DateFormatter.getToday();
        // Always stamps today's date, so saving a count also starts today's entry even if the
        // stored one was from an earlier day.
        DensityUtil2.putString("read_quit_current_date_times" + dataId, requestData + "," + count);
    }

    /**
     * 获取当天阅读时长
     *
     * @param activity 上下文
     * @return 阅读时长/分钟
     */
    public static int getReadMinutes(Activity activity) {
        ReadRecord record = getReadRecord();
        // Seconds still held in memory by ReadTimeManager are added to the seconds already saved
        // for today, and a record from another day adds nothing.
        int readSecond = ReadTimeManager.getInstance().getReadSeconds();

        if (record != null) {

            boolean today = AdUtils.DateFormatter.getToday().equals(record.getData());
            if (today) {
                readSecond += record.getSecondTime();
            }

        }

        // Integer division floors the result: 50 in-memory seconds plus 130 saved gives 180, or 3
        // minutes, while 179 seconds would give 2.
        return readSecond / 60;
    }

    /**
     * 获取当天阅读章节数
     */
    public static int getTodayReadChapterCount() {
        ReadRecord record = getReadRecord();
        // The chapter count only counts when the record's date is today; otherwise the result is
        // 0.
        if (record != null && AdUtils.DateFormatter.getToday().equals(record.getData())) {
            return record.getChapterCount();
        }
        return 0;
    }

    /**
     * 获取指定书籍当天阅读章节数
     *
     * @param bookId 书籍 ID
     */
    public static int getBookTodayReadChapterCount(int bookId) {
        ReadRecord record = getReadRecordForBook(bookId);
        if (record != null && AdUtils.DateFormatter.getToday().equals(record.getData())) {
            return record.getChapterCount();
        }
        return 0;
    }

    /**
     * 阅读记录
     *
     * @param second  阅读时长/秒
     * @param chapter 阅读章节
     * @param bookId  书籍 ID
     */
    public static void recordReading(int second, int chapter, int bookId) {
        try {
            String date = AdUtils.DateFormatter.getToday();
            ReadRecord record = getReadRecord();
            // A missing record or one from another day is replaced by a new ReadRecord, so today's
            // totals start over from the values that class begins with.
            if (record == null || !date.equals(record.getData())) {
                record = new ReadRecord();
            }

            record.setData(date);
            record.setChapterCount(record.getChapterCount() + chapter);
            record.setSecondTime(record.getSecondTime() + second);
            // The overall record is written before the per-book one, so it is saved even when
            // bookId is not positive.
            DensityUtil2.putString("read_record", Util.Gson.toJson(record));
            // A bookId of 0 or below updates only the overall daily totals; no per-book record is
            // created.
            if (bookId <= 0) {
                return;
            }

            // The per-book record follows the same daily reset and adds the same seconds and
            // chapters under its own key.
            record = getReadRecordForBook(bookId);
            if (record == null || !date.equals(record.getData())) {
                record = new ReadRecord();
            }

            record.setData(date);
            record.setChapterCount(record.getChapterCount() + chapter);
            record.setSecondTime(record.getSecondTime() + second);
            String key = "read_record_" + bookId;
            DensityUtil2.putString(key, Util.Gson.toJson(record));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 指定书籍的阅读记录
     *
     * @param bookId 书籍 ID
     * @return 阅读记录
     */
    public static ReadRecord getReadRecordForBook(int bookId) {
        try {
            // Same key format that recordReading writes, "read_record_" followed by the book id; a
            // missing entry or a parse failure gives null.
            String recordJson = DensityUtil2.getString("read_record_" + bookId,"");
            if (!TextUtils.isEmpty(recordJson)) {
                ReadRecord record = (ReadRecord) Util.Gson.fromJson(recordJson, ReadRecord.class);
                return record;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 阅读记录
     *
     * @return 阅读记录
     */
    public static ReadRecord getReadRecord() {
        try {
            String recordJson = DensityUtil2.getString("read_record","");
            if (!TextUtils.isEmpty(recordJson)) {
                ReadRecord record = (ReadRecord) Util.Gson.fromJson(recordJson, ReadRecord.class);
                return record;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 保存抽奖展示时间（时间戳）
     */
    public static void saveRaffleShowTime() {
        try {
            String key = "raffle_show_time";
            // Stored as a long timestamp; getRaffleShowTime returns 0 when nothing was saved or
            // reading fails.
            DensityUtil2.putLong(key, System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取抽奖展示时间（时间戳）
     */
    public static Long getRaffleShowTime() {
        try {
            String key = "raffle_show_time";
            Long time = DensityUtil2.getLong(key, 0L);
            return time;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;

    }

    /**
     * 获取抽奖点击时间
     */
    public static String getRaffleClickTime() {
        try {
            return DensityUtil2.getString("raffle_click_time", "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 保存抽奖点击时间
     */
    public static void saveRaffleClickTime() {
        try {
            // The click time is stored as whatever text AdUtils.DateFormatter.getNow produces, and
            // getRaffleClickTime returns it unparsed.
            DensityUtil2.putString("raffle_click_time", AdUtils.DateFormatter.getNow());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 今日是否需要展示登录弹窗
     *
     * @return 结果
     */
    public static boolean isLoginDialogNeeded() {
        String today = DensityUtil2.getCurrentDate("yyyy-MM-dd");
        // Keyed by the current user id, so each account gets the dialog once per day, until
        // saveLoginDialogDate stores today for that account.
        return !DensityUtil2.getString("need_show_login_dialog_" + getUserId(),"").equals(today);
    }

    /**
     * 记录今日已展示登录弹窗
     */
    public static void saveLoginDialogDate() {
        String today = DensityUtil2.getCurrentDate("yyyy-MM-dd");
        DensityUtil2.putString("need_show_login_dialog_" + getUserId(), today);
    }

    /**
     * 今日是否需要展示签到弹窗
     *
     * @return 结果
     */
    public static boolean isSignDialogNeeded() {
        String today = DensityUtil2.getCurrentDate("yyyy-MM-dd");
        // Same per-user, once-a-day rule as the login dialog, with its own key.
        return !DensityUtil2.getString("need_show_sign_dialog_" + getUserId(),"").equals(today);
    }

    /**
     * 记录今日已展示签到弹窗
     */
    public static void saveSignDialogDate() {
        String today = DensityUtil2.getCurrentDate("yyyy-MM-dd");
        DensityUtil2.putString("need_show_sign_dialog_" + getUserId(), today);
    }

    public static AppBasicInfo.ChestTaskBean getTreasureBox() {
        try {
            String recordJson = DensityUtil2.getString("treasure_box","");
            if (!TextUtils.isEmpty(recordJson)) {
                // A missing entry or a parse failure gives null.
                AppBasicInfo.ChestTaskBean bean = Util.Gson.fromJson(recordJson, AppBasicInfo.ChestTaskBean.class);
                return bean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void saveTreasureBox(AppBasicInfo.ChestTaskBean bean) {
        if (bean == null) {
            return;
        }
        // The stored end time is now plus interval seconds, computed as a long because of 1000L;
        // an interval of 30 puts it 30000 ms ahead. The caller's bean is modified in place before
        // it is saved.
        bean.endTime = bean.interval * 1000L + System.currentTimeMillis();
        DensityUtil2.putString("treasure_box", Util.Gson.toJson(bean));
    }

    /**
     * 更新定时阅读书币相关信息
     *
     * @param coins 奖励信息
     */
    public static void saveReadTimerCoins(ReadTimerCoins coins) {
        // Stored as given; getReadTimerCoins applies the day and user reset only when reading.
        DensityUtil2.putString("read_timer_coins", Util.Gson.toJson(coins));
    }

    /**
     * 获取定时阅读书币相关信息，日期或用户变化时重置
     *
     * @return 奖励信息
     */
    public static ReadTimerCoins getReadTimerCoins() {
        // A reset result is only returned, not saved; callers must pass it to saveReadTimerCoins
        // for the reset to stick.
        String json = DensityUtil2.getString("read_timer_coins","");
        String userId = getUserId();
        ReadTimerCoins timerCoins;
        if (json != null && json.length() > 0) {
            timerCoins = (ReadTimerCoins) Util.Gson.fromJson(json, ReadTimerCoins.class);
            String date = AdUtils.DateFormatter.getToday();
            if (timerCoins == null) {
                timerCoins = new ReadTimerCoins();
                timerCoins.setUserId(userId);
                timerCoins.setDate(date);
                timerCoins.setSentTimes(0);
            } else if (!date.equals(timerCoins.getDate())
                    || (userId != null && !userId.equals(timerCoins.getUserId()))) {
                // A saved record from another day, or one belonging to another user, has its sent
                // count reset to 0. A null current user id skips the user comparison, leaving only
                // the date check.
                timerCoins.setUserId(userId);
                timerCoins.setDate(date);
                timerCoins.setSentTimes(0);
            }
        } else {
            // With nothing stored, a fresh record is built for the current user and today with 0
            // sent.
            timerCoins = new ReadTimerCoins();
            timerCoins.setUserId(userId);
            timerCoins.setDate(AdUtils.DateFormatter.getToday());
            timerCoins.setSentTimes(0);
        }

        return timerCoins;
    }

    /**
     * 获取推荐标签标识
     *
     * @return 标签显示标识
     */
    public static boolean isPersonRecommendTag() {
        return DensityUtil2.getBoolean("person_recommend_tag", false);
    }

    /**
     * 切换推荐标签标识
     */
    public static void toggleRecommendTag() {
        // The flag is read and then written as its opposite, so each call flips it; the default is
        // false.
        DensityUtil2.putBoolean("person_recommend_tag", !isPersonRecommendTag());
    }

    /**
     * 获取隐私权限红点文本
     *
     * @return 红点文本
     */
    public static String getPrivacyRedDot() {
        return DensityUtil2.getString("privacy_per_need_show_red_dot","");
    }

    /**
     * 保存隐私权限红点文本
     *
     * @param text 红点文本
     */
    public static void savePrivacyRedDot(String text) {
        DensityUtil2.putString("privacy_per_need_show_red_dot", text);
    }

    /**
     * 获取关于我们红点文本
     *
     * @return 红点文本
     */
    public static String getPersonAboutRedDot() {
        return DensityUtil2.getString("person_about_need_show_red_dot","");
    }

    /**
     * 保存关于我们红点文本
     *
     * @param text 红点文本
     */
    public static void savePersonAboutRedDot(String text) {
        DensityUtil2.putString("person_about_need_show_red_dot", text);
    }

    /**
     * 获取个人页文字链
     *
     * @param key 文字链序号
     */
    public static String getPersonTextChain(int key) {
        // Each text chain index has its own key; an index with nothing saved returns "".
        return DensityUtil2.getString("person_text_chain_" + key, "");
    }

    /**
     * 保存个人页文字链
     *
     * @param key   文字链序号
     * @param value 内容
     */
    public static void savePersonTextChain(int key, String value) {
        DensityUtil2.putString("person_text_chain_" + key, value);
    }

    /**
     * 获取语音按钮控制记录
     *
     * @return [日期, 类型]，无记录时为 null
     */
    public static String[] getVoiceButtonControl() {
        String voice = DensityUtil2.getString("read_voice_button_control_paging","");
        if (TextUtils.isEmpty(voice)) {
            return null;
        } else {
            // Returns the [date, type] pair only when the stored text has exactly two
            // comma-separated parts; an empty entry or any other shape gives null.
            String[] split = voice.split(",");
            if (split.length == 2) {
                return split;
            } else {
                return null;
            }
        }
    }

    /**
     * 保存语音按钮控制记录
     *
     * @param control 类型
     */
    public static void saveVoiceButtonControl(int control) {
        // The date is stored together with the control type so readers can tell which day the
        // control was set.
        String data = AdUtils.DateFormatter.getToday() + "," + control;
        DensityUtil2.putString("read_voice_button_control_paging", data);
    }

    /**
     * 获取用户语音控制
     *
     * @return 结果
     */
    public static boolean isVoiceControlPaging() {
        // Voice-controlled paging defaults to on until a value is saved.
        return DensityUtil2.getBoolean("voice_control_paging", true);
    }

    /**
     * 保存用户语音控制
     *
     * @param paging 是否开启
     */
    public static void saveVoiceControlPaging(boolean paging) {
        DensityUtil2.putBoolean("voice_control_paging", paging);
    }

    /**
     * 当天是否已记录语音翻页
     * @return false 未记录
     */
    public static boolean isVoicePagingToday(){
        String readVoicePagingData = DensityUtil2.getString("read_voice_paging_time","");
        // True only when the saved date equals today; saveVoicePagingTime stores that date.
        return AdUtils.DateFormatter.getToday().equals(readVoicePagingData);
    }

    /**
     * 记录当天的语音翻页
     */
    public static void saveVoicePagingTime(){
        DensityUtil2.putString("read_voice_paging_time",AdUtils.DateFormatter.getToday() + "");
    }

    /**
     * 获取阅读引导步骤
     *
     * @return 阅读步骤
     */
    public static int getReadGuideStep() {
        try {
            // Defaults to step 0, and a read failure also gives 0.
            return DensityUtil2.getInt("read_guide_step", 0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 保存阅读引导步骤
     *
     * @param step 步骤
     */
    public static void saveReadGuideStep(int step) {
        DensityUtil2.putInt("read_guide_step", step);
    }

    /**
     * 是否展示云架拉取状态
     */
    public static boolean isShowPullCloudyState() {
        try {
            // Defaults to false, and a read failure also gives false.
            return DensityUtil2.getBoolean("show_pull_cloudy_state", false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void saveShowPullCloudyState(boolean isShow) {
        DensityUtil2.putBoolean("show_pull_cloudy_state", isShow);
    }

    /**
     * 保存悬浮球 X 坐标
     * @param floatBallParamsX X 坐标
     */
    public static void saveFloatBallX(int floatBallParamsX) {
        DensityUtil2.putInt("floatBallParamsX", floatBallParamsX);
    }

    /**
     * 保存悬浮球 Y 坐标
     * @param floatBallParamsY Y 坐标
     */
    public static void saveFloatBallY(int floatBallParamsY) {
        DensityUtil2.putInt("floatBallParamsY", floatBallParamsY);
    }

    /**
     * 获取悬浮球 X 坐标
     */
    public static int getFloatBallX() {
        // -1 means no position was saved for the float ball, for X here and for Y below.
        return DensityUtil2.getInt("floatBallParamsX", -1);
    }

    /**
     * 获取悬浮球 Y 坐标
     */
    public static int getFloatBallY() {
        return DensityUtil2.getInt("floatBallParamsY", -1);
    }

    public static boolean isFullScreenRead() {
        // Full-screen reading defaults to on until a value is saved.
        return DensityUtil2.getBoolean("full_screen_read", true);
    }

    public static void saveFullScreenRead(boolean isFull) {
        DensityUtil2.putBoolean("full_screen_read", isFull);
    }

    public static String getSourceUdidId(){
        // In read mode 2 the source ids are neither read nor written: getters return "" and
        // setters return without saving.
        if (ReadModeManager.getReadMode() == 2) {
            return "";
        }
        String id = DensityUtil2.getString("bi_source_udid_id", "");
        if (TextUtils.isEmpty(id)) {
            // When the DensityUtil2 entry is empty, the id is looked up in the SharedPreferences
            // file named after the package (mode 0, private), and "" is returned if neither holds
            // it.
            id = EvveZaApplication.getContext().getSharedPreferences(EvveZaApplication.getContext().getPackageName(), 0).getString("bi_source_udid_id", "");
        }
        return id;
    }

    public static void saveSourceUdidId(String udidId){
        if (ReadModeManager.getReadMode() == 2) {
            return;
        }
        DensityUtil2.putString("bi_source_udid_id",udidId);
    }

    public static String getSourceChannelId(){
        if (ReadModeManager.getReadMode() == 2) {
            return "";
        }
        return DensityUtil2.getString("bi_source_channel_id", "");
    }

    public static void saveSourceChannelId( String channelId){
        if (ReadModeManager.getReadMode() == 2) {
            return;
        }
        DensityUtil2.putString("bi_source_channel_id",channelId);
    }

    /**
     * 记录今日已展示推荐书籍
     */
    public static void markTodayRecommendBook() {
        String today = DensityUtil2.getCurrentDate("yyyy-MM-dd");
        // The date held in RecommendBookState lets repeat calls on the same day skip the storage
        // write.
        if (today.equals(RecommendBookState.getInstance().recommendDate)) {
            return;
        }
        RecommendBookState.getInstance().recommendDate = today;
        DensityUtil2.putString("today_recommend_book", today);
    }

    /**
     * 今日是否已展示推荐书籍
     */
    public static boolean isTodayRecommendBookShown() {
        String today = DensityUtil2.getCurrentDate("yyyy-MM-dd");
        // Once RecommendBookState holds a date, the answer comes from it alone; the stored entry
        // is read only when memory holds nothing, such as after a process restart.
        if (!TextUtils.isEmpty(RecommendBookState.getInstance().recommendDate)) {
            return today.equals(RecommendBookState.getInstance().recommendDate);
        }
        String saved = DensityUtil2.getString("today_recommend_book", "");
        if (TextUtils.isEmpty(saved)) {
            return false;
        }
        return today.equals(saved);
    }


    /**
     * 书架顶部 Banner 已记录的条目
     */

    private static String cachedTopBannerItems = "";
    
    public static String getBookShelfTopBannerItems() {
        // The list is read from storage on first use and cached in memory; once the cache is
        // non-empty, later calls return it without reading storage again.
        if (!TextUtils.isEmpty(cachedTopBannerItems)){
            return cachedTopBannerItems;
        }
        cachedTopBannerItems = DensityUtil2.getString("app_book_shelf_top_banner_item", "");
        return cachedTopBannerItems;
    }

    public static void addBookShelfTopBanner(String position) {
        // The add works on the in-memory cache without loading it first. If
        // getBookShelfTopBannerItems has not yet run in this process, the stored list is replaced
        // by just this position, so call the getter before adding.
        if (TextUtils.isEmpty(cachedTopBannerItems)) {
            cachedTopBannerItems = position;
        } else {
            //已经存在
            if (cachedTopBannerItems.contains(position)) {
                return;
            }
            cachedTopBannerItems += "," + position;
        }
        // The whole comma-joined list is rewritten on each add, for example "1,3" plus "5" becomes
        // "1,3,5".
        DensityUtil2.putString( "app_book_shelf_top_banner_item", cachedTopBannerItems);
    }

    public static int getBookShelfShowMode() {
        return DensityUtil2.getInt("book_shelf_show_mode", 1);
    }

    /**
     * 切换模式，封面 / 列表
     */
    public static void toggleBookShelfShowMode() {
        // Mode 1 switches to 2, and any other stored value, including 2, switches to 1; a missing
        // value counts as 1.
        if (getBookShelfShowMode() == 1) {
            saveBookShelfShowMode(2);
        } else {
            saveBookShelfShowMode(1);
        }
    }

    /**
     * 保存书架模式
     */
    public static void saveBookShelfShowMode(int mode) {
        DensityUtil2.putInt( "book_shelf_show_mode", mode);
    }

    // region 激励下载书籍列表

    private static DownLoadBooks cachedRewardDownloadBooks;

    public static void addRewardDownloadBook(int bookId) {
        // A book id of 0 is ignored. Other ids are appended on each call, so adding the same book
        // twice leaves two entries.
        if (bookId == 0) {
            return;
        }
        try {
            // The list is loaded from storage once per process, then changed in memory and saved
            // back in full after each add.
            ensureRewardDownloadBooksLoaded();
            DownLoadBooks.BookBean bookBean = new DownLoadBooks.BookBean();
            bookBean.bookId = bookId;
            bookBean.simpleData = AdUtils.DateFormatter.getToday();
            // Each entry records today's date, which isBookNotDownloaded uses to count only
            // entries from today.
            cachedRewardDownloadBooks.bookList.add(bookBean);
            DensityUtil2.putString("reward_download_books", DensityUtil2.toJson(cachedRewardDownloadBooks));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static DownLoadBooks loadRewardDownloadBooks() {
        String json = DensityUtil2.getString("reward_download_books", "");
        if (TextUtils.isEmpty(json)) {
            // An empty entry gives a new, empty DownLoadBooks; otherwise the stored JSON is parsed
            // by DensityUtil2.fromJson.
            return new DownLoadBooks();
        } else {
            return (DownLoadBooks) DensityUtil2.fromJson(json, DownLoadBooks.class);
        }
    }

    public static boolean isBookDownloaded(int bookId) {
        ensureRewardDownloadBooksLoaded();
        // Any entry for the book counts, whatever its date. Example: book 7 added yesterday gives
        // true here, while isBookNotDownloaded(7) also gives true because that entry is not from
        // today.
        if (cachedRewardDownloadBooks == null || cachedRewardDownloadBooks.bookList == null || cachedRewardDownloadBooks.bookList.size() <= 0) {
            return false;
        }
        for (DownLoadBooks.BookBean bookBean : cachedRewardDownloadBooks.bookList) {
            if (bookBean.bookId == bookId) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBookNotDownloaded(int bookId) {
        ensureRewardDownloadBooksLoaded();
        if (cachedRewardDownloadBooks == null || cachedRewardDownloadBooks.bookList == null || cachedRewardDownloadBooks.bookList.size() <= 0) {
            return true;
        }
        for (DownLoadBooks.BookBean bookBean : cachedRewardDownloadBooks.bookList) {
            // Only an entry for this book dated today makes the result false.
            if (bookBean.bookId == bookId && AdUtils.DateFormatter.getToday().equals(bookBean.simpleData)) {
                return false;
            }
        }
        return true;
    }

    private static void ensureRewardDownloadBooksLoaded() {
        // Loads at most once per process; if loading throws, the cache stays null and the next
        // call tries again.
        if (cachedRewardDownloadBooks != null) {
            return;
        }
        cachedRewardDownloadBooks = loadRewardDownloadBooks();
    }
    // endregion

    // region 首页与消息、语音、广告状态

    private static volatile boolean speechRunning;

    /**
     * The message version the user saw when last opening the mine tab; empty before the first
     * visit.
     */
    public static String getMineReadVersion() {
        return DensityUtil2.getString("mine_read_msg_version", "");
    }

    public static void setMineReadVersion(String version) {
        DensityUtil2.putString("mine_read_msg_version", version);
    }

    /**
     * Whether the speech service is reading aloud in this process. It is not stored, so a new
     * process starts with false.
     */
    public static boolean isSpeechRunning() {
        return speechRunning;
    }

    public static void setSpeechRunning(boolean running) {
        // The field is volatile, so a change made on one thread is seen by reads on other threads.
        speechRunning = running;
    }

    /**
     * Counts one showing of the home screen under "home_show_count" in the "<yyyy-MM-dd>_<count>"
     * form that getTodayCount reads; the count restarts each day.
     */
    public static void onHomeShown() {
        String key = "home_show_count";
        // Example: with today as D, a stored "D_4" becomes "D_5"; a value from an earlier day
        // reads as 0, so the first showing of the day writes "D_1".
        int count = getTodayCount(key) + 1;
        DensityUtil2.putString(key, DensityUtil2.getCurrentDate("yyyy-MM-dd") + "_" + count);
    }

    /**
     * Whether an ad has been clicked since the ad state was last reset.
     */
    public static boolean isAdClicked() {
        return DensityUtil2.getBoolean("ad_click_state", false);
    }

    public static void setAdClickState(boolean clicked) {
        DensityUtil2.putBoolean("ad_click_state", clicked);
    }

    /**
     * Ad load failures since the ad state was last reset.
     */
    public static int getAdFailCount() {
        return DensityUtil2.getInt("ad_fail_count", 0);
    }

    public static void setAdFailCount(int count) {
        DensityUtil2.putInt("ad_fail_count", count);
    }

    /**
     * The tag recorded for a book (e.g. its classify tag), reported when its chapters are read;
     * empty when none was recorded.
     */
    public static String getBookTag(int bookId) {
        return DensityUtil2.getString("book_tag_" + bookId, "");
    }

    public static void saveBookTag(int bookId, String tag) {
        // A null tag is stored as "", so getBookTag gives the same result as when no tag was ever
        // saved.
        DensityUtil2.putString("book_tag_" + bookId, tag == null ? "" : tag);
    }

    /**
     * When the speech sleep timer ends, in milliseconds; 0 when no timer is set.
     */
    public static long getTimingEndTime() {
        return DensityUtil2.getLong("tts_timing_end_time", 0L);
    }

    public static void setTimingEndTime(long endTime) {
        DensityUtil2.putLong("tts_timing_end_time", endTime);
    }
    // endregion

}
