/*
 * Maps one ad content entry (the inherited dataBean, with adResponse holding the whole reply) onto
 * the NativeAdObj getters. Most values come from dataBean.metaData, with 0, "", null or an empty
 * list returned when a level is missing. Tracking is event-driven: bindView, performBehavior,
 * onAdClose and the listeners from getInstallListener, getVideoListener, getDownloadListener and
 * getClickListener each find the monitor entry whose eventType matches. Each URL in that entry
 * goes through buildTrackUrl, which fills size and touch placeholders from interactionListener,
 * and is then fired with sendGetEvent and the shared headers. Many getters return fixed values or
 * null no matter what the content holds.
 */
package app.ad.huawei;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.evveza.sea.ad.R;
import com.evveza.sea.api.model.ApiAppInfo;

import app.ad.api.NativeAdObj;
import app.ad.huawei.AdResponse.AdSlotResult.AdContent;
import app.ad.huawei.AdResponse.AdSlotResult.AdContent.MonitorEvent;
import app.ad.huawei.AdResponse.AdSlotResult.AdContent.MetaData.ImageInfo;

import app.ad.sdk.core.util.ApiDimens;
import app.ad.sdk.core.model.media.video.listener.AdClickListener;
import app.ad.sdk.core.model.media.video.listener.AdDownloadListener;
import app.ad.sdk.core.model.media.video.listener.AdInstallListener;
import app.ad.sdk.core.model.media.video.listener.AdVideoListener;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 华为
 */
public class HuaweiAdAdapter extends NativeAdObj<AdResponse, AdContent> {

    /**
     * Returns a mipmap drawable resource id from the ad module, not a value read from the ad data.
     */
    @Override
    public int getInteractionType() {
        return R.mipmap.yyad_icon_huawei;
    }

    @Override
    public String buildImpressionUrl(String impUrl) {
        return null;
    }

    /**
     * Constant string; the same literal tags the ApiAppInfo built in getAppInfo.
     */
    @Override
    public String getButtonText() {
        return "huaweiapi";
    }

    /**
     * Picks the behavior code from the content's interactionType. A value of 2 or 5 gives 13,
     * every other value gives 10, and a missing dataBean gives 0; for example interactionType 3
     * yields 10.
     */
    @Override
    public int getBehavior() {
        if (dataBean == null) {
            return 0;
        }
        if (dataBean.interactionType == 2 || dataBean.interactionType == 5) {
            return 13;
        } else {
            return 10;
        }
    }

    @Override
    public int getClickType() {
        return 0;
    }

    @Override
    public String getAfterUrl() {
        return null;
    }

    @Override
    public String getDownloadUrl() {
        return null;
    }

    @Override
    public void setPrice(int price) {
        super.setPrice(price);
    }

    @Override
    public int getMaterialType() {
        return 0;
    }

    /**
     * True only while fewer than 20 × 60 × 1000 = 1,200,000 ms have passed since createTime. For
     * example it is true at 19 minutes and false at exactly 20 minutes.
     */
    @Override
    public boolean isVideoAd() {
        // 创建后 20 分钟内有效
        return System.currentTimeMillis() - createTime < 20 * 60 * 1000;
    }

    /**
     * Returns 0 when there is no dataBean or hasNoContent() is true, and 2 when creativeType is 6,
     * 9, 11 or 106. Every other creativeType yields 1, so creativeType 2 gives 1.
     */
    @Override
    public int getCreativeType() {
        if (dataBean == null || hasNoContent()) {
            return 0;
        }
        if (dataBean.creativeType == 6 || dataBean.creativeType == 9 || dataBean.creativeType == 11 || dataBean.creativeType == 106) {
            return 2;
        }
        return 1;
    }

    /**
     * Width and height both come from the first entry of metaData.images, so they describe that
     * image even when the list holds several. Both are 0 when the list is absent or empty.
     */
    @Override
    public int getVideoWidth() {
        if (dataBean == null || dataBean.metaData == null || dataBean.metaData.images == null || dataBean.metaData.images.size() <= 0) {
            return 0;
        }
        return dataBean.metaData.images.get(0).width;
    }

    @Override
    public int getVideoHeight() {
        if (dataBean == null || dataBean.metaData == null || dataBean.metaData.images == null || dataBean.metaData.images.size() <= 0) {
            return 0;
        }
        return dataBean.metaData.images.get(0).height;
    }

    /**
     * Fills the tracking macros from the inherited interactionListener, which is read
     * unconditionally for any non-empty URL, so it must be set before tracking fires. Each
     * placeholder is replaced wherever it appears, e.g. "a?w=__HW_W__&x=__HW_DOWN_X__" with width
     * 720 and down-x 35 becomes "a?w=720&x=35". Null or empty input returns "" without touching
     * the listener.
     */
    @Override
    public String buildTrackUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url.replace("__HW_W__", "" + interactionListener.getWidth())
                .replace("__HW_H__", "" + interactionListener.getHeight())
                .replace("__HW_DOWN_X__", "" + interactionListener.getDownX())
                .replace("__HW_DOWN_Y__", "" + interactionListener.getDownY())
                .replace("__HW_UP_X__", "" + interactionListener.getUpX())
                .replace("__HW_UP_Y__", "" + interactionListener.getUpY());
    }

    /**
     * Copies the url of every image, in list order, into a fresh list. It returns an empty list
     * rather than null when there are no images, so callers can iterate without a null check; a
     * null url inside an entry is added unchanged.
     */
    @Override
    public List<String> getImageUrls() {
        if (dataBean == null || dataBean.metaData == null || dataBean.metaData.images == null || dataBean.metaData.images.size() <= 0) {
            return new ArrayList<>();
        }
        List<String> imageList = new ArrayList<>();
        for (ImageInfo imageInfo : dataBean.metaData.images) {
            imageList.add(imageInfo.url);
        }
        return imageList;
    }

    @Override
    public String buildProgressUrl(String url, long progress, long duration) {
        return null;
    }

    @Override
    public String buildClickUrl(String actionUrl) {
        return null;
    }

    @Override
    public int getInteractionMode() {
        return R.mipmap.yyad_logo_splash_hw;
    }

    @Override
    public int getRenderType() {
        return R.mipmap.yyad_logo_com_hw;
    }

    @Override
    public String buildStartUrl(String url) {
        return null;
    }

    /**
     * Sends the "userclose" monitor URLs, skipping blank ones and expanding the rest with
     * buildTrackUrl before sending. The search moves past an entry of that type whose URL list is
     * null, so a later entry with the same type is used only in that case. The event handlers
     * below follow the same pattern with their own type and label.
     */
    @Override
    public void onAdClose() {
        if (dataBean != null && dataBean.monitors != null) {
            for (MonitorEvent monitors : dataBean.monitors) {
                // Matching uses equals, so the type in the response must be spelled and cased
                // exactly like this literal.
                if ("userclose".equals(monitors.eventType)) {
                    ArrayList<String> urls = monitors.urls;
                    if (urls == null) {
                        continue;
                    }
                    for (String url : urls) {
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        String sUrl = buildTrackUrl(url);
                        sendGetEvent(sUrl, "onAdClose", headers);
                    }
                    // Ends the search after the first entry with a usable URL list, so a second
                    // entry with the same event type is never sent as well.
                    break;
                }
            }
        }
    }

    /**
     * Builds the app details for display: developer, version and privacy URL are taken as is,
     * while the app name, permission labels and group descriptions are URL-decoded as UTF-8.
     * Returns null when metaData or apkInfo is missing.
     */
    @Override
    public ApiAppInfo getAppInfo() {
        if (dataBean == null || dataBean.metaData == null || dataBean.metaData.apkInfo == null) {
            return null;
        }
        String authorName = dataBean.metaData.apkInfo.developerName;
        String versionName = dataBean.metaData.apkInfo.versionName;
        String policyUrl = dataBean.metaData.privacyUrl;
        //权限
        String appName = "";
        // Keyed by the decoded permission label, so two permissions with the same label keep only
        // the later description. The put sits outside the try block, so if a decode throws, the
        // stack trace is printed and the pair is still stored with whatever values were set before
        // the failure.
        Map<String, String> permissionsMap = new HashMap<>();
        if (dataBean.metaData.apkInfo.permissions != null) {
            for (AdContent.MetaData.AppInfo.Permission permission : dataBean.metaData.apkInfo.permissions) {
                String permissionName = "";
                String permissionDesc = "";
                try {
                    appName = URLDecoder.decode(dataBean.metaData.apkInfo.appName, "UTF-8");
                    if (!TextUtils.isEmpty(permission.permissionLabel)) {
                        permissionName = URLDecoder.decode(permission.permissionLabel, "UTF-8");
                    } else {
                        permissionName = "";
                    }
                    // Permissions whose label is absent or decodes to an empty string are left out
                    // of the map.
                    if (TextUtils.isEmpty(permissionName)) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(permission.groupDesc)) {
                        permissionDesc = URLDecoder.decode(permission.groupDesc, "UTF-8");
                    }
                    //没有分组描述时按权限名查找
                    if (TextUtils.isEmpty(permissionDesc)) {
                        permissionDesc = ApiDimens.getPermissionGroup(permissionName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                permissionsMap.put(permissionName, permissionDesc);
            }
        }
        return new ApiAppInfo("huaweiapi", appName, authorName, versionName, "", policyUrl, dataBean.metaData.apkInfo.packageName, permissionsMap);
    }

    @Override
    public boolean isBidding() {
        return false;
    }

    /**
     * Reads the video length from metaData.videoInfo, giving 0 when any level is missing; the unit
     * is whatever the response carries.
     */
    @Override
    public long getDuration() {
        return dataBean != null && dataBean.metaData != null && dataBean.metaData.videoInfo != null ? dataBean.metaData.videoInfo.videoDuration : 0;
    }

    @Override
    public boolean isDownloadAd() {
        return false;
    }

    /**
     * Prefers apkInfo.url and falls back to apkInfo.secondUrl when the first is null or empty. It
     * returns "" only when apkInfo or a level above it is missing, so the result is still null or
     * empty if both URLs are.
     */
    @Override
    public String getTrackUrl() {
        if (dataBean == null || dataBean.metaData == null || dataBean.metaData.apkInfo == null) {
            return "";
        }
        String apkUrl = dataBean.metaData.apkInfo.url;
        if (TextUtils.isEmpty(apkUrl)) {
            apkUrl = dataBean.metaData.apkInfo.secondUrl;
        }
        return apkUrl;
    }

    /**
     * Binding is what reports the impression: each call sends the "imp" monitor URLs as
     * "onAdViewExposed". It uses the same first-usable-entry rule as onAdClose.
     */
    @Override
    public void bindView(View clickView) {
        if (dataBean != null && dataBean.monitors != null) {
            for (MonitorEvent monitors : dataBean.monitors) {
                if ("imp".equals(monitors.eventType)) {
                    ArrayList<String> urls = monitors.urls;
                    if (urls == null) {
                        continue;
                    }
                    for (String url : urls) {
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        String sUrl = buildTrackUrl(url);
                        sendGetEvent(sUrl, "onAdViewExposed", headers);
                    }
                    break;
                }
            }
        }
    }

    /**
     * The base behavior runs first, then the "click" monitor URLs are sent. The coordinates that
     * buildTrackUrl reads are therefore whatever interactionListener holds at that moment.
     */
    @Override
    public void performBehavior(Activity activity, int from) {
        super.performBehavior(activity, from);
        if (dataBean != null && dataBean.monitors != null) {
            for (MonitorEvent monitors : dataBean.monitors) {
                if ("click".equals(monitors.eventType)) {
                    ArrayList<String> urls = monitors.urls;
                    if (urls == null) {
                        continue;
                    }
                    for (String url : urls) {
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        String sUrl = buildTrackUrl(url);
                        sendGetEvent(sUrl, "onAdViewClick", headers);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public String getAdLabel() {
        return null;
    }

    @Override
    public void reportAction(int price, int reason, String message) {

    }

    @Override
    public String getLandingPage() {
        return null;
    }

    /**
     * Returns "" rather than null when dataBean or metaData is missing, though metaData.clickUrl
     * itself may be null.
     */
    @Override
    public String getClickUrl() {
        return dataBean != null && dataBean.metaData != null ? dataBean.metaData.clickUrl : "";
    }

    @Override
    public int getMaterialHeight() {
        return 0;
    }

    @Override
    public String getSourceName() {
        return null;
    }

    /**
     * Returns metaData.label decoded as UTF-8. It gives null when the label is absent or empty,
     * and "" if decoding throws.
     */
    @Override
    public String getIconUrl() {
        if (dataBean == null || dataBean.metaData == null || TextUtils.isEmpty(dataBean.metaData.label)) {
            return null;
        }
        String label = "";
        try {
            label = URLDecoder.decode(dataBean.metaData.label, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return label;
    }

    @Override
    public int getAdType() {
        return 0;
    }

    /**
     * Takes the slotId of the first slot in the whole adResponse rather than anything in dataBean,
     * and gives "" when there are no slots.
     */
    @Override
    public String getId() {
        return adResponse != null && adResponse.multiAd != null && adResponse.multiAd.size() > 0 ? adResponse.multiAd.get(0).slotId : "";
    }

    @Override
    public String getDeepLinkUrl() {
        return null;
    }

    @Override
    public String getBeforeUrl() {
        return null;
    }

    @Override
    public String getPackageName() {
        String deepLink = "";
        if (dataBean == null || dataBean.metaData == null || TextUtils.isEmpty(dataBean.metaData.intent)) {
            return deepLink;
        }
        if (dataBean.metaData.intent.startsWith("hwpps://landingpage")) {
            deepLink = dataBean.metaData.intent;
        } else {
            try {
                deepLink = URLDecoder.decode(dataBean.metaData.intent, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deepLink;
    }

    /**
     * Returns apkInfo.appIcon, or "" when apkInfo or a level above it is missing.
     */
    @Override
    public String getLandingUrl() {
        return dataBean == null || dataBean.metaData == null || dataBean.metaData.apkInfo == null ? "" : dataBean.metaData.apkInfo.appIcon;
    }

    @Override
    public String getFallbackUrl() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String buildUrlWithType(String url, int progress) {
        return null;
    }

    /**
     * Decodes like getIconUrl: null when the title is absent or empty, the UTF-8-decoded text
     * otherwise, and "" if decoding throws.
     */
    @Override
    public String getTitle() {
        if (dataBean == null || dataBean.metaData == null || TextUtils.isEmpty(dataBean.metaData.title)) {
            return null;
        }
        String title = "";
        try {
            title = URLDecoder.decode(dataBean.metaData.title, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return title;
    }

    @Override
    public int getMaterialWidth() {
        return 0;
    }

    /**
     * Reads videoInfo.videoDownloadUrl, giving "" when any level above it is missing.
     */
    @Override
    public String getAdTitle() {
        return dataBean != null && dataBean.metaData != null && dataBean.metaData.videoInfo != null ? dataBean.metaData.videoInfo.videoDownloadUrl : "";
    }

    /**
     * Multiplies price by 100 and truncates toward zero with the int cast, so 2.5 becomes 250 and
     * 0.019 becomes 1. Gives 0 without a dataBean.
     */
    @Override
    public int getBidLevel() {
        if (dataBean == null) {
            return 0;
        }
        return (int) (dataBean.price * 100.0F);
    }

    /**
     * Each call returns a new listener that reads dataBean when a callback fires, not when the
     * listener was created. Only onStartInstall reports anything, sending the "install" monitor
     * URLs.
     */
    @Override
    public AdInstallListener getInstallListener() {
        return new AdInstallListener() {
            @Override
            public void onStartInstall() {
                if (dataBean != null && dataBean.monitors != null) {
                    for (MonitorEvent monitors : dataBean.monitors) {
                        if ("install".equals(monitors.eventType)) {
                            ArrayList<String> urls = monitors.urls;
                            if (urls == null) {
                                continue;
                            }
                            for (String url : urls) {
                                if (TextUtils.isEmpty(url)) {
                                    continue;
                                }
                                String sUrl = buildTrackUrl(url);
                                sendGetEvent(sUrl, "onStartInstall", headers);
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onInstallComplete() {

            }

            @Override
            public void onInstallFailed() {

            }

            @Override
            public void onInstallCancelled() {

            }
        };
    }

    /**
     * Each call returns a new listener; play start, finish, pause and resume send the "playStart",
     * "playEnd", "playPause" and "playResume" monitors. The remaining callbacks do nothing, so
     * progress, skip, mute and errors produce no requests.
     */
    @Override
    public AdVideoListener getVideoListener() {
        return new AdVideoListener() {

            @Override
            public void onPlayStart(boolean auto) {
                if (dataBean != null && dataBean.monitors != null) {
                    for (MonitorEvent monitors : dataBean.monitors) {
                        if ("playStart".equals(monitors.eventType)) {
                            ArrayList<String> urls = monitors.urls;
                            if (urls == null) {
                                continue;
                            }
                            for (String url : urls) {
                                if (TextUtils.isEmpty(url)) {
                                    continue;
                                }
                                String sUrl = buildTrackUrl(url);
                                sendGetEvent(sUrl, "onVideoPlay", headers);
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onVideoReady() {

            }

            @Override
            public void onFinish() {
                if (dataBean != null && dataBean.monitors != null) {
                    for (MonitorEvent monitors : dataBean.monitors) {
                        if ("playEnd".equals(monitors.eventType)) {
                            ArrayList<String> urls = monitors.urls;
                            if (urls == null) {
                                continue;
                            }
                            for (String url : urls) {
                                if (TextUtils.isEmpty(url)) {
                                    continue;
                                }
                                String sUrl = buildTrackUrl(url);
                                sendGetEvent(sUrl, "onVideoFinish", headers);
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onSkip() {

            }

            @Override
            public void onVideoLoad() {

            }

            @Override
            public void onPlayProgress(long second, long progress, long duration) {

            }

            @Override
            public void onPause() {
                if (dataBean != null && dataBean.monitors != null) {
                    for (MonitorEvent monitors : dataBean.monitors) {
                        if ("playPause".equals(monitors.eventType)) {
                            ArrayList<String> urls = monitors.urls;
                            if (urls == null) {
                                continue;
                            }
                            for (String url : urls) {
                                if (TextUtils.isEmpty(url)) {
                                    continue;
                                }
                                String sUrl = buildTrackUrl(url);
                                sendGetEvent(sUrl, "onVideoPause", headers);
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onResume() {
                if (dataBean != null && dataBean.monitors != null) {
                    for (MonitorEvent monitors : dataBean.monitors) {
                        if ("playResume".equals(monitors.eventType)) {
                            ArrayList<String> urls = monitors.urls;
                            if (urls == null) {
                                continue;
                            }
                            for (String url : urls) {
                                if (TextUtils.isEmpty(url)) {
                                    continue;
                                }
                                String sUrl = buildTrackUrl(url);
                                sendGetEvent(sUrl, "onVideoResume", headers);
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onMute() {

            }

            @Override
            public void onUnmute() {

            }
        };
    }

    /**
     * Each call returns a new listener; only the start and completion callbacks send anything,
     * using the "downloadstart" and "download" monitors respectively.
     */
    @Override
    public AdDownloadListener getDownloadListener() {
        return new AdDownloadListener() {

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onStartDownload() {
                if (dataBean != null && dataBean.monitors != null) {
                    for (MonitorEvent monitors : dataBean.monitors) {
                        if ("downloadstart".equals(monitors.eventType)) {
                            ArrayList<String> urls = monitors.urls;
                            if (urls == null) {
                                continue;
                            }
                            for (String url : urls) {
                                if (TextUtils.isEmpty(url)) {
                                    continue;
                                }
                                String sUrl = buildTrackUrl(url);
                                sendGetEvent(sUrl, "onDownloadCompleted", headers);
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onDownloadProgress(int progress, long millis) {

            }

            @Override
            public void onDownloadPaused() {

            }

            @Override
            public void onDownloadResumed() {

            }

            @Override
            public void onCompleted() {
                if (dataBean != null && dataBean.monitors != null) {
                    for (MonitorEvent monitors : dataBean.monitors) {
                        if ("download".equals(monitors.eventType)) {
                            ArrayList<String> urls = monitors.urls;
                            if (urls == null) {
                                continue;
                            }
                            for (String url : urls) {
                                if (TextUtils.isEmpty(url)) {
                                    continue;
                                }
                                String sUrl = buildTrackUrl(url);
                                sendGetEvent(sUrl, "onDownloadCompleted", headers);
                            }
                            break;
                        }
                    }
                }
            }
        };
    }

    /**
     * Each call returns a new listener; only onIntentSuccess and onAppOpen report, through the
     * "intentSuccess" and "appOpen" monitors. Every other callback is a no-op.
     */
    @Override
    public AdClickListener getClickListener() {
        return new AdClickListener() {

            @Override
            public void onIntentFail() {

            }

            @Override
            public void onIntentSuccess() {
                if (dataBean != null && dataBean.monitors != null) {
                    for (MonitorEvent monitors : dataBean.monitors) {
                        if ("intentSuccess".equals(monitors.eventType)) {
                            ArrayList<String> urls = monitors.urls;
                            if (urls == null) {
                                continue;
                            }
                            for (String url : urls) {
                                if (TextUtils.isEmpty(url)) {
                                    continue;
                                }
                                String sUrl = buildTrackUrl(url);
                                sendGetEvent(sUrl, "onAppInstallByScheme", headers);
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onAppOpen() {
                if (dataBean != null && dataBean.monitors != null) {
                    for (MonitorEvent monitors : dataBean.monitors) {
                        if ("appOpen".equals(monitors.eventType)) {
                            ArrayList<String> urls = monitors.urls;
                            if (urls == null) {
                                continue;
                            }
                            for (String url : urls) {
                                if (TextUtils.isEmpty(url)) {
                                    continue;
                                }
                                String sUrl = buildTrackUrl(url);
                                sendGetEvent(sUrl, "onInvokeAppSuccessByScheme", headers);
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onAppOpenFail() {

            }

            @Override
            public void onClickStart() {

            }

            @Override
            public void onClickEnd() {

            }

            @Override
            public void onDeepLinkSuccess() {

            }

            @Override
            public void onDeepLinkFail() {

            }

            @Override
            public void onFinishClick() {

            }

            @Override
            public void onDialogShow() {

            }

            @Override
            public void onDialogDismiss() {

            }
        };
    }
}
