/*
 * Turns a bound API ad response into an ApiAd. bindData stores the response, slot and headers and
 * adds a user-agent. createMediaView connects a video player to the video listener. performClick
 * chooses deep link, download or landing-page handling and carries it out through the host's
 * AdBehaviorListener. Subclasses supply the fallback URL, the package name and the tracking URL
 * builders. Tracking requests go through AdLoader with the stored headers, and their results are
 * only logged in debug mode. setBehaviorListener has to be called before any click or download
 * redirect, because both call behaviorListener directly.
 */
package app.ad.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.ad.sdk.core.AppConfig;
import app.ad.sdk.core.data.AdResponse;
import app.net.http.AdLoader;
import app.response.AdBase2;
import app.response.AdExtraInfo;
import app.response.BridgeSlot;
import app.ad.sdk.core.model.media.video.listener.AdClickListener;
import app.ad.sdk.core.model.media.video.listener.AdDeepLinkListener;
import app.ad.sdk.core.model.media.video.listener.AdDownloadListener;
import app.ad.sdk.core.model.media.video.listener.AdInstallListener;
import app.ad.sdk.core.model.media.video.listener.AdVideoListener;
import app.ad.sdk.core.slot.ApiSlot;

import com.evveza.common.util.Util;
import com.evveza.sea.ad.util.UserAgentUtil;
import com.evveza.sea.api.media.ApiMediaView;
import com.evveza.sea.api.media.MediaListener;
import com.evveza.sea.api.media.player.PlayerConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

/**
 * Base for native ads from an API source. Subclasses supply the URLs and URL builders, and this
 * class handles headers, media views, click behavior and fire-and-forget tracking requests.
 * <p>
 * The ad objects name some members their own way; each such name is kept here and falls back to
 * the member of ApiAd with that meaning (e.g. getSlotConfig or createClickListener to
 * getClickListener, getVideoUrl to getAdTitle, performClick and reportPrice under
 * performBehavior and setPrice). Fields level and adResponse hold nativeAd, adSlot holds apiSlot,
 * adConfig holds behaviorListener, and extras the slot's parameters.
 */
public abstract class NativeAdObj<AdBase extends AdBase2, DataBean> implements ApiAd {
    /**
     * Tag for the debug logs written by sendGetEvent and sendPostEvent.
     */
    final String logTag = "ApiNativeAdObj";
    /**
     * nativeAd, level and adResponse always hold the same object: bindData sets all three and
     * onDestroy clears all three.
     */
    public AdBase nativeAd;
    public AdBase level;
    public AdBase adResponse;
    public DataBean dataBean;
    /**
     * The touch of the click; until the host sets one, a sample with nothing recorded.
     */
    public AdTouchInfo interactionListener = new AdTouchInfo() {
    };
    /**
     * apiSlot and adSlot are assigned together in bindData and hold the same slot.
     */
    public ApiSlot apiSlot;
    public ApiSlot adSlot;
    public BridgeSlot bridgeSlot;
    public String requestId;
    /**
     * behaviorListener and adConfig are assigned together in setBehaviorListener. Clicks and the
     * download redirect use behaviorListener.
     */
    public AdBehaviorListener behaviorListener;
    public AdBehaviorListener adConfig;
    /**
     * Copy of the slot's params, rebuilt on each bindData; it stays empty when the slot is null.
     */
    public Map<String, String> extras = new HashMap<>();
    /**
     * Starts at 0 and changes only through setPrice or reportPrice.
     */
    int price;
    /**
     * Empty until a download redirect reply carries data, then holds that reply's resultUrl.
     */
    public String resultUrl = "";
    /**
     * Headers sent with every tracking and redirect request; bindData replaces them all and then
     * forces the user-agent.
     */
    public Map<String, String> headers = new HashMap<>();
    /**
     * Last position reported by the media view's onProgress, in the player's own unit.
     */
    public long playPosition = 0;
    /**
     * Wall-clock milliseconds at construction.
     */
    public long createTime = System.currentTimeMillis();
    /**
     * performClick reads getFallbackUrl together with the deep link, and getPackageName to stop
     * the click when that app is already installed.
     */
    public abstract String getFallbackUrl();
    public abstract String getPackageName();
    public abstract String getDownloadUrl();

    /**
     * Each builder takes a tracking URL and returns the URL to request. buildImpressionUrl,
     * buildShowUrl and buildFinishUrl all end at buildTrackUrl.
     */
    public abstract String buildProgressUrl(String progressUrl, long duration, long currentPosition);
    public abstract String buildClickUrl(String clickUrl);

    public abstract String buildStartUrl(String startUrl);

    public abstract String buildTrackUrl(String trackUrl);

    public abstract String buildUrlWithType(String url, int btnType);

    /**
     * GETs url with the stored headers and maps the JSON body to AdResponse with Gson. When the
     * reply has data, resultUrl is stored first and then the host downloads data.downloadUrl. A
     * reply without data does nothing, a failed request does nothing, and an IOException while
     * reading the body is only printed.
     */
    private void fetchRedirect(String url) {
        sendGet(url, headers, new AdLoader.AdCallback() {
            @Override
            public void onSuccess(ResponseBody body) {
                try {
                    // body.string() reads the whole body into memory.
                    AdResponse response = Util.Gson.fromJson(body.string(), AdResponse.class);
                    AdResponse.Data item = response == null ? null : response.data;
                    if (item == null) {
                        return;
                    }
                    resultUrl = item.resultUrl;
                    behaviorListener.downloadApp(item.downloadUrl, "", getAppInfo());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });

    }

    /**
     * Sends a tracking GET and forgets it. A null or empty url sends nothing, and eventTag appears
     * only in debug logs. An exception thrown while starting the request is printed, not rethrown.
     */
    public void sendGetEvent(String url, String eventTag, Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            AdLoader.get(AppConfig.getContext(), url, headers, new AdLoader.AdCallback() {
                @Override
                public void onSuccess(ResponseBody body) {
                    if (AppConfig.Debug.enabled) {
                        Log.d(logTag, "返回数据成功 事件Tag: " + eventTag + " Get方式");
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (AppConfig.Debug.enabled) {
                        Log.d(logTag, "Get 返回数据失败 事件Tag: " + eventTag + " Get方式 错误码: " + code + " 错误信息: " + msg);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POST counterpart to sendGetEvent; AdLoader.buildFormBody form-encodes the body map. There is
     * no url check here, so any exception AdLoader throws for the url is printed.
     */
    public void sendPostEvent(String url, String eventTag, Map<String, String> headers, Map<String, String> body) {
        try {
            RequestBody requestBody = AdLoader.buildFormBody(body);
            AdLoader.post(AppConfig.getContext(), url, headers, requestBody, new AdLoader.AdCallback() {
                @Override
                public void onSuccess(ResponseBody body) {
                    if (AppConfig.Debug.enabled) {
                        Log.d(logTag, "返回数据成功 事件Tag: " + eventTag + " Post方式");
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (AppConfig.Debug.enabled) {
                        Log.d(logTag, "返回数据失败 事件Tag: " + eventTag + " Post方式 错误码: " + code + " 错误信息: " + msg);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Call this before any click, media or tracking method, since they read these fields. extras
     * and headers are cleared first, so rebinding keeps nothing from an earlier ad. headers must
     * not be null, because putAll would throw.
     */
    public void bindData(AdBase nativeAd,
                         DataBean dataBean,
                         ApiSlot apiSlot,
                         BridgeSlot bridgeSlot,
                         String requestId,
                         Map<String, String> headers) {
        this.nativeAd = nativeAd;
        this.level = nativeAd;
        this.adResponse = nativeAd;
        this.dataBean = dataBean;
        this.apiSlot = apiSlot;
        this.adSlot = apiSlot;
        this.extras.clear();
        if (apiSlot != null) {
            this.extras.putAll(apiSlot.params);
        }
        this.bridgeSlot = bridgeSlot;
        this.requestId = requestId;
        this.headers.clear();
        this.headers.putAll(headers);
        // Put after the caller's headers, so it replaces a caller's lowercase "user-agent" entry.
        // HashMap keys are case-sensitive, so a "User-Agent" key would stay alongside it.
        String ua = UserAgentUtil.getUserAgent();
        this.headers.put("user-agent", ua);
    }

    /**
     * Only creative type 2 gets a view; any other type gets null. The cover goes in as the before
     * URL (an empty string when there is none), the slot type is -1 when there is no slot, and
     * getAdTitle supplies the data source.
     */
    @Override
    public ApiMediaView createMediaView(Context context, PlayerConfig config) {
        if (getCreativeType() != 2) {
            return null;
        }
        String beforeUrl = "";
        if (!TextUtils.isEmpty(getBeforeUrl())) {
            beforeUrl = getBeforeUrl();
        }
        int slotType = -1;
        if (apiSlot != null) {
            slotType = apiSlot.slotType;
        }
        // Taken once for this view. By default each call to getAdData creates a new listener, so
        // every event of this view goes to this single instance.
        AdVideoListener listener = getAdData();
        ApiMediaView apiMediaView = new ApiMediaView(context)
                .setSlotType(slotType)
                .setBeforeUrl(beforeUrl)
                .setLoadingImgStyle(config.loadingStyle)
                .setAutoPlay(config.autoPlay)
                .setDataSource(getAdTitle())
                .setVideoSize(getVideoWidth(), getVideoHeight());

        // The after URL is set only when non-empty, so a missing one leaves the view's default in
        // place.
        String afterUrl = getAfterUrl();
        if (!TextUtils.isEmpty(afterUrl)) {
            apiMediaView.setAfterUrl(afterUrl);
        }

        apiMediaView.setMediaListener(new MediaListener() {
            @Override
            public void onProgress(long position, int percent) {
                // 更新播放位置
                playPosition = position;
                // The duration is getDuration, which is 0 unless a subclass overrides
                // getVideoDuration.
                listener.onProgress(position, percent, getDuration());
            }

            @Override
            public void onComplete(long position) {
                listener.onFinish();
            }

            @Override
            public void onError() {
                listener.onVideoError();
            }

            @Override
            public void onResume(long startPosition) {
                listener.onResume();
            }

            @Override
            public void onPause(long position) {
                listener.onPause();
            }

            @Override
            public void onStart(boolean auto) {
                listener.onVideoStart(auto);
            }

            @Override
            public void onReady() {
                listener.onVideoReady();
            }
        });

        return apiMediaView;
    }

    @Override
    public String getRequestId() {
        return this.requestId;
    }

    @Override
    public void setPrice(int price) {
        // All pricing goes through reportPrice, so a subclass that overrides reportPrice also sees
        // setPrice calls.
        reportPrice(price);
    }

    /**
     * Records the price (setPrice comes here).
     */
    public void reportPrice(int price) {
        this.price = price;
    }

    @Override
    public int getPrice() {
        return this.price;
    }

    /**
     * An app-wide setting. performClick uses it to open click URLs in the in-app web view when it
     * is true and in the browser when it is false.
     */
    public boolean isSilentDownload() {
        return AppConfig.isSilentDownload();
    }

    @Override
    public ApiSlot getApiSlot() {
        return apiSlot;
    }

    @Override
    public void setInteractionListener(AdTouchInfo listener) {
        // Replaces the default empty sample; a null is stored as given.
        this.interactionListener = listener;
    }

    @Override
    public void performBehavior(Activity activity, int behavior) {
        // performClick checks in order. Behavior 14 with both a deep link and a fallback opens the
        // deep link. Otherwise an installed package ends the click with nothing opened. Behavior
        // 13 with a track URL downloads. Anything else opens the click URL if it has one.
        performClick(activity, behavior);
    }

    /**
     * The click behaviour itself (performBehavior comes here).
     */
    public void performClick(Activity activity, int behavior) {
        // 跳链
        if (behavior == 14) {
            String deepLinkUrl = getDeepLinkUrl();
            String fallbackUrl = getFallbackUrl();
            // 判断跳链和兜底不为空的情况下
            if (!TextUtils.isEmpty(deepLinkUrl) && !TextUtils.isEmpty(fallbackUrl)) {
                // Returning here keeps a deep-link click from also downloading or opening a page.
                behaviorListener.openDeepLink(activity, deepLinkUrl, fallbackUrl);
                return;
            }
        }
        // 判断是否安装
        String packageName = getPackageName();
        // 包名不为空的情况下
        if (!TextUtils.isEmpty(packageName) && behaviorListener.isAppInstalled(activity, packageName)) {
            return;
        }
        boolean isWeb = true;
        // 下载
        if (behavior == 13) {
            // getTrackUrl resolves to getApkUrl, which is null by default, so the click falls
            // through to the web branch.
            String downloadUrl = getTrackUrl();
            if (!TextUtils.isEmpty(downloadUrl)) {
                // This tests getBehavior, not the behavior argument. For example, a 13 click on an
                // ad whose getBehavior returns 14 calls downloadApp directly, while a getBehavior
                // of 13 first requests the redirect.
                if (isDownloadAd()) {
                    fetchRedirect(downloadUrl);
                } else {
                    behaviorListener.downloadApp(downloadUrl, "", getAppInfo());
                }
                isWeb = false;
            }
        }

        // 如果不是下载直接跳转
        if (isWeb) {
            String clickUrl = getClickUrl();
            // H5跳转
            if (!TextUtils.isEmpty(clickUrl)) {
                // The web view when silent download is on, otherwise the browser with no package.
                if (isSilentDownload()) {
                    behaviorListener.openWebView(activity, clickUrl);
                } else {
                    behaviorListener.openInBrowser(activity, clickUrl, "");
                }
                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Only the three response references are cleared; dataBean, the slots, headers and
        // behaviorListener stay set.
        nativeAd = null;
        level = null;
        adResponse = null;
    }

    @Override
    public AdExtraInfo getDeepLinkInfo() {
        // No deep-link details by default; subclasses that have them override this.
        return null;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void setBehaviorListener(AdBehaviorListener behaviorListener) {
        this.behaviorListener = behaviorListener;
        // Both fields are set so the adConfig alias stays equal to behaviorListener.
        this.adConfig = behaviorListener;
    }

    @Override
    public BridgeSlot getBridgeSlot() {
        return bridgeSlot;
    }

    public Map<String, String> getHeaders() {
        // Returns the live map rather than a copy, so changes to it affect later requests.
        return headers;
    }

    /**
     * Like sendGetEvent, but the caller gets the result through callback. If starting the request
     * throws, the exception is printed and callback is never called.
     */
    public void sendGet(String url, Map<String, String> headers, @NotNull AdLoader.AdCallback callback) {
        try {
            AdLoader.get(AppConfig.getContext(), url, headers, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Form-encodes body like sendPostEvent; if starting the request throws, the exception is
     * printed and callback is never called.
     */
    public void sendPost(String url, Map<String, String> headers, Map<String, String> body, @NotNull AdLoader.AdCallback callback) {
        try {
            RequestBody requestBody = AdLoader.buildFormBody(body);
            AdLoader.post(AppConfig.getContext(), url, headers, requestBody, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // region names the ad objects use, each falling back to the ApiAd member of that meaning

    @Override
    public AdClickListener getClickListener() {
        // Each listener getter chains to an alias and then to a create method. The create methods
        // return a fresh listener that has only default methods, so overriding any step in the
        // chain changes what callers receive.
        return getSlotConfig();
    }

    public AdClickListener getSlotConfig() {
        return createClickListener();
    }

    public AdClickListener createClickListener() {
        return new AdClickListener() {
        };
    }

    @Override
    public AdDownloadListener getDownloadListener() {
        return getAdMaterial();
    }

    public AdDownloadListener getAdMaterial() {
        return createDownloadListener();
    }

    public AdDownloadListener createDownloadListener() {
        return new AdDownloadListener() {
        };
    }

    @Override
    public AdInstallListener getInstallListener() {
        return getAdSpec();
    }

    public AdInstallListener getAdSpec() {
        return createInstallListener();
    }

    public AdInstallListener createInstallListener() {
        return new AdInstallListener() {
        };
    }

    /**
     * The video listener (the media view reports to it).
     */
    @Override
    public AdVideoListener getAdData() {
        // Ends at createVideoListener, so each call returns a new listener unless a subclass
        // overrides a step.
        return getVideoListener();
    }

    public AdVideoListener getVideoListener() {
        return createVideoListener();
    }

    public AdVideoListener createVideoListener() {
        return new AdVideoListener() {
        };
    }

    public AdDeepLinkListener getDeepLinkListener() {
        return new AdDeepLinkListener() {
        };
    }

    /**
     * The video URL.
     */
    @Override
    public String getAdTitle() {
        // Ends at getVideoUrl, which is null by default, so hasNoContent then depends only on the
        // images.
        return getVideoUrl();
    }

    public String getVideoUrl() {
        return null;
    }

    @Override
    public long getDuration() {
        return getVideoDuration();
    }

    public long getVideoDuration() {
        return 0;
    }

    @Override
    public String getPlatformName() {
        // Both names end at getPlatform, which is an empty string by default.
        return getButtonText();
    }

    @Override
    public String getButtonText() {
        return getPlatform();
    }

    public String getPlatform() {
        return "";
    }

    public String getTrackUrl() {
        // This URL is what a download click sends, either directly or through fetchRedirect.
        return getApkUrl();
    }

    public String getApkUrl() {
        return null;
    }

    public String getClickUrl() {
        // Clicks use getLandingPage, not getLandingUrl; both are null by default.
        return getLandingPage();
    }

    @Override
    public String getLandingUrl() {
        return null;
    }

    public String getDeepLinkUrl() {
        return null;
    }

    @Override
    public String getLandingPage() {
        return null;
    }

    @Override
    public String getAdLabel() {
        return null;
    }

    @Override
    public String getBeforeUrl() {
        // The cover image becomes the media view's before URL.
        return getCoverUrl();
    }

    @Override
    public String getAfterUrl() {
        return null;
    }

    public String getCoverUrl() {
        return null;
    }

    public String getImageUrl() {
        List<String> images = getImageUrls();
        // Returns the first image, or null for a null or empty list.
        return images == null || images.isEmpty() ? null : images.get(0);
    }

    public String getAppIconUrl() {
        return getIconUrl();
    }

    public String getLogoUrl() {
        return "";
    }

    public String getSubtitle() {
        return null;
    }

    public String getAppName() {
        return null;
    }

    public String getAppVersion() {
        return null;
    }

    public int getVersion() {
        return 0;
    }

    /**
     * The drawable ids of the ad's badges: getRenderType (platform logo), getInteractionType
     * (default icon), getInteractionMode (splash logo).
     */
    @Override
    public int getRenderType() {
        // The three badge getters each end at a resource-id method that returns 0 by default.
        return getResource();
    }

    public int getResource() {
        return getLogoResId();
    }

    public int getLogoResId() {
        return 0;
    }

    @Override
    public int getInteractionType() {
        return getDefaultIconResId();
    }

    public int getDefaultIconResId() {
        return 0;
    }

    @Override
    public int getInteractionMode() {
        return getLogoSplashResId();
    }

    public int getLogoSplashResId() {
        return 0;
    }

    @Override
    public int getAdStyle() {
        return 0;
    }

    @Override
    public int getMaterialType() {
        return 0;
    }

    @Override
    public int getMaterialHeight() {
        return 0;
    }

    public int getMaterialWidth() {
        return 0;
    }

    @Override
    public boolean isDownloadAd() {
        // Compares getBehavior with 13, the same code performClick treats as a download.
        return getBehavior() == 13;
    }

    public boolean isDownloadType() {
        return isDownloadAd();
    }

    /**
     * Despite the names, isVideoAd tells whether the ad is still fresh; isExpired and isVideo are
     * its negation.
     */
    public boolean isExpired() {
        // Both are the plain negation of isVideoAd.
        return !isVideoAd();
    }

    public boolean isVideo() {
        return !isVideoAd();
    }

    public boolean shouldPassClickToParent() {
        // False by default, so clicks stay with this ad unless a subclass overrides it.
        return false;
    }

    public String buildImpressionUrl(String url) {
        // Impression, show and finish URLs all resolve through buildTrackUrl unless a subclass
        // overrides a link in the chain.
        return buildShowUrl(url);
    }

    public String buildShowUrl(String url) {
        return buildFinishUrl(url);
    }

    public String buildFinishUrl(String url) {
        return buildTrackUrl(url);
    }

    /**
     * Loss notice; these ads send none unless they override it.
     */
    @Override
    public void reportAction(int price, int reason, String message) {
    }

    /**
     * The source name of the ad server; the ads that have one override it.
     */
    @Override
    public String getAdSource() {
        // getSourceName stays abstract here, so each concrete ad supplies it.
        return getSourceName();
    }

    // endregion

    public boolean hasNoContent() {
        List<String> images = getImageUrls();
        // True only when there is no video URL and no image. For example, a null video URL with an
        // empty list gives true, and a null video URL with one image gives false.
        return TextUtils.isEmpty(getAdTitle()) && (images == null || images.size() <= 0);
    }
}
