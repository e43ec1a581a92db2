/*
 * Wraps one DSP ad item (`dataBean`) behind the `NativeAdObj` getters and turns its tracking URL
 * lists into HTTP GET reports. Getters read the first app-data, video or image entry and fall back
 * to "", null or 0 when `dataBean` or a list is missing. Each exposure, click, video, install,
 * download, app-launch and bidding event takes its URL list from `dataBean.eventUrls`. It fills
 * each URL through `buildImpressionUrl` or `buildClickUrl`, then `buildTrackUrl`, and sends it
 * with `sendGetEvent`. Bid-result URLs get a second pass through `fillBidUrl`, after the shared
 * macros are filled. The progress milestone flags, `playedSeconds` and `extraText` live on the
 * instance, so every listener handed out reads and writes the same state.
 */
package ad.dsp.nativead;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.evveza.common.YYLog;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.api.model.ApiAppInfo;

import app.ad.api.NativeAdObj;
import ad.dsp.nativead.AdResponse.AdResponseData.AdItem;
import app.ad.sdk.core.model.media.video.listener.AdClickListener;
import app.ad.sdk.core.model.media.video.listener.AdDownloadListener;
import app.ad.sdk.core.model.media.video.listener.AdInstallListener;
import app.ad.sdk.core.model.media.video.listener.AdVideoListener;
import app.ad.sdk.core.util.ApiDimens;
import app.ad.sdk.core.util.DeviceIdUtil;
import app.ad.sdk.core.util.HexUtil;

import com.evveza.sea.ad.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The two type arguments bind the parsed response `AdResponse` and the single `AdItem`. Judging by
 * its use throughout, the base class keeps that item in `dataBean`, along with `createTime`,
 * `interactionListener` and `apiSlot`.
 */
public class DspNativeAd extends NativeAdObj<AdResponse, AdItem> {
    private static final String LOG_TAG = "YYDspNativeAdObj";
    /**
     * Its raw bytes are the AES key that `encryptPrice` builds its `SecretKeySpec` from.
     */
    private static final String AES_KEY = "AES_KEY_16_BYTES";

    /**
     * Last playback second seen by the video listener's `onProgress`. `buildTrackUrl` reads it and
     * passes it to `DspTrackUrlHelper.addCommonParams`, so URLs built before any progress callback
     * carry 0.
     */
    private long playedSeconds;

    /**
     * Each milestone flag is set once and never cleared, so each progress tier is reported at most
     * once per instance, even across several `getAdData` listeners.
     */
    private boolean half50Reported = false;
    private boolean quarter25Reported = false;
    private boolean quarter75Reported = false;

    /**
     * Free text set from outside. When it is non-empty, `buildTrackUrl` encodes it into the
     * `extraTextMacro` slot, and it is always handed to `addCommonParams`.
     */
    public String extraText = "";

    @Override
    public int getRenderType() {
        return 0;
    }

    /**
     * True only for the platform codes "yj" and "bx". The coordinate-filling code uses it to cast
     * touch positions to int, so 123.7 becomes "123" for these channels and stays as returned for
     * all others.
     */
    private boolean isIntPriceChannel(String platformCode){
        return "yj".equals(platformCode) || "bx".equals(platformCode);
    }

    // biddingType 2 marks a bidding ad
    private boolean checkBiddingType(){
        // Without an item the ad is treated as non-bidding. `isBidding` and `getMaterialHeight`
        // both rely on this check.
        if (dataBean == null){
            return false;
        }
        return dataBean.biddingType == 2;
    }

    /**
     * Encrypts the decimal price text with AES in ECB mode with PKCS5 padding and hex-encodes the
     * cipher bytes. For example, price 150 gives the 3 bytes of "150", padded to one 16-byte block
     * before encoding.
     */
    private String encryptPrice(String price){
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKeySpec key = new SecretKeySpec(AES_KEY.getBytes(), "AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = cipher.doFinal(price.getBytes());
            String encryptedHex = HexUtil.encode(encrypted);
            return encryptedHex;
        }catch (Exception e){
            e.printStackTrace();
        }
        // Any cipher failure is only printed, and the literal "0" is returned instead of
        // ciphertext, so the bid URL still gets a value.
        return "0";
    }

    /**
     * 处理竞价相关macros
     */
    private String fillBidUrl(String url, int price, boolean isSuccess, int reason){
        // Fills bid-result macros after the common macros are already in place. An empty URL
        // yields "" and a missing item returns the URL unchanged. The item's own `typeMacro`
        // becomes 1 for success and 2 for failure. After that, only the branch matching the
        // platform code from `getButtonText` runs.
        if (TextUtils.isEmpty(url)){
            return "";
        }
        if (dataBean == null) {
            return url;
        }
        AdItem.TrackingUrls macros = dataBean.macros;
        if (macros != null) {
            // An empty macro name is skipped, because `String.replace` with an empty target would
            // insert the value between every character.
            if (!TextUtils.isEmpty(macros.typeMacro)) {
                url = url.replace(macros.typeMacro, String.valueOf(isSuccess ? 1 : 2));
            }
        }
        //处理竞价宏
        String price_key = "%%PRICE%%";
        String type_key = "__TYPE__";
        String price_plan_key = "__bid_price_plain__";
        String price_enc_key = "__bid_price__";
        String bid_id_key = "__bid_id__";
        // For "kdxf", the fixed `__TYPE__` token becomes 100 on success and 101 on failure.
        if ("kdxf".equals(getButtonText())) {
            String result = isSuccess ? "100" : "101";
            url = url.replace(type_key, result);
        }else if ("pdd".equals(getButtonText())){
            if (AdManager.config.enabled) {
                YYLog.logD("pddBidding", "拼多多竞价成功，拼多多上报价格: " + price);
            }
            // For "pdd", the fixed `%%PRICE%%` token gets the AES hex of the price.
            // `buildTrackUrl` deliberately leaves `priceMacro` alone for this channel.
            url = url.replace(price_key, encryptPrice(String.valueOf(price)));
        }else if ("zyghapi".equals(getButtonText())){
            String zy_result = isSuccess ? "1" : "2";
            url = url.replace(type_key, zy_result);
        }else if ("bx".equals(getButtonText())) {
            // For "bx", the plain price, the item's `bidPrice` and its `requestId` are filled
            // first. Only failures then set `__TYPE__`: 101 when `reason` is 0, otherwise 106.
            url = url.replace(price_plan_key, String.valueOf(price));
            url = url.replace(price_enc_key, dataBean.bidPrice);
            url = url.replace(bid_id_key, dataBean.requestId);
            if (!isSuccess) {
                String final_status = "101";
                if (reason != 0) {
                    final_status = "106";
                }
                url = url.replace(type_key, final_status);
            }
        }else if ("jixin".equals(getButtonText())){
            String FAIL_REASON_LOW_PRICE = "low_price";
            String FAIL_REASON_TIME_OUT = "tiem_out";
            String reasonStr = "";
            int code = 0;
            try {
                // For "jixin", reason 1 maps to code 0 with the low-price text. Any other reason,
                // including the 0 that `setPrice` passes, maps to code 4 with the time-out text.
                // Both texts are URL-encoded as UTF-8.
                if (reason == 1) {
                    code = 0;
                    reasonStr = URLEncoder.encode(FAIL_REASON_LOW_PRICE, "UTF-8");
                }else {
                    code = 4;
                    reasonStr = URLEncoder.encode(FAIL_REASON_TIME_OUT, "UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            url = url.replace("__fail_code__", String.valueOf(code));
            url = url.replace("__fail_msg__", reasonStr);
        }
        return url;
    }

    @Override
    public int getAdType() {
        return dataBean == null ? 0 : dataBean.adType;
    }

    @Override
    public int getInteractionType() {
        // Returns a drawable resource id rather than a mode constant; every item shares the same
        // default icon.
        return R.mipmap.yyad_icon_default;
    }

    @Override
    public int getInteractionMode() {
        return 0;
    }

    @Override
    public String getSourceName() {
        return dataBean == null ? null : dataBean.sourceName;
    }

    @Override
    public String getFallbackUrl() {
        return dataBean == null ? null : dataBean.fallbackUrl;
    }

    @Override
    public String getAdLabel() {
        return null;
    }

    @Override
    public int getClickType() {
        return 0;
    }

    @Override
    public String getLandingPage() {
        return null;
    }

    @Override
    public String getIconUrl() {
        // Prefers a non-empty `iconUrl`, then `defaultIconUrl`, and finally "", so callers never
        // receive null from here.
        return dataBean == null ? "" : !TextUtils.isEmpty(dataBean.iconUrl) ? dataBean.iconUrl :
                dataBean.defaultIconUrl == null ? "" : dataBean.defaultIconUrl;
    }

    @Override
    public String getId() {
        if (dataBean == null){
            return "";
        }
        // Logs the request id on every call. The same id is substituted for `__bid_id__` in "bx"
        // bid URLs.
        YYLog.logD("crequestid", "getId: " + dataBean.requestId);
        return dataBean.requestId;
    }

    @Override
    public String getTitle() {
        return dataBean == null || dataBean.title == null ? "" : dataBean.title;
    }

    @Override
    public String getDownloadUrl() {
        // Only the first app-data entry is consulted, and a null first entry gives null.
        if (dataBean != null && dataBean.appDataList != null
                && !dataBean.appDataList.isEmpty() && dataBean.appDataList.get(0) != null){
            return dataBean.appDataList.get(0).downloadUrl;
        }
        return null;
    }

    @Override
    public String getDeepLinkUrl() {
        return dataBean == null ? null : dataBean.deepLinkUrl;
    }

    @Override
    public String getAdTitle() {
        if (dataBean != null && dataBean.videoItems != null && dataBean.videoItems.size() != 0 &&
                dataBean.videoItems.get(0) != null){
            return dataBean.videoItems.get(0).title;
        }
        return null;
    }

    @Override
    public String getTrackUrl() {
        if (dataBean != null && dataBean.appDataList != null && dataBean.appDataList.size() != 0){
            return dataBean.appDataList.get(0).trackUrl;
        }
        return "";
    }

    @Override
    public String getPackageName() {
        return dataBean == null || dataBean.packageName == null ? "" : dataBean.packageName;
    }

    @Override
    public String getClickUrl() {
        return dataBean == null || dataBean.clickUrl == null ? "" : dataBean.clickUrl;
    }

    @Override
    public boolean isVideoAd() {
        if (dataBean == null){
            return false;
        }
        // Compares the age of this object (now minus `createTime`) with the item's cache window.
        // For example, `cacheMinutes` 30 allows 1,800,000 ms, and a 0-minute window always gives
        // false.
        long time = System.currentTimeMillis() - createTime;
        return time < dataBean.cacheMinutes * 60000L;
    }

    @Override
    public long getDuration() {
        if (dataBean != null && dataBean.videoItems != null && dataBean.videoItems.size() != 0 &&
                dataBean.videoItems.get(0) != null){
            return dataBean.videoItems.get(0).duration;
        }
        return 0;
    }

    @Override
    public String getBeforeUrl() {
        if (dataBean != null && dataBean.videoItems != null && dataBean.videoItems.size() != 0 &&
                dataBean.videoItems.get(0) != null){
            return dataBean.videoItems.get(0).beforeUrl;
        }
        return null;
    }

    @Override
    public String getAfterUrl() {
        if (dataBean != null && dataBean.videoItems != null && dataBean.videoItems.size() != 0 &&
                dataBean.videoItems.get(0) != null){
            return dataBean.videoItems.get(0).afterUrl;
        }
        return null;
    }

    @Override
    public List<String> getImageUrls() {
        // Always returns a fresh list, possibly empty, never null. Null entries and entries with
        // empty URLs are dropped, and order is preserved.
        List<String> imageUrls = new ArrayList<>();
        if (dataBean != null && dataBean.images != null) {
            for (AdItem.ImageItem image : dataBean.images) {
                if (image != null && !TextUtils.isEmpty(image.imageUrl)) {
                    imageUrls.add(image.imageUrl);
                }
            }
        }
        return imageUrls;
    }

    @Override
    public String getButtonText() {
        // Returns the item's platform code. Every channel-specific branch in this class compares
        // against this value, so it selects the macro dialect.
        return dataBean == null ? "" : dataBean.platformCode;
    }

    @Override
    public String getLandingUrl() {
        if (dataBean != null && dataBean.appDataList != null && dataBean.appDataList.size() != 0 &&
                dataBean.appDataList.get(0) != null){
            return dataBean.appDataList.get(0).landingUrl;
        }
        return null;
    }

    @Override
    public int getVideoWidth() {
        if (dataBean == null){
            return 0;
        }
        // `getCreativeType` returns 2 only when `videoItems` is non-empty, so `get(0)` is in range
        // here. Every other type reads the first image, and no usable entry gives 0.
        if (getCreativeType() == 2){
            AdItem.VideoItem videoItem = dataBean.videoItems.get(0);
            if (videoItem != null) {
                YYLog.logD(LOG_TAG, "cp:" + getButtonText() + " video width: " + videoItem.width);
                return videoItem.width;
            }
        }else {
            if (dataBean.images != null && dataBean.images.size() != 0 && dataBean.images.get(0) != null) {
                YYLog.logD(LOG_TAG, "cp:" + getButtonText() + " pic width: " + dataBean.images.get(0).width);
                return dataBean.images.get(0).width;
            }
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        if (dataBean == null){
            return 0;
        }
        // Same selection as `getVideoWidth`: the first video entry's height for type 2, otherwise
        // the first image's height.
        if (getCreativeType() == 2){
            AdItem.VideoItem videoItem = dataBean.videoItems.get(0);
            if (videoItem != null) {
                YYLog.logD(LOG_TAG, "cp:" + getButtonText() + " video height: " + videoItem.height);
                return videoItem.height;
            }
        }else {
            if (dataBean.images != null && dataBean.images.size() != 0 && dataBean.images.get(0) != null) {
                YYLog.logD(LOG_TAG, "cp:" + getButtonText() + " pic height: " + dataBean.images.get(0).height);
                return dataBean.images.get(0).height;
            }
        }
        return 0;
    }

    @Override
    public ApiAppInfo getAppInfo() {
        if (dataBean != null && dataBean.appDataList != null && !dataBean.appDataList.isEmpty() &&
                dataBean.appDataList.get(0) != null){
            AdItem.AppData appData = dataBean.appDataList.get(0);
            // Returns null when app name, package name and app id are all empty, because there is
            // nothing to identify the app.
            if (TextUtils.isEmpty(appData.appName) &&
                    TextUtils.isEmpty(appData.packageName) && TextUtils.isEmpty(appData.appId)){
                return null;
            }
            // Only pairs whose key and value are both non-empty are copied. A repeated key keeps
            // the value of its last occurrence, because `HashMap.put` overwrites.
            Map<String, String> extras = new HashMap<>();
            if (appData.extras != null && !appData.extras.isEmpty()){
                for (AdItem.AppData.AppExtra extra : appData.extras){
                    if (!TextUtils.isEmpty(extra.key) && !TextUtils.isEmpty(extra.value)){
                        extras.put(extra.key, extra.value);
                    }
                }
            }
            // The platform code is passed first, and `landingUrl` fills two constructor slots.
            return new ApiAppInfo(getButtonText(), appData.landingUrl, appData.appName, appData.packageName, "",
                    appData.appId, appData.landingUrl, extras);
        }
        return null;
    }

    @Override
    public AdVideoListener getAdData() {
        // A new listener is created on each call, but they all update the outer instance's flags
        // and `playedSeconds`.
        return new AdVideoListener() {
            @Override
            public void onStart() {}

            @Override
            public void onProgress(long second, long progress, long duration) {

                // Recorded before any null check, so the played time stays current even for items
                // without event URLs.
                playedSeconds = second;
                if (dataBean == null || dataBean.eventUrls == null) {
                    return;
                }
                String videoType = null;
                // At most one tier fires per call, checked 25 then 50 then 75. If the first call
                // reports progress 80, only the 25% tier fires; the next two calls at 80 or more
                // fire 50% and then 75%.
                if (progress >= 25 && !quarter25Reported){
                    // The flag is set before the URL list is checked, so a tier with a null list
                    // still counts as reported and is never retried.
                    quarter25Reported = true;
                    videoType = "onVideoProgress 25%";
                    List<String> quarter25Urls = dataBean.eventUrls.progress25Urls;
                    if (quarter25Urls == null){
                        return;
                    }
                    for (String url : quarter25Urls){
                        YYLog.logD(LOG_TAG, "onProgress before: " + url);
                        String finalUrl = buildImpressionUrl(url);
                        if (TextUtils.isEmpty(finalUrl)){
                            continue;
                        }
                        YYLog.logD(LOG_TAG, "onProgress after: " + finalUrl);
                        sendGetEvent(finalUrl, videoType, getHeaders());
                    }
                }else if (progress >= 50 && !half50Reported){
                    half50Reported = true;
                    videoType = "onVideoProgress 50%";
                    List<String> half50Urls = dataBean.eventUrls.progress50Urls;
                    if (half50Urls == null){
                        return;
                    }
                    for (String url : half50Urls){
                        YYLog.logD(LOG_TAG, "onProgress before: " + url);
                        String finalUrl = buildImpressionUrl(url);
                        if (TextUtils.isEmpty(finalUrl)){
                            continue;
                        }
                        YYLog.logD(LOG_TAG, "onProgress after: " + finalUrl);
                        sendGetEvent(finalUrl, videoType, getHeaders());
                    }
                }else if (progress >= 75 && !quarter75Reported){
                    quarter75Reported = true;
                    videoType = "onVideoProgress 75%";
                    List<String> quarter75Urls = dataBean.eventUrls.progress75Urls;
                    if (quarter75Urls == null){
                        return;
                    }
                    for (String url : quarter75Urls){
                        YYLog.logD(LOG_TAG, "onProgress before: " + url);
                        String finalUrl = buildImpressionUrl(url);
                        if (TextUtils.isEmpty(finalUrl)){
                            continue;
                        }
                        YYLog.logD(LOG_TAG, "onProgress after: " + finalUrl);
                        sendGetEvent(finalUrl, videoType, getHeaders());
                    }
                }
            }

            @Override
            public void onPlay(boolean isReplay) {
                // There is no flag here, so every call sends the play URLs again, whether
                // `isReplay` is true or false.
                String videoType = "onVideoPlay";
                if (dataBean == null || dataBean.eventUrls == null){
                    return;
                }
                List<String> playUrls = dataBean.eventUrls.playUrls;
                if (playUrls == null){
                    return;
                }
                for (String url : playUrls){
                    YYLog.logD(LOG_TAG, "onPlay before: " + url);
                    String finalUrl = buildImpressionUrl(url);
                    if (TextUtils.isEmpty(finalUrl)){
                        continue;
                    }
                    YYLog.logD(LOG_TAG, "onPlay after: " + url);
                    sendGetEvent(finalUrl, videoType, getHeaders());
                }
            }

            @Override
            public void onPause() {
                String videoType = "onVideoPause";
                if (dataBean == null || dataBean.eventUrls == null){
                    return;
                }
                List<String> pauseUrls = dataBean.eventUrls.pauseUrls;
                if (pauseUrls == null){
                    return;
                }
                for (String url : pauseUrls){
                    YYLog.logD(LOG_TAG, "onPause before: " + url);
                    String finalUrl = buildImpressionUrl(url);
                    if (TextUtils.isEmpty(finalUrl)){
                        continue;
                    }
                    YYLog.logD(LOG_TAG, "onPause after: " + finalUrl);
                    sendGetEvent(finalUrl, videoType, getHeaders());
                }
            }

            @Override
            public void onResume() {
                String videoType = "onResume";
                if (dataBean == null || dataBean.eventUrls == null){
                    return;
                }
                List<String> resumeUrls = dataBean.eventUrls.resumeUrls;
                if (resumeUrls == null){
                    return;
                }
                for (String url : resumeUrls){
                    YYLog.logD(LOG_TAG, "onResume before: " + url);
                    String finalUrl = buildImpressionUrl(url);
                    if (TextUtils.isEmpty(finalUrl)){
                        continue;
                    }
                    YYLog.logD(LOG_TAG, "onResume after: " + finalUrl);
                    sendGetEvent(finalUrl, videoType, getHeaders());
                }
            }

            @Override
            public void onSeek() {}

            @Override
            public void onBuffering() {

            }

            @Override
            public void onStop() {}

            @Override
            public void onFinish() {
                String videoType = "onVideoFinish";
                if (dataBean == null || dataBean.eventUrls == null){
                    return;
                }
                List<String> finishUrls = dataBean.eventUrls.finishUrls;
                if (finishUrls == null){
                    return;
                }
                for (String url : finishUrls){
                    YYLog.logD(LOG_TAG, "onFinish before: " + url);
                    String finalUrl = buildImpressionUrl(url);
                    if (TextUtils.isEmpty(finalUrl)){
                        continue;
                    }
                    YYLog.logD(LOG_TAG, "onFinish after: " + finalUrl);
                    sendGetEvent(finalUrl, videoType, getHeaders());
                }
            }

            @Override
            public void onMute() {
            }

            @Override
            public void onError(int errorCode, String msg) {}
        };
    }

    @Override
    public AdClickListener getSlotConfig() {
        // Only the WeChat applet and app-start callbacks send reports; the click, launch, web and
        // deep-link callbacks do nothing.
        return new AdClickListener() {
            @Override
            public void onClick() {

            }

            @Override
            public void onAppLaunch() {

            }

            @Override
            public void onAppLaunchFail() {

            }

            @Override
            public void onWebOpen() {

            }

            @Override
            public void onDeepLinkOpen() {

            }

            @Override
            public void onDeepLinkFail() {

            }

            @Override
            public void onOpenWeChatAppletSuccess() {
                if (dataBean != null && dataBean.eventUrls != null &&
                        dataBean.eventUrls.wechatAppletUrls != null){
                    for (String url : dataBean.eventUrls.wechatAppletUrls){
                        String finalUrl = buildImpressionUrl(url);
                        if (TextUtils.isEmpty(finalUrl)){
                            continue;
                        }
                        // For "kdxf", the `__MP_RESULT__` token is replaced with MP_RESULT=1 here
                        // and with MP_RESULT=0 in the fail callback. Other channels send the URL
                        // as filled by `buildImpressionUrl`.
                        if ("kdxf".equals(getButtonText())) {
                            finalUrl = finalUrl.replace("__MP_RESULT__", "MP_RESULT=1");
                        }
                        sendGetEvent(finalUrl, "onOpenWeChatAppletSuccess", getHeaders());
                    }
                }
            }

            @Override
            public void onOpenWeChatAppletFail() {
                if (dataBean != null && dataBean.eventUrls != null &&
                        dataBean.eventUrls.wechatAppletUrls != null){
                    for (String url : dataBean.eventUrls.wechatAppletUrls){
                        String finalUrl = buildImpressionUrl(url);
                        if (TextUtils.isEmpty(finalUrl)){
                            continue;
                        }
                        if ("kdxf".equals(getButtonText())) {
                            finalUrl = finalUrl.replace("__MP_RESULT__", "MP_RESULT=0");
                        }
                        sendGetEvent(finalUrl, "onOpenWeChatAppletSuccess", getHeaders());
                    }
                }
            }

            @Override
            public void onStartAppSuccess() {
                if (dataBean != null && dataBean.eventUrls != null &&
                        dataBean.eventUrls.startAppUrls != null){
                    // Sends `startAppUrls`, which is a separate list from the
                    // `startAppByPackageUrls` used in the next callback.
                    for (String url : dataBean.eventUrls.startAppUrls){
                        String finalUrl = buildImpressionUrl(url);
                        if (TextUtils.isEmpty(finalUrl)){
                            continue;
                        }
                        sendGetEvent(finalUrl, "onStartAppByPackageNameSuccess", getHeaders());
                    }
                }
            }

            @Override
            public void onStartAppByPackageNameSuccess() {
                if (dataBean != null && dataBean.eventUrls != null &&
                        dataBean.eventUrls.startAppByPackageUrls != null){
                    for (String url : dataBean.eventUrls.startAppByPackageUrls){
                        YYLog.logD(LOG_TAG, "onStartAppByPackageNameSuccess before: " + url);
                        String finalUrl = buildImpressionUrl(url);
                        if (TextUtils.isEmpty(finalUrl)){
                            continue;
                        }
                        YYLog.logD(LOG_TAG, "onStartAppByPackageNameSuccess after: " + finalUrl);
                        sendGetEvent(finalUrl, "onStartAppByPackageNameSuccess", getHeaders());
                    }
                }
            }

            @Override
            public void onStartAppByPackageNameFail() {
                if (dataBean != null && dataBean.eventUrls != null &&
                        dataBean.eventUrls.startAppFailUrls != null){
                    for (String url : dataBean.eventUrls.startAppFailUrls){
                        YYLog.logD(LOG_TAG, "onStartAppByPackageNameFail before: " + url);
                        String finalUrl = buildImpressionUrl(url);
                        if (TextUtils.isEmpty(finalUrl)){
                            continue;
                        }
                        YYLog.logD(LOG_TAG, "onStartAppByPackageNameFail after: " + finalUrl);
                        sendGetEvent(finalUrl, "onStartAppByPackageNameFail", getHeaders());
                    }
                }
            }
        };
    }

    @Override
    public AdInstallListener getAdSpec() {
        // Only the install-start callback reports; installed, failed and cancelled do nothing.
        return new AdInstallListener() {
            @Override
            public void onStartInstall() {
                String videoType = "onStartInstall";
                if (dataBean == null || dataBean.eventUrls == null){
                    return;
                }
                List<String> installUrls = dataBean.eventUrls.installStartUrls;
                if (installUrls == null){
                    return;
                }
                for (String url : installUrls){
                    YYLog.logD(LOG_TAG, "onStartInstall before: " + url);
                    String finalUrl = buildImpressionUrl(url);
                    if (TextUtils.isEmpty(finalUrl)){
                        continue;
                    }
                    YYLog.logD(LOG_TAG, "onStartInstall after: " + finalUrl);
                    sendGetEvent(finalUrl, videoType, getHeaders());
                }
            }

            @Override
            public void onInstalled() {

            }

            @Override
            public void onInstallFailed() {

            }

            @Override
            public void onInstallCancelled() {

            }
        };
    }

    @Override
    public AdDownloadListener getAdMaterial() {
        // Download start and completion send `downloadStartUrls` and `downloadCompleteUrls`;
        // pause, progress, cancel and error are ignored.
        return new AdDownloadListener() {
            @Override
            public void onStartDownload() {
                String videoType = "onStartDownload";
                if (dataBean == null || dataBean.eventUrls == null){
                    return;
                }
                List<String> downloadUrls = dataBean.eventUrls.downloadStartUrls;
                if (downloadUrls == null){
                    return;
                }
                for (String url : downloadUrls){
                    YYLog.logD(LOG_TAG, "onStartDownload before: " + url);
                    String finalUrl = buildImpressionUrl(url);
                    if (TextUtils.isEmpty(finalUrl)){
                        continue;
                    }
                    YYLog.logD(LOG_TAG, "onStartDownload after: " + finalUrl);
                    sendGetEvent(finalUrl, videoType, getHeaders());
                }
            }

            @Override
            public void onDownloadPaused() {

            }

            @Override
            public void onDownloadProgress(int progress, long total) {

            }

            @Override
            public void onDownloadCancelled() {

            }

            @Override
            public void onCompleted() {
                String videoType = "onCompleted";
                if (dataBean == null || dataBean.eventUrls == null){
                    return;
                }
                List<String> completedUrls = dataBean.eventUrls.downloadCompleteUrls;
                if (completedUrls == null){
                    return;
                }
                for (String url : completedUrls){
                    YYLog.logD(LOG_TAG, "onCompleted before: " + url);
                    String finalUrl = buildImpressionUrl(url);
                    if (TextUtils.isEmpty(finalUrl)){
                        continue;
                    }
                    YYLog.logD(LOG_TAG, "onCompleted after: " + finalUrl);
                    sendGetEvent(finalUrl, videoType, getHeaders());
                }
            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        };
    }

    @Override
    public String getDescription() {
        return dataBean == null ? "" : dataBean.description;
    }

    // maps the server's behavior type to the local action code
    @Override
    public int getBehavior() {
        // Server types 1, 2, 3 and 4 map to 10, 13, 11 and 14. Any other value, including 6 (see
        // `shouldPassClickToParent`), falls back to 10, and a missing item gives 0.
        if (dataBean == null){
            return 0;
        }else if (dataBean.behaviorType == 1){
            return 10;
        }else if (dataBean.behaviorType == 2){
            return 13;
        }else if (dataBean.behaviorType == 3){
            return 11;
        }else if (dataBean.behaviorType == 4){
            return 14;
        }
        return 10;
    }

    @Override
    public int getCreativeType() {
        // Returns 0 when the item is missing or `isExpired()` reports expiry. A declared video
        // creative (2) without any video items is downgraded to 1, which makes the size getters
        // read the image list.
        if (dataBean == null || isExpired()){
            return 0;
        }else {
            if (dataBean.creativeType == 2 && dataBean.videoItems != null && dataBean.videoItems.size() > 0){
                return 2;
            }else {
                return 1;
            }
        }
    }

    @Override
    public int getAdStyle() {
        if (dataBean == null){
            return 0;
        }
        // Returns the item's `sensitivity` unchanged; the log records it per platform code.
        YYLog.logD(LOG_TAG, "yydsp cp" + getButtonText() + " 灵敏度：" + dataBean.sensitivity);
        return dataBean.sensitivity;
    }

    @Override
    public int getMaterialHeight() {
        if (dataBean == null){
            return 0;
        }
        YYLog.logD(LOG_TAG, "isBiddingAd(): " + checkBiddingType());
        YYLog.logD(LOG_TAG, "yydsp cp" + getButtonText() + " banner bidding刷新时间: " + dataBean.bidRefreshTime);
        // A bidding ad with a positive `bidRefreshTime` uses that value. Otherwise `refreshTime`
        // is used, so a bidding ad whose `bidRefreshTime` is 0 falls back to `refreshTime`.
        if (checkBiddingType() && dataBean.bidRefreshTime > 0) {
            YYLog.logD(LOG_TAG, "yydsp cp" + getButtonText() + " banner bidding刷新时间: " + dataBean.bidRefreshTime);
            return dataBean.bidRefreshTime;
        } else {
            YYLog.logD(LOG_TAG, "yydsp cp" + getButtonText() + " banner 刷新时间: " + dataBean.refreshTime);
            return dataBean.refreshTime;
        }
    }

    @Override
    public int getMaterialType() {
        // A missing item gives 100, not 0.
        return dataBean == null ? 100 : dataBean.materialType;
    }

    @Override
    public boolean isBidding() {
        return checkBiddingType();
    }

    @Override
    public void bindView(View adView) {
        YYLog.logD(LOG_TAG, "onAdViewExposed");
        // Binding the view counts as exposure: every exposure URL is filled through
        // `buildStartUrl` and sent immediately, once per call.
        if (dataBean == null || dataBean.eventUrls == null){
            return;
        }
        List<String> exposureUrls = dataBean.eventUrls.exposureUrls;
        if (exposureUrls == null){
            return;
        }
        for (String url : exposureUrls) {
            YYLog.logD(LOG_TAG, "onAdViewExposed cp:" + getButtonText() + " before: " + url);
            // A URL that fills to empty is skipped; the others are still sent.
            String bindUrl = buildStartUrl(url);
            if (TextUtils.isEmpty(bindUrl)) {
                continue;
            }
            YYLog.logD(LOG_TAG, "onAdViewExposed after: " + bindUrl);
            sendGetEvent(bindUrl, "ViewExposed", getHeaders());
        }
    }

    @Override
    public void onAdClose() {
    }

    @Override
    public void performBehavior(Activity activity, int buttonId) {
        // The base behavior runs first; click reporting follows only when the item has event URLs.
        super.performBehavior(activity, buttonId);
        if (dataBean == null || dataBean.eventUrls == null){
            return;
        }
        List<String> clickUrls = dataBean.eventUrls.clickUrls;
        if (clickUrls == null){
            return;
        }
        for (String url : clickUrls) {
            YYLog.logD(LOG_TAG, "onAdViewClick before: " + url);
            // Click URLs go through `buildClickUrl`, which runs the full track fill and then also
            // the touch-coordinate macros.
            String clickUrl = buildClickUrl(url);
            if (TextUtils.isEmpty(clickUrl)){
                continue;
            }
            YYLog.logD(LOG_TAG, "onAdViewClick after: " + clickUrl);
            sendGetEvent(clickUrl, "ViewClick", getHeaders());
        }
    }

    @Override
    public boolean shouldPassClickToParent() {
        // Only behavior type 6 hands the click to the parent view.
        return dataBean != null && dataBean.behaviorType == 6;
    }

    @Override
    public void setPrice(int price) {
        // The base class records the winning price first, then each success URL is reported.
        super.setPrice(price);
        YYLog.logD(LOG_TAG, "biddingSuccess price:" + price);
        if (dataBean == null || dataBean.eventUrls == null){
            return;
        }
        List<String> bidUrls = dataBean.eventUrls.biddingSuccessUrls;
        if (bidUrls == null || bidUrls.size() == 0){
            return;
        }
        for (String url : bidUrls) {
            YYLog.logD(LOG_TAG, "biddingSuccess before: " + url);
            // Common macros are filled before the bid macros. For "pdd", `priceMacro` is left
            // untouched in the first pass so that the price can be filled by `fillBidUrl`.
            String bidUrl = buildImpressionUrl(url);
            if (TextUtils.isEmpty(bidUrl)){
                continue;
            }
            // Success is passed with reason 0, so in the "bx" branch `__TYPE__` is left untouched.
            bidUrl = fillBidUrl(bidUrl, price, true, 0);
            YYLog.logD(LOG_TAG, "biddingSuccess after: " + bidUrl);
            sendGetEvent(bidUrl, "biddingSuccess", getHeaders());
        }
    }

    @Override
    public void reportAction(int failPrice, int failReason, String failUrl) {
        if (dataBean == null || dataBean.eventUrls == null){
            return;
        }
        // Same two-pass fill as `setPrice`, but over the failure URL list and with the caller's
        // losing price and reason. `failUrl` is not read.
        List<String> bidUrls = dataBean.eventUrls.biddingFailUrls;
        if (bidUrls == null || bidUrls.size() == 0){
            return;
        }
        for (String url : bidUrls) {
            YYLog.logD(LOG_TAG, "biddingFail before: " + url);
            String bidUrl = buildImpressionUrl(url);
            if (TextUtils.isEmpty(bidUrl)){
                continue;
            }
            bidUrl = fillBidUrl(bidUrl, failPrice, false, failReason);
            YYLog.logD(LOG_TAG, "biddingFail after: " + bidUrl);
            sendGetEvent(bidUrl, "biddingFail", getHeaders());
        }
    }

    @Override
    public int getBidLevel() {
        if (dataBean == null){
            return 0;
        }
        // Returns the item's `originalPrice`. `buildTrackUrl` also passes this to
        // `addCommonParams` as the bid level.
        YYLog.logD(LOG_TAG, "yydsp cp" + getButtonText() + " 返回的原始价格: " + dataBean.originalPrice);
        return dataBean.originalPrice;
    }

    @Override
    public String buildClickUrl(String url) {
        // An empty input gives "". A missing item or macro set returns the input unchanged, so no
        // shared macros are filled in that case either.
        if(TextUtils.isEmpty(url)){
            return "";
        }
        if (dataBean == null || dataBean.macros == null) {
            return url;
        }
        // This runs the full `buildTrackUrl` fill, coordinates included, before the coordinate
        // replacements below.
        url = buildImpressionUrl(url);
        AdItem.TrackingUrls macros = dataBean.macros;
        if (!TextUtils.isEmpty(macros.downXMacro)) {
            url = url.replace(macros.downXMacro, String.valueOf(isIntPriceChannel(getButtonText()) ?
                    (int)interactionListener.getDownX() : interactionListener.getDownX()));
        }
        if (!TextUtils.isEmpty(macros.downYMacro)) {
            url = url.replace(macros.downYMacro, String.valueOf(isIntPriceChannel(getButtonText()) ?
                    (int)interactionListener.getDownY() : interactionListener.getDownY()));
        }
        if (!TextUtils.isEmpty(macros.upXMacro)) {
            url = url.replace(macros.upXMacro, String.valueOf(isIntPriceChannel(getButtonText()) ?
                    (int)interactionListener.getUpX() : interactionListener.getUpX()));
        }
        if (!TextUtils.isEmpty(macros.upYMacro)) {
            url = url.replace(macros.upYMacro, String.valueOf(isIntPriceChannel(getButtonText()) ?
                    (int)interactionListener.getUpY() : interactionListener.getUpY()));
        }
        return url;
    }

    @Override
    public String buildImpressionUrl(String url) {
        // The common entry point: empty input becomes "", so the event loops can skip it.
        // Everything else goes through `buildTrackUrl`.
        if(TextUtils.isEmpty(url)){
            return "";
        }
        return buildTrackUrl(url);
    }

    @Override
    public String buildStartUrl(String url) {
        // Start URLs get exactly the impression fill.
        return buildImpressionUrl(url);
    }

    @Override
    public String buildUrlWithType(String url, int type) {
        // `type` does not affect the result; the impression fill is used for every type.
        return buildImpressionUrl(url);
    }

    @Override
    public String buildProgressUrl(String url, long currentPosition, long duration) {
        // Unlike `buildImpressionUrl`, an empty or null URL is not turned into "" here. It is
        // returned as is when the item or macro set is missing.
        if (dataBean == null || dataBean.macros == null) {
            return url;
        }
        url = buildTrackUrl(url);
        // Progress and duration macros are filled only for video creatives. For any other creative
        // type the URL leaves with only the track macros filled.
        if (getCreativeType() != 2){
            return url;
        }
        String currentPositionSec = "0";
        // Converts milliseconds to whole seconds by integer division, so 15300 ms becomes "15".
        // Both branches yield "0" for position 0.
        if (currentPosition == 0){
            currentPositionSec = 0 + "";
        }else {
            currentPositionSec = (currentPosition / 1000) + "";
        }
        AdItem.TrackingUrls macros = dataBean.macros;
        if (!TextUtils.isEmpty(macros.progressSecondsMacro)) {
            url = url.replace(macros.progressSecondsMacro, "" + currentPositionSec);
        }
        // `duration` is substituted as given, without the millisecond-to-second conversion that
        // the position gets.
        if (!TextUtils.isEmpty(macros.durationMacro)) {
            url = url.replace(macros.durationMacro, "" + duration);
        }
        if (!TextUtils.isEmpty(macros.playedSecondsMacro)) {
            url = url.replace(macros.playedSecondsMacro, "" + currentPositionSec);
        }
        if (!TextUtils.isEmpty(macros.totalDurationMacro)) {
            url = url.replace(macros.totalDurationMacro, "" + duration);
        }
        return url;
    }

    @Override
    public String buildTrackUrl(String url) {
        // Without an item or macro set, the URL is returned untouched and `addCommonParams` is not
        // applied.
        if (dataBean == null || dataBean.macros == null) {
            return url;
        }
        AdItem.TrackingUrls macros = dataBean.macros;
        // One clock read feeds every time macro, so the timestamp, request time and response time
        // slots all carry the same millisecond value. The seconds slots carry it divided by 1000,
        // for example 5,250 ms becomes 5.
        long time = System.currentTimeMillis();
        int s = (int) (time / 1000);
        // Every replacement is guarded on a non-empty macro name, because `String.replace` with an
        // empty target would insert the value between every character. `replace` swaps every
        // literal occurrence.
        if (!TextUtils.isEmpty(macros.timestampMacro)) {
            url = url.replace(macros.timestampMacro, "" + time);
        }

        if (!TextUtils.isEmpty(macros.widthMacro)) {
            url = url.replace(macros.widthMacro, "" + interactionListener.getWidth());
        }

        if (!TextUtils.isEmpty(macros.heightMacro)) {
            url = url.replace(macros.heightMacro, "" + interactionListener.getHeight());
        }

        if (!TextUtils.isEmpty(macros.requestTimeMacro)) {
            url = url.replace(macros.requestTimeMacro, "" + time);
        }

        if (!TextUtils.isEmpty(macros.unixSecondsMacro)) {
            url = url.replace(macros.unixSecondsMacro, "" + s);
        }

        if (!TextUtils.isEmpty(macros.responseTimeMacro)) {
            url = url.replace(macros.responseTimeMacro, "" + time);
        }

        if (!TextUtils.isEmpty(macros.unixSecondsMacro2)) {
            url = url.replace(macros.unixSecondsMacro2, "" + s);
        }

        if (!TextUtils.isEmpty(macros.imeiMacro)) {
            url = url.replace(macros.imeiMacro, "" + DeviceIdUtil.getImei());
        }

        if (!TextUtils.isEmpty(macros.androidIdMacro)) {
            url = url.replace(macros.androidIdMacro, "" + DeviceIdUtil.getAndroidId());
        }

        // Skipped for "pdd", whose price is filled encrypted by `fillBidUrl`. Otherwise
        // `priceMode` 0 selects `originalPrice` and any other mode selects the `bidPrice` string.
        if (!TextUtils.isEmpty(macros.priceMacro) && ! "pdd".equals(getButtonText())) {
            if (dataBean.priceMode == 0) {
                url = url.replace(macros.priceMacro, "" + dataBean.originalPrice);
            } else {
                url = url.replace(macros.priceMacro, "" + dataBean.bidPrice);
            }
        }

        // Device identifiers are substituted only when they are non-empty; otherwise the macro
        // text stays in the URL.
        String oaid = DeviceIdUtil.getOaid();
        if (!TextUtils.isEmpty(macros.oaidMacro) && !TextUtils.isEmpty(oaid)){
            url = url.replace(macros.oaidMacro, "" + oaid);
        }

        if (!TextUtils.isEmpty(macros.oaidEncodedMacro) && !TextUtils.isEmpty(oaid)) {
            // The same OAID goes into a second slot after `ApiDimens.encode`, so one URL can carry
            // both the raw and the encoded form.
            url = url.replace(macros.oaidEncodedMacro, "" + ApiDimens.encode(oaid));
        }

        String macAddress = DeviceIdUtil.getMacAddress();
        if (!TextUtils.isEmpty(macros.macAddressMacro) && !TextUtils.isEmpty(macAddress)){
            url = url.replace(macros.macAddressMacro, macAddress);
        }

        String anonymousId = DeviceIdUtil.getAnonymousId();
        if (!TextUtils.isEmpty(macros.anonymousIdMacro) && !TextUtils.isEmpty(anonymousId)){
            url = url.replace(macros.anonymousIdMacro, anonymousId);
        }

        if (!TextUtils.isEmpty(macros.anonymousIdEncodedMacro) && !TextUtils.isEmpty(anonymousId)){
            url = url.replace(macros.anonymousIdEncodedMacro, ApiDimens.encode(anonymousId));
        }

        // `extraText` is always encoded before substitution; the raw form is never placed in this
        // slot.
        if (!TextUtils.isEmpty(macros.extraTextMacro) && !TextUtils.isEmpty(extraText)) {
            url = url.replace(macros.extraTextMacro, ApiDimens.encode(extraText));
        }

        // The touch-coordinate macros are filled here as well, so impression, progress and bid
        // URLs get the same integer-or-raw formatting that `isIntPriceChannel` selects.
        if (!TextUtils.isEmpty(macros.downXMacro)) {
            url = url.replace(macros.downXMacro, String.valueOf(isIntPriceChannel(getButtonText()) ?
                    (int)interactionListener.getDownX() : interactionListener.getDownX()));
        }
        if (!TextUtils.isEmpty(macros.downYMacro)) {
            url = url.replace(macros.downYMacro, String.valueOf(isIntPriceChannel(getButtonText()) ?
                    (int)interactionListener.getDownY() : interactionListener.getDownY()));
        }
        if (!TextUtils.isEmpty(macros.upXMacro)) {
            url = url.replace(macros.upXMacro, String.valueOf(isIntPriceChannel(getButtonText()) ?
                    (int)interactionListener.getUpX() : interactionListener.getUpX()));
        }
        if (!TextUtils.isEmpty(macros.upYMacro)) {
            url = url.replace(macros.upYMacro, String.valueOf(isIntPriceChannel(getButtonText()) ?
                    (int)interactionListener.getUpY() : interactionListener.getUpY()));
        }

        // `addCommonParams` runs last, after every macro is filled. It receives the platform code,
        // `playedSeconds`, `extraText`, the slot, the bid level, `bidPrice`, the request id and
        // the interaction listener.
        url = DspTrackUrlHelper.addCommonParams(url, getButtonText(), playedSeconds, extraText, apiSlot,
                getBidLevel(), dataBean.bidPrice, getRequestId(), interactionListener);
        return url;
    }
}
