package com.evveza.sea.ad.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.core.callback.data.nativeview.NativeAdView;
import com.evveza.sea.ad.core.response.feed.FeedAd;
import com.evveza.sea.ad.ed.callback.AdController;
import com.evveza.sea.ad.ed.callback.AdInfo;
import com.evveza.sea.ad.lifecycle.ActivityLifecycleTracker;
import com.evveza.sea.ad.reader.bean.BlockedWordsConfig;

import java.util.List;

/**
 * Checks on ads and the app the pools and templates share.
 */
public final class AdAppChecker {

    private AdAppChecker() {
    }

    /**
     * Cache key of a source: its key and its app key.
     */
    public static String buildKey(String key, String appKey) {
        return (key == null ? "" : key) + "_" + (appKey == null ? "" : appKey);
    }

    /**
     * The app is in the background (no page started).
     */
    public static boolean isAppBackground() {
        ActivityLifecycleTracker tracker = AdManager.getLifecycleTracker();
        return tracker != null && tracker.isAppInBackground();
    }

    /**
     * Pool loads run on the background executor while the app is in the background.
     */
    public static boolean isAsyncLoad() {
        return isAppBackground();
    }

    public static boolean shouldRunInBackground() {
        return isAppBackground();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The ad's title, description or app name holds a blocked word.
     */
    public static boolean containsBlockedWords(BlockedWordsConfig config, FeedAd ad) {
        if (config == null || config.enabled == 0 || config.words == null || ad == null) {
            return false;
        }
        String appName = ad.getAppInfo() != null ? ad.getAppInfo().appName : "";
        return containsAny(config.words, ad.getTitle(), ad.getDescription(), appName);
    }

    public static boolean isFilteredByWords(BlockedWordsConfig config, NativeAdView ad) {
        return containsBlockedWords(config, ad);
    }

    /**
     * The ad names one of the commerce keywords (title, description, app name or package).
     */
    public static boolean isCommerceAd(List<String> keywords, AdController ad) {
        if (keywords == null || keywords.isEmpty() || ad == null) {
            return false;
        }
        AdInfo info = ad.getAdInfo();
        String title = info.getAdTitle();
        String desc = info.getDesc();
        String appName = "";
        String packageName = "";
        if (ad instanceof FeedAd) {
            FeedAd feed = (FeedAd) ad;
            title = feed.getTitle();
            desc = feed.getDescription();
            if (feed.getAppInfo() != null) {
                appName = feed.getAppInfo().appName;
                packageName = feed.getAppInfo().packageName;
            }
        }
        return containsAny(keywords, title, desc, appName, packageName);
    }

    private static boolean containsAny(List<String> words, String... texts) {
        for (String word : words) {
            if (TextUtils.isEmpty(word)) continue;
            for (String text : texts) {
                if (text != null && text.contains(word)) return true;
            }
        }
        return false;
    }

    /**
     * Title and description for the single banner: an empty title takes the description, a
     * description equal to the title is dropped; a title shorter than minTitle gets the
     * description appended.
     */
    public static String[] fitTitleAndDesc(Context context, String title, String desc, int minTitle) {
        String[] result = splitTitleAndDesc(context, title, desc);
        if (result[0].length() < minTitle && !TextUtils.isEmpty(result[1])) {
            result[0] = result[0] + " " + result[1];
            result[1] = "";
        }
        return result;
    }

    /**
     * Title and description without repeats: [title, description].
     */
    public static String[] splitTitleAndDesc(Context context, String title, String desc) {
        String t = title == null ? "" : title.trim();
        String d = desc == null ? "" : desc.trim();
        if (TextUtils.isEmpty(t)) {
            t = d;
            d = "";
        }
        if (t.equals(d)) {
            d = "";
        }
        return new String[]{t, d};
    }

    /**
     * Button text of an ad that sends none.
     */
    public static String getDefaultBrand(com.evveza.sea.ad.nativead.view.NativeAdView2 ad) {
        if (ad != null && ad.getAppInfo() != null && !TextUtils.isEmpty(ad.getAppInfo().appName)) {
            return "立即下载";
        }
        return "查看详情";
    }
}
