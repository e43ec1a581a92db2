/*
 * Wraps one ad item from a parsed native ad response in the NativeAdObj contract. Getters read the
 * bound item (dataBean) and return 0, null or "" when nothing is bound. Event hooks send tracking
 * GET requests through sendGetEvent with getHeaders. Before sending, placeholder macros in each
 * URL are filled in: click coordinates, times and size come from interactionListener in
 * replaceMacros, and bid macros are filled in bindView, setPrice and reportAction. The listener
 * factories return anonymous listeners that report download, install and deep-link stages from URL
 * lists stored on the item.
 */
package ad.bxnative;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.evveza.common.YYUtils;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.R;
import com.evveza.sea.api.model.ApiAppInfo;

import app.ad.api.NativeAdObj;

import app.ad.sdk.core.slot.ApiSlot;
import app.response.BridgeSlot;
import app.ad.sdk.core.model.media.video.listener.AdClickListener;
import app.ad.sdk.core.model.media.video.listener.AdDownloadListener;
import app.ad.sdk.core.model.media.video.listener.AdInstallListener;
import app.ad.sdk.core.model.media.video.listener.AdVideoListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BxApiNativeAd extends NativeAdObj<BxNativeAdResponse, BxNativeAdResponse.AdGroup.AdItem> {

    /**
     * Used only for logging, and every log call is gated by AdManager.config.debug.
     */
    private static final String LOG_TAG = "BXApiNativeAdObj";

    /**
     * Key for YYUtils.encryptWithRC4 in encryptPrice, so the encrypted price tokens in exposure
     * and win notices depend on it.
     */
    private static final String RC4_KEY = "YOUR_RC4_KEY";

    /**
     * Returns "" instead of null when url or dataBean is missing, so callers always get a string.
     * The click-id macro is filled only when isDown is true and resultUrl is non-null, and every
     * call in this class passes false. Macros not listed here stay in the URL unchanged.
     */
    private String replaceMacros(String url, boolean isDown) {
        if (url == null || dataBean == null) {
            return "";
        }
        // Both time macros come from one clock read so they agree, e.g. 12345 ms gives 12 s.
        long nowTime = System.currentTimeMillis();
        long nowS = nowTime / 1000;
        if (resultUrl != null && isDown) {
            url = url.replace("__gdt_click_id__", resultUrl);
        }
        if (AdManager.config.debug) {
            Log.d(LOG_TAG, "getReplacedUrl clk_x: " + (int) interactionListener.getDownX() + "\nclk_y:" + (int) interactionListener.getDownY() + "\n clk_up_x:" + (int) interactionListener.getUpX() + "\nclk_up_y:" + (int) interactionListener.getUpY() + "");
        }
        // Each replace swaps every occurrence. Coordinates are cast to int, which drops the
        // fraction (120.7 becomes "120"). Absolute-position macros always get the fixed value
        // -999.
        return url.replace("__clk_x__", String.valueOf((int) interactionListener.getDownX()))
                .replace("__clk_y__", String.valueOf((int) interactionListener.getDownY()))
                .replace("__clk_up_x__", String.valueOf((int) interactionListener.getUpX()))
                .replace("__clk_up_y__", String.valueOf((int) interactionListener.getUpY()))
                .replace("__clk_abs_x__", "-999")
                .replace("__clk_abs_y__", "-999")
                .replace("__clk_up_abs_x__", "-999")
                .replace("__clk_up_abs_y__", "-999")
                .replace("__clk_time__", "" + nowTime)
                .replace("__clk_time_s__", "" + nowS)
                .replace("__WIDTH__", "" + interactionListener.getWidth())
                .replace("__HEIGHT__", "" + interactionListener.getHeight());
    }

    /**
     * Encrypts the decimal price text with RC4 and then encodes it as URL-safe Base64. A null
     * cipher result yields "0".
     */
    private String encryptPrice(String price) {
        byte[] encryPrice = YYUtils.encryptWithRC4(price, RC4_KEY);
        if (encryPrice == null) return "0";
        String base64String = Base64.encodeToString(encryPrice, Base64.URL_SAFE);
        if (base64String == null) {
            return null;
        } else { //去除base64编码后的字符串中的空格和换行
            return base64String.replaceAll(" ", "").replaceAll("\n", "");
        }
    }

    /**
     * Rewrites clickUrl and deepLink in place, so after the first call their macros are gone and
     * later calls cannot update the coordinates. A null field becomes "" through replaceMacros.
     */
    private void replaceClickUrls() {
        if (dataBean == null) {
            return;
        }
        if (AdManager.config.debug) {
            Log.d(LOG_TAG, "replaceCLickUrls before click: " + dataBean.clickUrl);
            Log.d(LOG_TAG, "replaceCLickUrls before deep: " + dataBean.deepLink);
        }
        dataBean.clickUrl = replaceMacros(dataBean.clickUrl, false);
        dataBean.deepLink = replaceMacros(dataBean.deepLink, false);
        if (AdManager.config.debug) {
            Log.d(LOG_TAG, "replaceCLickUrls after click: " + dataBean.clickUrl);
            Log.d(LOG_TAG, "replaceCLickUrls after deep: " + dataBean.deepLink);
        }
    }

    /**
     * Sends one GET per non-empty URL after macro substitution, skipping empty entries. A null or
     * empty list does nothing. The download, install and deep-link hooks below all use it.
     */
    public void reportEvents(final List<String> reportUrls) {
        if (reportUrls == null || reportUrls.size() == 0) {
            return;
        }
        for (int i = 0; i < reportUrls.size(); i++) {
            String url = reportUrls.get(i);
            if (!TextUtils.isEmpty(url)) {
                url = replaceMacros(url, false);
                sendGetEvent(url, "eventReport", getHeaders());
            }
        }
    }

    @Override
    public void bindData(BxNativeAdResponse nativeAd, BxNativeAdResponse.AdGroup.AdItem dataBean, ApiSlot apiSlot, BridgeSlot bridgeSlot, String adSourceId, Map<String, String> reportHeaders) {
        super.bindData(nativeAd, dataBean, apiSlot, bridgeSlot, adSourceId, reportHeaders);
    }

    @Override
    public String getPlatform() {
        return "bx";
    }

    @Override
    public boolean isVideoAd() {
        // True while less than 30 × 60 × 1000 = 1,800,000 ms have passed since createTime.
        return System.currentTimeMillis() - createTime < 30 * 60 * 1000;
    }

    /**
     * The bid level is the item's raw price, or 0 when no item is bound.
     */
    @Override
    public int getBidLevel() {
        if (dataBean == null) return 0;
        return dataBean.price;
    }

    @Override
    public String getLandingUrl() {
        if (dataBean == null) {
            return null;
        }
        return dataBean.landingUrl;
    }

    @Override
    public String getClickUrl() {
        if (dataBean == null) return null;
        return dataBean.clickUrl;
    }

    @Override
    public String getTrackUrl() {
        if (dataBean == null) return null;
        return dataBean.clickUrl;
    }

    @Override
    public String buildImpressionUrl(String baseUrl) {
        return null;
    }

    @Override
    public String buildClickUrl(String baseUrl) {
        return null;
    }

    @Override
    public String buildTrackUrl(String baseUrl) {
        return null;
    }

    @Override
    public String getDownloadUrl() {
        return null;
    }


    @Override
    public String getIconUrl() {
        if (dataBean == null) return null;
        BxNativeAdResponse.AdGroup.AdItem.Material material = dataBean.material;
        if (material != null) {
            return material.iconUrl;
        }
        return null;
    }

    /**
     * Image material takes precedence. If material exists but has no usable first image, the
     * result is null and the video cover is not used. Only the first image URL is returned.
     */
    @Override
    public List<String> getImageUrls() {
        if (dataBean == null) return null;
        final BxNativeAdResponse.AdGroup.AdItem.Material material = dataBean.material;
        final BxNativeAdResponse.AdGroup.AdItem.Video videoMaterial = dataBean.video;
        if (material != null) {
            if (material.images == null || material.images.size() == 0 || material.images.get(0) == null) {
                return null;
            }
            return new ArrayList<String>() {{
                add(material.images.get(0).url);
            }};
        } else if (videoMaterial != null) {
            return new ArrayList<String>() {{
                add(videoMaterial.coverUrl);
            }};
        }
        return null;
    }

    @Override
    public String getTitle() {
        if (dataBean == null) return null;
        final BxNativeAdResponse.AdGroup.AdItem.Material material = dataBean.material;
        if (material != null) {
            return material.title;
        }
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public int getRenderType() {
        return R.mipmap.yyad_logo_com_baixun;
    }

    @Override
    public int getInteractionType() {
        return R.mipmap.yyad_icon_default;
    }

    @Override
    public int getInteractionMode() {
        return R.mipmap.yyad_logo_splash_baixun;
    }

    @Override
    public String getPackageName() {
        if (dataBean == null) {
            return null;
        }
        return dataBean.deepLink;
    }

    @Override
    public long getVideoDuration() {
        return 0;
    }

    @Override
    public String getVideoUrl() {
        return null;
    }

    @Override
    public String getCoverUrl() {
        return null;
    }

    @Override
    public void onAdClose() {

    }

    @Override
    public String getLandingPage() {
        return null;
    }

    @Override
    public String getFallbackUrl() {
        return null;
    }

    @Override
    public String getAppIconUrl() {
        return null;
    }

    /**
     * Returns 0 for download-type items or when no item is bound, and 1 otherwise.
     */
    @Override
    public int getCreativeType() {
        if (dataBean != null) {
            if (isDownloadType()) {
                return 0;
            }
            return 1;
        }
        return 0;
    }

    /**
     * Uses the same precedence as getImageUrls: the first image's height when material exists,
     * else the video height, else 0.
     */
    @Override
    public int getVideoHeight() {
        if (dataBean == null) return 0;
        BxNativeAdResponse.AdGroup.AdItem.Material materialImage = dataBean.material;
        BxNativeAdResponse.AdGroup.AdItem.Video materialVideo = dataBean.video;
        if (materialImage != null) {
            if (materialImage.images == null || materialImage.images.size() == 0 || materialImage.images.get(0) == null) {
                return 0;
            }
            return materialImage.images.get(0).height;
        } else if (materialVideo != null) {
            return materialVideo.height;
        }
        return 0;
    }

    /**
     * Mirrors getVideoHeight: the first image's width, else the video width, else 0.
     */
    @Override
    public int getVideoWidth() {
        if (dataBean == null) return 0;
        BxNativeAdResponse.AdGroup.AdItem.Material materialImage = dataBean.material;
        BxNativeAdResponse.AdGroup.AdItem.Video materialVideo = dataBean.video;
        if (materialImage != null) {
            if (materialImage.images == null || materialImage.images.size() == 0 || materialImage.images.get(0) == null) {
                return 0;
            }
            return materialImage.images.get(0).width;
        } else if (materialVideo != null) {
            return materialVideo.width;
        }
        return 0;
    }

    @Override
    public boolean isBidding() {
        return false;
    }

    @Override
    public String getSourceName() {
        return null;
    }

    /**
     * Win notice. The base setPrice runs first, and the notice is sent only when noticeUrl is
     * non-empty. For realPrice 150, __bid_price_plain__ becomes "150", __bid_price__ becomes the
     * encrypted form of "150", and __bid_id__ comes from apiSlot.
     */
    @Override
    public void setPrice(int realPrice) {
        super.setPrice(realPrice);
        if (dataBean == null) return;
        if (TextUtils.isEmpty(dataBean.noticeUrl)) return;
        String s = realPrice + "";
        String priceEncrypt = encryptPrice(s);
        if (AdManager.config.debug)
            Log.d(LOG_TAG, "竞价成功，上报价格: " + s + " priceEncrypt:" + priceEncrypt);
        String winUrl = dataBean.noticeUrl
                .replace("__bid_price__", priceEncrypt)
                .replace("__bid_price_plain__", realPrice + "")
                .replace("__bid_id__", apiSlot.bidId);
        if (AdManager.config.debug) Log.d(LOG_TAG, "biddingSuccess: " + winUrl);
        sendGetEvent(winUrl, "biddingSuccess", getHeaders());
    }

    /**
     * Loss notice. It reuses noticeUrl and fills only __TYPE__: reason 0 gives "101" and any other
     * reason gives "106". competitivePrice is only logged.
     */
    @Override
    public void reportAction(int competitivePrice, int reason, String adnId) {
        if (dataBean == null) return;
        if (TextUtils.isEmpty(dataBean.noticeUrl)) return;
        if (AdManager.config.debug) Log.d(LOG_TAG, "竞价失败，上报价格: " + competitivePrice);
        String lossUrl = dataBean.noticeUrl
                .replace("__TYPE__", reason == 0 ? "101" : "106");
        sendGetEvent(lossUrl, "biddingFail", getHeaders());
    }

    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public String getId() {
        if (nativeAd == null) {
            return "";
        }
        return nativeAd.id;
    }

    @Override
    public int getClickType() {
        return 0;
    }

    /**
     * True only when the item has app info whose downloadType is 1.
     */
    @Override
    public boolean isDownloadAd() {
        return dataBean != null && dataBean.app != null && dataBean.app.downloadType == 1;
    }

    /**
     * Only download start and download completion send reports; the other callbacks do nothing.
     */
    @Override
    public AdDownloadListener createDownloadListener() {
        return new AdDownloadListener() {
            @Override
            public void onProgress(int progress, long total) {
            }

            @Override
            public void onDownloadPaused() {

            }

            @Override
            public void onDownloadCanceled() {
            }

            @Override
            public void onCompleted() {
                if (dataBean == null) return;
                if (dataBean.app == null) return;
                reportEvents(dataBean.app.downloadCompleteUrls);
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onStartDownload() {
                if (dataBean == null) return;
                if (dataBean.app == null) return;
                reportEvents(dataBean.app.downloadStartUrls);
            }
        };
    }

    /**
     * Only install start sends a report.
     */
    @Override
    public AdInstallListener createInstallListener() {
        return new AdInstallListener() {
            @Override
            public void onStartInstall() {
                if (dataBean == null) return;
                if (dataBean.app == null) return;
                reportEvents(dataBean.app.installStartUrls);
            }

            @Override
            public void onInstalled() {

            }

            @Override
            public void onInstallFailed() {

            }

            @Override
            public void onAppOpened() {

            }
        };
    }

    @Override
    public int getAdStyle() {
        return 0;
    }

    @Override
    public int getMaterialHeight() {
        return 0;
    }

    @Override
    public String getAdLabel() {
        return null;
    }

    @Override
    public String getAdTitle() {
        return null;
    }

    /**
     * Maps actionType 1 to 13 and 0 to 10. Any other value, or no item, gives 0.
     */
    @Override
    public int getBehavior() {
        if (dataBean == null) {
            return 0;
        }
        if (dataBean.actionType == 1) {
            return 13;
        } else if (dataBean.actionType == 0) {
            return 10;
        }
        return 0;
    }

    @Override
    public String buildStartUrl(String url) {
        return null;
    }

    @Override
    public String buildProgressUrl(String url, long progress, long totalTime) {
        return null;
    }

    @Override
    public String buildUrlWithType(String url, int type) {
        return null;
    }

    /**
     * Fills the app name, version name and package name from the item's app block. The other text
     * slots are "" and the last argument is null.
     */
    @Override
    public ApiAppInfo getAppInfo() {
        if (dataBean == null || dataBean.app == null) {
            return null;
        }
        return new ApiAppInfo("", dataBean.app.appName, "", dataBean.app.versionName, "", "", dataBean.app.packageName, null);
    }

    /**
     * Sends an exposure report on every call and does not use the view. It returns early without
     * any exposure URLs. Width and height macros come from apiSlot here, not from
     * interactionListener as in replaceMacros.
     */
    @Override
    public void bindView(View view) {
        if (dataBean == null) {
            return;
        }
        if (dataBean.exposureUrls == null || dataBean.exposureUrls.size() == 0) {
            return;
        }
        // The price is encrypted once and reused for every exposure URL.
        String realPrice = dataBean.price + "";
        String priceEncrypt = encryptPrice(realPrice);
        if (AdManager.config.debug)
            Log.d(LOG_TAG, "realPrice: " + realPrice + " priceEncrypt:" + priceEncrypt + "-end");
        for (int i = 0; i < dataBean.exposureUrls.size(); i++) {
            String exposureUrl = dataBean.exposureUrls.get(i);
            if (!TextUtils.isEmpty(exposureUrl)) {
                if (AdManager.config.debug) Log.d(LOG_TAG, "exposureUrl before: " + exposureUrl);
                exposureUrl = exposureUrl
                        .replace("__bid_price__", priceEncrypt)
                        .replace("__bid_price_plain__", dataBean.price + "")
                        .replace("__bid_id__", apiSlot.bidId)
                        .replace("__WIDTH__", apiSlot.width + "")
                        .replace("__HEIGHT__", apiSlot.height + "");
                if (AdManager.config.debug) Log.d(LOG_TAG, "exposureUrl  after: " + exposureUrl);
                sendGetEvent(exposureUrl, "onAdViewExposed", getHeaders());
            }
        }
    }

    /**
     * Only the deep-link try, success and fail callbacks send reports.
     */
    @Override
    public AdClickListener createClickListener() {
        return new AdClickListener() {
            @Override
            public void onAdClick() {

            }

            @Override
            public void onDeepLinkSuccess() {
                if (dataBean == null) {
                    return;
                }
                reportEvents(dataBean.deepLinkSuccessUrls);
            }

            @Override
            public void onLandingClose() {

            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onLandingOpen() {
            }

            @Override
            public void onAppOpen() {
            }

            @Override
            public void onAppNotInstalled() {
            }

            @Override
            public void onDialogShow() {
            }

            @Override
            public void onDeepLinkFail() {
                if (dataBean == null) {
                    return;
                }
                reportEvents(dataBean.deepLinkFailUrls);
            }

            @Override
            public void onDialogDismiss() {
            }

            @Override
            public void onDeepLinkTry() {
                if (dataBean == null) {
                    return;
                }
                reportEvents(dataBean.deepLinkTryUrls);
            }
        };
    }

    @Override
    public AdVideoListener createVideoListener() {
        return new AdVideoListener() {
            @Override
            public void onVideoStart() {
            }

            @Override
            public void onPlayProgress(long playTime, long duration, long precent) {
            }

            @Override
            public void onVideoReady() {
            }

            @Override
            public void onVideoPlay(boolean isOnlyWifi) {
            }

            @Override
            public void onVideoLoading() {
            }

            @Override
            public void onVideoSkip() {
            }

            @Override
            public void onVideoReplay() {
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onResume() {
            }
        };
    }

    /**
     * replaceClickUrls runs before super.performBehavior, so clickUrl and deepLink already hold
     * the filled-in click values when the base class acts. Each click report URL then gets its
     * macros replaced per call, and the list entries themselves are not rewritten.
     */
    @Override
    public void performBehavior(Activity context, int behavior) {
        replaceClickUrls();
        super.performBehavior(context, behavior);
        if (dataBean == null) {
            return;
        }
        if (dataBean.clickReportUrls == null || dataBean.clickReportUrls.size() == 0) {
            return;
        }
        for (int i = 0; i < dataBean.clickReportUrls.size(); i++) {
            String clickUrl = dataBean.clickReportUrls.get(i);
            if (!TextUtils.isEmpty(clickUrl)) {
                if (AdManager.config.debug) Log.d(LOG_TAG, "adClick before: " + clickUrl);
                clickUrl = replaceMacros(clickUrl, false);
                if (AdManager.config.debug) Log.d(LOG_TAG, "adClick after: " + clickUrl);
                sendGetEvent(clickUrl, "onAdViewClick", getHeaders());
            }
        }
    }

}
