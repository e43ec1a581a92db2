/*
 * Runs the startup network requests. Each load method builds a form-parameter map, gets a URL for
 * a numeric action code from ActionUrl.getUrl, and posts it asynchronously under one of the tag
 * fields. Successful responses are parsed into beans and written into global holders, preference
 * stores and MultiStore configs. Then the attached view is told, or a sticky EventBus event is
 * posted for later readers. The view is optional and is null-checked at every use. Only
 * loadPullActAward reports failures back to the view; the other onFailure handlers do nothing.
 */
package com.evveza.adreader.login;

import android.os.Build;
import android.text.TextUtils;

import com.lrz.multi.MultiStore;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.PullActBean;
import com.evveza.adreader.bean.app.ShortcutBean;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.module.login.bean.AdTabTypeBean;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.event.AppInfoEvent;
import com.evveza.adreader.service.event.SignConfEvent;
import com.evveza.adreader.ui.main.welfare.AppCfgData;
import com.evveza.adreader.util.AdUtils;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.util.ShortCutBuilder;
import com.evveza.adreader.util.config.AppConfigManager;
import com.evveza.adreader.util.config.AppInfoHolder;
import com.evveza.adreader.util.config.ConfigManager;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;
import com.evveza.common.util.YYPhoneUtil;
import com.evveza.data.store.UserInfoStore;
import com.evveza.data.conf.PopupConf;
import com.evveza.data.conf.SignConf;
import com.evveza.data.conf.UserConfigKey;
import com.evveza.data.mode.ReadModeManager;
import com.evveza.data.ee.UserSaveInfo;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.bean.sign.SignData;
import com.evveza.sea.ad.biz.sign.SignPopupHolder;
import com.evveza.sea.ad.biz.tag.active.ActiveTagManager;
import com.evveza.sea.ad.reader.bean.SignPopupAdBean;
import com.evveza.sea.ad.store.AdPrefs;

import app.ad.sdk.core.AppConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

public class LoginPresenter implements LoginContract.Presenter {
    /**
     * Optional callback target. When it is null, results are still stored and events are still
     * posted.
     */
    LoginContract.View2 view;
    /**
     * Each request is posted under one of these tag strings so that HttpEngine.cancel can find it
     * by the same string.
     */
    String authLoginKey = "splash_key_auth_login";
    String appInfoKey = "splash_key_app_info";
    String appCfgKey = "splash_key_app_cfg";
    String adTabTypeKey = "splash_key_ad_tab_type";
    String pullActAwardKey = "splash_key_pull_act_award";

    /**
     * Registers this presenter on the view so the view can call back into it. A null view skips
     * registration.
     */
    public LoginPresenter(LoginContract.View2 view) {
        this.view = view;
        if(view != null)
            view.setPresenter(this);
    }

    /**
     * Hands the server's desktop-entrance list to ShortCutBuilder. It is only called on API 25
     * (N_MR1) and up, where launcher app shortcuts exist.
     */
    private void createShortcuts(List<ShortcutBean> list){
        ShortCutBuilder.create()
                .shortcuts(list)
                .build();
    }

    /**
     * Cancels in-flight requests tagged with the auth-login, app-info, sign-config and ad-tab
     * keys. The pull-act request is not cancelled here, so its callback can still reach the view.
     */
    @Override
    public void cancel() {
        if (authLoginKey != null) {
            HttpEngine.getInstance().cancel(authLoginKey);
        }
        if (appInfoKey != null) {
            HttpEngine.getInstance().cancel(appInfoKey);
        }
        if (appCfgKey != null) {
            HttpEngine.getInstance().cancel(appCfgKey);
        }
        if (adTabTypeKey != null) {
            HttpEngine.getInstance().cancel(adTabTypeKey);
        }
    }

    /**
     * Fetches basic app info and spreads it across ad, config and preference holders. Nothing
     * changes, and neither the view nor AppInfoEvent is notified, unless the code is 0 and the
     * data parses.
     */
    @Override
    public void loadAppInfo() {
        HashMap<String, String> params = new HashMap<>();

        params.put("certCode","");
        params.put("certMd5","");
        // Encodes the sign-in flag as "1" when the sign-in has been shown and "2" when it has not,
        // rather than 0/1.
        params.put("isHasShownSignIn", AdUtils.hasShownSignIn()?"1":"2");
        params.put("msgId", String.valueOf(MultiStore.INSTANCE.get(UserConfigKey.class).getMsgId()));
        // The same map is passed both to build the URL and as the form body.
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 35, params);
        ApiEngine.postFormASyncWithTag(appInfoKey, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    AppBasicInfo data = (AppBasicInfo) DensityUtil2.parseJson(response.getData(), AppBasicInfo.class);
                    // A parse failure returns before any setting is written, so a bad body leaves
                    // the previous configuration intact.
                    if (data == null) return;
                    AdManager.setBlockedWordsCfg(data.blockedWordsCfg);
                    AdManager.setAaReportListCfg(data.aaReportListCfg);
                    AppConfig.setPddAdSwitch(data.isPddAdSwitch());
                    AppConfigManager.getInstance().updateAppInfo(data);
                    AdPrefs.putHotStartSplashTime(data.getHotStartSplashTime());
                    AdManager.setHotStartReqSwitch(data.hotStartReqSwitch);
                    AdPrefs.putPddAdSwitch(data.isPddAdSwitch());
                    AdPrefs.putHookAutoStartActivity(data.hookAutoOpen);
                    // A stored shelf mode of 0 means none has been chosen yet. A builtin book
                    // forces mode 1; otherwise the server's shelf style is used. Example: stored
                    // 0, no builtin book, shelfStyle 2 gives mode 2. If shelfStyle is also 0, the
                    // next check makes it 1. A stored non-zero mode is never overwritten.
                    if (AppSettingsCache.getBookShelfShowMode() == 0) {
                        if(AppSettingsCache.isBuiltinBookObtained()) {
                            AppSettingsCache.saveBookShelfShowMode(1);
                        } else {
                            AppSettingsCache.saveBookShelfShowMode(data.getShelfStyle());
                        }
                    }
                    // fall back to the default shelf style when none was configured
                    if (AppSettingsCache.getBookShelfShowMode() == 0) {
                        AppSettingsCache.saveBookShelfShowMode(1);
                    }
                    AdManager.setDlPopupSwitch(data.getIsShowDLPopup(), data.getTouTiaoShowDlPopup());
                    AdManager.setSecondOrderList(data.getSecondOrderList());
                        ActiveTagManager.getInstance().setActiveTags(data.activeTagList);
                    // Dynamic launcher shortcuts need API 25, so older devices skip shortcut
                    // creation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                            createShortcuts(data.desktopEntrance);
                    }
                    // The view hears about success first. The sticky event is then kept by
                    // EventBus, so subscribers that register later still receive it.
                    if (view != null)
                        view.getAppInfoSuccess();
                    EventBus.getDefault().postSticky(new AppInfoEvent());
                }
            }

            @Override
            public void onFailure(int statusCode, String errMessage) {

            }
        }, true);
    }

    /**
     * Logs in using the device OAID. Response codes 0 and 6 are both handled as success.
     */
    @Override
    public void loadAuthLogin() {
        HashMap<String, String> params = new HashMap<>();
        params.put("oaid", AppInfoHolder.getInstance().getDeviceIds().getOaid());
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 7, params);
        ApiEngine.postFormASyncWithTag(authLoginKey, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0 || response.getCode() == 6) {
                    UserSaveInfo info = null;
                    // A missing or empty body skips saving and passes a null info to the view.
                    if (response.getData() != null && !TextUtils.isEmpty(response.getData().toString())) {
                        info = (UserSaveInfo) DensityUtil2.parseJson(response.getData(), UserSaveInfo.class);
                        // A sex of 0 counts as unset and is replaced by the value parsed from the
                        // locally stored "sex_type_name" preference.
                        if (info != null && info.sex == 0) {
                            info.sex = info.parseSexType(DensityUtil2.getPrefString("sex_type_name", ""));
                        }
                        UserInfoStore.saveUserInfo(info);
                    }
                    if (view != null)
                        view.authLoginSuccess(info);
                }
            }

            @Override
            public void onFailure(int statusCode, String errMessage) {

            }
        }, false);
    }

    /**
     * Fetches the sign-in popup configuration. It sends "1" or "0" for whether the current user
     * has signed today, read from SignConf.
     */
    @Override
    public void loadSignConfig() {
        HashMap<String, String> params = new HashMap<>();
        params.put("isSignInCurDay", SignConf.isSignedToday(AppSettingsCache.getUserId()) ? "1" : "0");
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 114, params);
        ApiListener apiListener = new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    AppCfgData data = (AppCfgData) DensityUtil2.parseJson(response.getData(),
                            AppCfgData.class);
                    // Clears the previous popup ad data before checking the result. A null parse,
                    // or a config without an ad config, then leaves no earlier ad in
                    // SignPopupHolder.
                    SignPopupHolder.getInstance().setSignPopupData(null);
                    if (data == null) return;

                    if (data.getSevenSignPopUpCfg() != null) {
                        long curTimestamp = System.currentTimeMillis();
                        long signDayTime;
                        // lastSignDate is parsed as yyyy-MM-dd. When it is empty, the current time
                        // is used, so the elapsed day count below comes out as 0.
                        String dayTime = SignConf.getSignRecord(AppSettingsCache.getUserId()).lastSignDate;
                        if(!TextUtils.isEmpty(dayTime)) {
                            signDayTime = Util.Time.string2Millis(dayTime, "yyyy-MM-dd");
                        } else {
                            signDayTime = curTimestamp;
                        }
                        int signCount = SignConf.getSignRecord(AppSettingsCache.getUserId()).signDays;
                        PopupConf conf = MultiStore.INSTANCE.get(PopupConf.class);
                        // Continuous mode needs four things: a continuous config, fewer than 7
                        // signed days, a positive day limit, and whole days since the last sign
                        // (day-start difference ÷ 86,400,000) below that limit. Example: last sign
                        // two days ago, 3 signed days, limit 5 gives 2 < 5, so continuous mode is
                        // used.
                        if (data.getSevenSignPopUpCfg().getContinuousCfg() != null
                                && signCount < 7
                                &&(Util.Time.getDayStartTimeMillis(System.currentTimeMillis()) - Util.Time.getDayStartTimeMillis(signDayTime))/(1000*60*60*24)
                                < data.getSevenSignPopUpCfg().getContinuousCfg().getDays()
                                && data.getSevenSignPopUpCfg().getContinuousCfg().getDays() > 0) {
                            conf.setShowTimes(data.getSevenSignPopUpCfg().getContinuousCfg().getShowTimes());
                            conf.setInterval(data.getSevenSignPopUpCfg().getContinuousCfg().getInterval());
                            conf.setStyle(data.getSevenSignPopUpCfg().getContinuousCfg().getStyle());
                            conf.setContinuousMode(true);
                        } else {
                            conf.setShowTimes(data.getSevenSignPopUpCfg().getShowTimes());
                            conf.setInterval(data.getSevenSignPopUpCfg().getInterval());
                            conf.setContinuousMode(false);
                        }
                    } else {
                        MultiStore.INSTANCE.get(PopupConf.class).setShowTimes(0);
                        MultiStore.INSTANCE.get(PopupConf.class).setInterval(-1);
                    }


                    // Copies the ad config's type, value and extra into a new SignPopupAdBean,
                    // which becomes the popup ad held by SignPopupHolder.
                    if (data.getSevenSignPopUpCfg() != null && data.getSevenSignPopUpCfg().getAdCfg() != null) {
                        SignPopupAdBean data1 = new SignPopupAdBean();
                        AppCfgData.SignAdCfg config = data.getSevenSignPopUpCfg().getAdCfg();
                        data1.type = config.type;
                        data1.value = config.value;
                        data1.extra = config.extra;
                        SignPopupHolder.getInstance().setSignPopupData(data1);
                    }
                    // Posted only when the code is 0 and the data parsed.
                    EventBus.getDefault().postSticky(new SignConfEvent());
                }
            }

            @Override
            public void onFailure(int statusCode, String errMessage) {

            }
        };
        ApiEngine.postFormASyncWithTag(appCfgKey, url, params, apiListener, true);
    }

    /**
     * Loads the ad tab type with no extra parameters.
     */
    @Override
    public void loadAdTabType() {
        HashMap<String, String> params = new HashMap<>();
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 87, params);
        ApiEngine.postFormASyncWithTag(adTabTypeKey, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) return;
                // Whatever parseJson returns, including null, replaces ConfigManager's previous
                // adTabType.
                ConfigManager.getInstance().adTabType = (AdTabTypeBean) DensityUtil2.parseJson(response.getData(), AdTabTypeBean.class);
            }

            @Override
            public void onFailure(int statusCode, String errMessage) {

            }
        },true);
    }

    /**
     * Requests the pull-act award unless key_last_date_show_pull_act already holds today's date in
     * yyyyMMdd form. In that case the view is told to finish at once and no request is made.
     */
    @Override
    public void loadPullActAward() {
        // The cached config is cleared first. A skipped or failed request therefore leaves it
        // empty, and only a successful response fills it again.
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_pull_act_config","");
        String dateShow = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_last_date_show_pull_act","");
        if(Util.Time.millis2String(System.currentTimeMillis(),"yyyyMMdd").equals(dateShow)){
            if(view!=null){
                view.onGetPullActAwardFinish();
            }
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("ua", YYPhoneUtil.getUserAgent(EvveZaApplication.getContext(), ReadModeManager.getReadMode()));
        params.put("aid", DensityUtil2.getAndroidId());
        params.put("oaid", DensityUtil2.getOaid());
        params.put("imei", DensityUtil2.getImei());
        params.put("idfa", "");
        params.put("isGotDIdAward", "2");

        // The URL is built from an empty map, so the device identifiers travel only in the form
        // body.
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 107, new HashMap<>());
        ApiEngine.postFormASyncWithTag(pullActAwardKey, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    if(view!=null){
                        view.onGetPullActAwardFinish();
                    }
                    return;
                }
                // The view is told before parsing, so startup continues even if parsing throws
                // below.
                if(view!=null){
                    view.onGetPullActAwardFinish();
                }
                try {
                    PullActBean bean=(PullActBean) DensityUtil2.parseJson(response.getData(),PullActBean.class);
                    // Caches the bean re-serialized with Gson, not the raw response data.
                    if (response.getData()!=null){
                        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_pull_act_config",Util.Gson.toJson(bean));
                    }
                    // amount is given in hours
                    if (bean != null && bean.getPrizeType() ==2 && bean.getAmount() != 0)
                        AdPrefs.setPullActAwardEndTime(bean.getAmount() * 60 * 60 * 1000L + System.currentTimeMillis());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String errMessage) {
                if(view!=null){
                    view.onGetPullActAwardFinish();
                }
            }
        }, true);
    }

    /**
     * Requests sign data under an empty tag rather than one of the key fields, so cancel() does
     * not reach it.
     */
    public void loadSignData() {
        HashMap<String, String> params = new HashMap<>();
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 116, params);
        ApiListener apiListener = new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    SignData data = (SignData) DensityUtil2.parseJson(response.getData(),
                            SignData.class);
                    if (data == null) return;
                }
            }

            @Override
            public void onFailure(int statusCode, String errMessage) {

            }
        };
        ApiEngine.postFormASyncWithTag("", url, params, apiListener, true);
    }
}
