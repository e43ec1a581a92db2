package com.evveza.sea.ad.api;

import android.content.Context;

import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.NewApiListener;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.bean.touch.TouchConfig;
import com.evveza.sea.ad.bidding.BiddingConfig;
import com.evveza.sea.ad.data.bean.AdSiteConfigResponse;
import com.evveza.sea.ad.dispatch.bean.AdConfigItem;
import com.evveza.sea.ad.reader.bean.AppPopAdConfig;
import com.evveza.sea.ad.reader.bean.ReaderAdItem;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * The ad server's config and report calls. Every call is a form POST to the ad host; the
 * reply is the servers' envelope {code, data, msg} and data is read as the call's type.
 */
public final class AdConfigApi {
    public static final String PATH_AD_CONFIG = "/app/ad/config";
    public static final String PATH_TOUCH_CONFIG = "/app/ad/touchConfig";
    public static final String PATH_CPC_CONFIG = "/app/ad/cpcConfig";
    public static final String PATH_RESERVED_CONFIG = "/app/ad/reservedConfig";
    public static final String PATH_POP_CONFIG = "/app/ad/popConfig";
    public static final String PATH_REWARD_REPORT = "/app/ad/rewardReport";

    private AdConfigApi() {
    }

    /**
     * A site's ad config for the book and chapter being read (0 when none).
     */
    public static void fetchAdConfig(int siteId, int bookType, int bookId, int chapterId, NewApiListener<AdConfigItem> listener) {
        post(PATH_AD_CONFIG, siteParams(siteId, bookType, bookId, chapterId), AdConfigItem.class, listener);
    }

    /**
     * The same config, read as the debug screen lists it.
     */
    public static void requestAdConfig(int siteId, int bookType, int bookId, int chapterId, NewApiListener<AdSiteConfigResponse> listener) {
        post(PATH_AD_CONFIG, siteParams(siteId, bookType, bookId, chapterId), AdSiteConfigResponse.class, listener);
    }

    /**
     * The full-screen click rules.
     */
    public static void fetchTouchConfig(NewApiListener<TouchConfig> listener) {
        post(PATH_TOUCH_CONFIG, baseParams(), TouchConfig.class, listener);
    }

    /**
     * The cpc / budget ordering of the book's ads.
     */
    public static void requestCpcConfig(int bookId, NewApiListener<BiddingConfig> listener) {
        Map<String, String> params = baseParams();
        params.put("bookId", String.valueOf(bookId));
        post(PATH_CPC_CONFIG, params, BiddingConfig.class, listener);
    }

    /**
     * The book's reserved-ad config.
     */
    public static void requestReservedConfig(int bookId, NewApiListener<ReaderAdItem> listener) {
        Map<String, String> params = baseParams();
        params.put("bookId", String.valueOf(bookId));
        post(PATH_RESERVED_CONFIG, params, ReaderAdItem.class, listener);
    }

    /**
     * The app-enter popup config for the user's activity tags (comma separated).
     */
    public static void reportStatEvent(String tags, NewApiListener<AppPopAdConfig> listener) {
        Map<String, String> params = baseParams();
        params.put("tags", tags == null ? "" : tags);
        post(PATH_POP_CONFIG, params, AppPopAdConfig.class, listener);
    }

    /**
     * Tells the server a reward was granted on the site.
     */
    public static void reportConfig(int siteId, String cp, String extra, int readTime) {
        Map<String, String> params = baseParams();
        params.put("siteId", String.valueOf(siteId));
        params.put("cp", cp == null ? "" : cp);
        params.put("extra", extra == null ? "" : extra);
        params.put("readTime", String.valueOf(readTime));
        post(PATH_REWARD_REPORT, params, Object.class, null);
    }

    private static Map<String, String> siteParams(int siteId, int bookType, int bookId, int chapterId) {
        Map<String, String> params = baseParams();
        params.put("siteId", String.valueOf(siteId));
        params.put("bookType", String.valueOf(bookType));
        params.put("bookId", String.valueOf(bookId));
        params.put("chapterId", String.valueOf(chapterId));
        return params;
    }

    private static Map<String, String> baseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", AdManager.getUserId());
        params.put("version", AdManager.getAppVersionName());
        params.put("vip", AdManager.isVipUser() ? "1" : "0");
        return params;
    }

    private static <T> void post(String path, Map<String, String> params, Type type, NewApiListener<T> listener) {
        String url = ActionUrl.URL_BASE_AD + path;
        Context context = AdManager.getAppContext();
        try {
            if (context != null) {
                url = ActionUrl.signUrl(context, url, params);
            }
        } catch (RuntimeException e) {
            url = ActionUrl.URL_BASE_AD + path;
        }
        HttpEngine.getInstance().postFormASyncWithTag("AdConfigApi" + path, url, params, type, listener);
    }
}
