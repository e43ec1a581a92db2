/*
 * Adapts one ad item from a bid response to the shared native-ad interface, and turns exposure,
 * click, bid result, video playback and app-launch events into GET tracking requests. The fields
 * nativeAd, dataBean, headers and createTime, and the method sendGetEvent, are not declared here
 * and come from NativeAdObj. bindData passes the response and item up to it, and the getters and
 * reporters then read dataBean, returning a default when it is null. Each tracking URL goes
 * through buildImpressionUrl to fill its time and device placeholders before sendGetEvent sends
 * it.
 */
package ads.kdxf.nativead;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.evveza.common.cache.DeviceCache;
import com.evveza.common.util.Util;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.api.model.ApiAppInfo;

import app.ad.api.NativeAdObj;
import app.response.BridgeSlot;
import app.ad.sdk.core.model.media.video.listener.AdClickListener;
import app.ad.sdk.core.model.media.video.listener.AdDownloadListener;
import app.ad.sdk.core.model.media.video.listener.AdInstallListener;
import app.ad.sdk.core.model.media.video.listener.AdVideoListener;
import app.ad.sdk.core.slot.ApiSlot;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class KdxfNativeAd extends NativeAdObj<KdxfAdResponse,KdxfAdResponse.AdItem> {

    /**
     * Shared by every video listener that getAdData returns. Nothing shown here resets them, so
     * each quartile is reported at most once per ad object.
     */
    private boolean firstQuartileReported = false;
    private boolean midPointReported = false;
    private boolean thirdQuartileReported = false;

    /**
     * encryptPrice uses these bytes as the AES key. AES accepts only 16, 24 or 32 key bytes, so a
     * key of any other length makes cipher.init throw and encryptPrice return "0".
     */
    private static final String AES_KEY = "YOUR_16_BYTE_KEY";

    // AES-encrypts the price and returns it as URL-safe Base64, or "0" on failure
    private String encryptPrice(String price) {
        try {
            // With PKCS5 padding, a short price string such as "1.5" (3 bytes) is padded to a
            // single 16-byte block before it is encrypted.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKeySpec keySpec = new SecretKeySpec(AES_KEY.getBytes(), "AES");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] encrypted = cipher.doFinal(price.getBytes());
            // URL_SAFE swaps '+' and '/' for '-' and '_' so the value can sit in a query string;
            // line breaks are left out and padding '=' is percent-encoded.
            return URLEncoder.encode(Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
       // Reached only when an exception was caught above, so the caller always receives a non-null
       // string.
       return "0";
    }

    @Override
    public void bindData(KdxfAdResponse nativeAd, KdxfAdResponse.AdItem dataBean, ApiSlot apiSlot, BridgeSlot bridgeSlot, String channelRequestId, Map<String, String> extra) {
        super.bindData(nativeAd, dataBean, apiSlot, bridgeSlot, channelRequestId, extra);
    }

    @Override
    public void bindView(View adContainerView) {
        // Only sends exposure pings. The container view is never touched, and nothing is sent if
        // the item or its tracking block is missing.
        if(null== dataBean|| null== dataBean.tracking){
            return;
        }
        List<String> exposeUrls = dataBean.tracking.impressionUrls;
        if (null != exposeUrls && !exposeUrls.isEmpty()) {
            for (String exposeUrl : exposeUrls) {
                // The price is recovered from the cent value. For example, a price of 1.5 gives
                // getBidLevel 150, which becomes "1.5", is encrypted, and replaces the
                // ${AUCTION_PRICE} macro before time and device macros are filled.
                exposeUrl = exposeUrl.replace("${AUCTION_PRICE}", encryptPrice( (getBidLevel() / 100.0) +"") );
                sendGetEvent(buildImpressionUrl(exposeUrl), "ViewExposed",headers);
            }
        }
    }

    @Override
    public void performBehavior(Activity activity, int behavior) {
        // The base behavior runs first, then every click URL is sent. Unlike exposure, click URLs
        // get no ${AUCTION_PRICE} substitution.
        super.performBehavior(activity, behavior);
        if(null== dataBean|| null== dataBean.tracking){
            return;
        }
        List<String> clickUrls = dataBean.tracking.clickUrls;
        if (null != clickUrls && !clickUrls.isEmpty()) {
            for (String clickUrl : clickUrls) {
                sendGetEvent(buildImpressionUrl(clickUrl), "ViewClick",headers);
            }
        }
    }

    // maps the ad's action type to a behavior code; a package name means 11
    @Override
    public int getBehavior() {
        if(null== dataBean){
            return 0;
        }
        if(!TextUtils.isEmpty(dataBean.packageName)){
            return 11;
        }
        // Reached only when packageName is empty. Action type 2 maps to 10, 3 to 13 and 9 to 14,
        // and any other value falls through to 0.
        int actionType = dataBean.actionType;
        if(actionType == 2){
            return 10;
        }
        if(actionType == 3){
            return 13;
        }
        if(actionType == 9){
            return 14;
        }
        return 0;
    }

    @Override
    public String getId() {
        // Falls back to an empty string here, while several other getters fall back to null.
        return null== nativeAd?"": nativeAd.id;
    }

    @Override
    public String getTitle() {
        return null== dataBean?"": dataBean.title;
    }

    @Override
    public String getDescription() {
        return null;
    }


    @Override
    public String getTrackUrl() {
        return null== dataBean?null: dataBean.trackUrl;
    }

    @Override
    public String getFallbackUrl() {
        return null== dataBean?null: dataBean.fallbackUrl;
    }

    @Override
    public int getAdStyle() {
        return 0;
    }

    @Override
    public String getBeforeUrl() {
        return null;
    }

    @Override
    public String getAfterUrl() {
        return null;
    }

    @Override
    public int getMaterialType() {
        return 0;
    }

    @Override
    public long getDuration() {
        // Reports 0 both when there is no item and when the item carries no video block.
        return null== dataBean|| null== dataBean.video?0: dataBean.video.duration;
    }

    @Override
    public String getSourceName() {
        return null;
    }

    @Override
    public int getInteractionType() {
        // Returns a mipmap resource id from the ad module's R class rather than a numeric code.
        return R.mipmap.yyad_icon_default;
    }

    @Override
    public String getLandingUrl() {
        return null== dataBean|| null== dataBean.landing?null: dataBean.landing.url;
    }

    @Override
    public String getClickUrl() {
        return dataBean!=null ? dataBean.clickUrl : null;
    }

    @Override
    public String getLandingPage() {
        return null;
    }

    @Override
    public String buildTrackUrl(String exposeUrl) {
        return null;
    }

    @Override
    public String buildClickUrl(String clickUrl) {
        return null;
    }

    @Override
    public String buildProgressUrl(String url, long curMills, long totalMills) {
        return null;
    }

    @Override
    public String buildUrlWithType(String url, int type) {
        return null;
    }

    @Override
    public String buildStartUrl(String url) {
        return null;
    }

    @Override
    public int getCreativeType() {
        // A video creative gives 0. Otherwise, a non-empty video URL from getAdTitle gives 2, and
        // anything else gives 1.
        if(isVideo()){
            return 0;
        }
        if(!TextUtils.isEmpty(this.getAdTitle())) {
            return 2;
        }
        return 1;
    }

    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    public int getBidLevel() {
        // Converts the price to cents and truncates the fraction. For example, 1.239 * 100 = 123.9
        // becomes 123.
        return null== dataBean?0:(int)(dataBean.price*100);
    }

    @Override
    public List<String> getImageUrls() {
        List<String> images = new ArrayList<>();
        if (null == dataBean) {
            return images;
        }
        if(null==dataBean.image){
            return images;
        }
        // The list holds at most one entry, and that entry can be null if the image has no URL.
        images.add(dataBean.image.url);
        return images;
    }

    @Override
    public int getVideoWidth() {
        if(null== dataBean){
            return 0;
        }
        // Uses the video size only when the video block has a non-empty URL. Otherwise it falls
        // back to the image size, or 0 when there is no image. getVideoHeight applies the same
        // rule to height.
        return null== dataBean.video || TextUtils.isEmpty(dataBean.video.url) ?
                (null== dataBean.image ?0: dataBean.image.width) :
                dataBean.video.width;
    }

    @Override
    public int getVideoHeight() {
        if(null== dataBean){
            return 0;
        }
        return null== dataBean.video || TextUtils.isEmpty(dataBean.video.url) ?
                (null== dataBean.image ?0: dataBean.image.height) :
                dataBean.video.height;
    }

    @Override
    public String getDeepLinkUrl() {
        return null!= dataBean? dataBean.deepLink :null;
    }

    @Override
    public String getPackageName() {
        return null!= dataBean? dataBean.packageName :null;
    }

    @Override
    public String getDownloadUrl() {
        return null;
    }

    @Override
    public ApiAppInfo getAppInfo() {
        // Builds app details from the item's fields, with an empty first argument and a new empty
        // map. A null item yields null.
        return null== dataBean?null:
                new ApiAppInfo("",dataBean.appName, dataBean.developer,dataBean.appVersion, dataBean.permissionUrl,dataBean.privacyUrl,dataBean.appIntroUrl,new HashMap<>());
    }

    @Override
    public String getButtonText() {
        // A fixed label that is independent of the ad item.
        return "kdxf";
    }

    @Override
    public int getClickType() {
        return 0;
    }

    @Override
    public boolean isVideoAd() {
        // True only for 30 minutes (1,800,000 ms) after createTime, whatever the creative type is.
        return System.currentTimeMillis()-createTime<1800000L;
    }

    @Override
    public void setPrice(int price) {
        // After the base class records the price, the bidding URL is sent with __TYPE__ set to
        // 100, tagged as a bidding success.
        super.setPrice(price);
        if(null== dataBean|| null== dataBean.tracking){
            return;
        }
        if(!TextUtils.isEmpty(dataBean.tracking.biddingUrl)){
            sendGetEvent(buildImpressionUrl(dataBean.tracking.biddingUrl.replace("__TYPE__","100")), "biddingSuccess",headers);
        }
    }

    @Override
    public void reportAction(int auctionBid, int reason, String winAdn) {
        if(null== dataBean|| null== dataBean.tracking){
            return;
        }
        if(!TextUtils.isEmpty(dataBean.tracking.biddingUrl)){
            // Sends the same bidding URL as setPrice, but with __TYPE__ set to 101 and tagged as a
            // bidding failure.
            sendGetEvent(buildImpressionUrl(dataBean.tracking.biddingUrl.replace("__TYPE__","101")), "biddingFail",headers);
        }
    }

    @Override
    public String getIconUrl() {
        return null== dataBean?"": dataBean.iconUrl;
    }

    @Override
    public String getAdTitle() {
        // Returns the video URL, not a title. getCreativeType treats a non-empty value as creative
        // type 2.
        return null== dataBean|| null== dataBean.video?null: dataBean.video.url;
    }

    @Override
    public String getAdLabel() {
        return null;
    }

    @Override
    public int getRenderType() {
        // Returns a mipmap logo resource id rather than a render code.
        return R.mipmap.yyad_logo_com_kdxf;
    }

    @Override
    public int getInteractionMode() {
        // Returns a second mipmap logo resource id rather than a mode code.
        return R.mipmap.yyad_logo_splash_kdxf;
    }

    @Override
    public int getMaterialHeight() {
        return 0;
    }

    @Override
    public boolean isDownloadAd() {
        return false;
    }

    @Override
    public void onAdClose() {

    }

    @Override
    public boolean isBidding() {
        return false;
    }

    @Override
    public AdVideoListener getAdData() {
        // A new listener is created on each call. All of them read the same dataBean and share the
        // three quartile flags.
        return new AdVideoListener() {
            @Override
            public void onError(int code, String errorMsg) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onPrepared() {

            }

            @Override
            public void onPlay(boolean auto) {
                // Play, resume, pause and finish events each send every URL in their own tracking
                // list. A null list sends nothing.
                if (null == dataBean || null == dataBean.tracking) {
                    return;
                }
                List<String> urls = dataBean.tracking.playUrls;
                if (null != urls) {
                    for (String url : urls) {
                        sendGetEvent(buildImpressionUrl(url), "onPlay",headers);
                    }
                }
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onResume() {
                if (null == dataBean || null == dataBean.tracking) {
                    return;
                }
                List<String> urls = dataBean.tracking.resumeUrls;
                if (null != urls) {
                    for (String url : urls) {
                        sendGetEvent(buildImpressionUrl(url), "onResume",headers);
                    }
                }
            }

            @Override
            public void onMute() {

            }

            @Override
            public void onClose() {

            }

            @Override
            public void onProgress(long duration, long playedTime, long totalTime) {
                List<String> urls = null;
                // Thresholds are checked in else-if order, so one call reports at most one
                // milestone. A first call with playedTime 80 sends only the first-quartile URLs,
                // and later calls at or above 50 and 75 send the others in turn. Each flag is set
                // before the tracking null check, so a milestone that had no tracking data is
                // never retried.
                if (playedTime >= 25 && !firstQuartileReported) {
                    firstQuartileReported = true;
                    if (null == dataBean || null == dataBean.tracking) {
                        return;
                    }
                    urls = dataBean.tracking.firstQuartileUrls;
                    if (null != urls) {
                        for (String url : urls) {
                            sendGetEvent(buildImpressionUrl(url), "firstQuartileUrlReport",headers);
                        }
                    }
                } else if (playedTime >= 50 && !midPointReported) {
                    midPointReported = true;
                    if (null == dataBean || null == dataBean.tracking) {
                        return;
                    }
                    urls = dataBean.tracking.midPointUrls;
                    if (null != urls) {
                        for (String url : urls) {
                            sendGetEvent(buildImpressionUrl(url), "midPointUrlReport",headers);
                        }
                    }
                } else if (playedTime >= 75 && !thirdQuartileReported) {
                    thirdQuartileReported = true;
                    if (null == dataBean || null == dataBean.tracking) {
                        return;
                    }
                    urls = dataBean.tracking.thirdQuartileUrls;
                    if (null != urls) {
                        for (String url : urls) {
                            sendGetEvent(buildImpressionUrl(url), "thirdQuartileUrlReport",headers);
                        }
                    }
                }
            }

            @Override
            public void onPause() {
                if (null == dataBean || null == dataBean.tracking) {
                    return;
                }
                List<String> urls = dataBean.tracking.pauseUrls;
                if (null != urls) {
                    for (String url : urls) {
                        sendGetEvent(buildImpressionUrl(url), "onPause",headers);
                    }
                }
            }

            @Override
            public void onFinish() {
                if (null == dataBean || null == dataBean.tracking) {
                    return;
                }
                List<String> urls = dataBean.tracking.finishUrls;
                if (null != urls) {
                    for (String url : urls) {
                        sendGetEvent(buildImpressionUrl(url), "onFinish",headers);
                    }
                }
            }
        };
    }

    @Override
    public AdDownloadListener getAdMaterial() {
        return new AdDownloadListener() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onStartDownload() {

            }

            @Override
            public void onDownloadResume() {

            }

            @Override
            public void onProgress(int progress, long millis) {

            }

            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onDownloadPause() {

            }
        };
    }

    @Override
    public AdInstallListener getAdSpec() {
        return new AdInstallListener() {
            @Override
            public void onStartInstall() {

            }

            @Override
            public void onAppOpened() {

            }

            @Override
            public void onInstallCompleted() {

            }

            @Override
            public void onInstallFailed() {

            }
        };
    }

    @Override
    public AdClickListener getSlotConfig() {
        return new AdClickListener() {

            @Override
            public void onOpenWeChatApplet() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAppUninstallByScheme() {
                // Each app-launch callback returns early when its URL list is null or empty, then
                // sends every URL in that list.
                if (null== dataBean|| null== dataBean.tracking|| null== dataBean.tracking.uninstallUrls|| dataBean.tracking.uninstallUrls.isEmpty()) {
                    return;
                }
                for (String url : dataBean.tracking.uninstallUrls) {
                    // The millisecond timestamp is filled in here, before buildImpressionUrl runs.
                    // That call's seconds-based __TIMESTAMP__ replacement then finds nothing left
                    // to replace.
                    url = url.replace("__TIMESTAMP__",""+System.currentTimeMillis());
                    sendGetEvent(buildImpressionUrl(url), "onAppUninstallByScheme",headers);
                }
            }

            @Override
            public void onInvokeAppFailByScheme() {
                if (null== dataBean|| null== dataBean.tracking|| null== dataBean.tracking.invokeFailUrls|| dataBean.tracking.invokeFailUrls.isEmpty()) {
                    return;
                }
                for (String url : dataBean.tracking.invokeFailUrls) {
                    url = url.replace("__TIMESTAMP__",""+System.currentTimeMillis());
                    sendGetEvent(buildImpressionUrl(url), "onInvokeAppFailByScheme",headers);
                }
            }

            @Override
            public void onAppNotInstalled() {

            }

            @Override
            public void onAppInstallByScheme() {
                if (null== dataBean|| null== dataBean.tracking|| null== dataBean.tracking.installUrls|| dataBean.tracking.installUrls.isEmpty()) {
                    return;
                }
                for (String url : dataBean.tracking.installUrls) {
                    url = url.replace("__TIMESTAMP__",""+System.currentTimeMillis());
                    sendGetEvent(buildImpressionUrl(url), "onAppInstallByScheme",headers);
                }
            }

            @Override
            public void onInvokeAppSuccessByScheme() {
                if (null== dataBean|| null== dataBean.tracking|| null== dataBean.tracking.invokeSuccessUrls|| dataBean.tracking.invokeSuccessUrls.isEmpty()) {
                    return;
                }
                for (String url : dataBean.tracking.invokeSuccessUrls) {
                    url = url.replace("__TIMESTAMP__",""+System.currentTimeMillis());
                    sendGetEvent(buildImpressionUrl(url), "onInvokeAppSuccessByScheme",headers);
                }
            }

            @Override
            public void onInvokeApp() {

            }

            @Override
            public void onOpenWeChatAppletFail() {
                if (null== dataBean|| null== dataBean.tracking|| null== dataBean.tracking.appletUrls|| dataBean.tracking.appletUrls.isEmpty()) {
                    return;
                }
                for (String url : dataBean.tracking.appletUrls) {
                    // The applet URLs are shared by both applet outcomes. Failure writes
                    // MP_RESULT=0, and success writes MP_RESULT=1 in the same slot.
                    url = url.replace("__MP_RESULT__","MP_RESULT=0");
                    sendGetEvent(buildImpressionUrl(url), "onOpenWeChatAppletFail",headers);
                }
            }

            @Override
            public void onDeepLinkStart() {

            }

            @Override
            public void onOpenWeChatAppletSuccess() {
                if (null== dataBean|| null== dataBean.tracking|| null== dataBean.tracking.appletUrls|| dataBean.tracking.appletUrls.isEmpty()) {
                    return;
                }
                for (String url : dataBean.tracking.appletUrls) {
                    url = url.replace("__MP_RESULT__","MP_RESULT=1");
                    sendGetEvent(buildImpressionUrl(url), "onOpenWeChatAppletSuccess",headers);
                }
            }

        };
    }

    @Override
    public String buildImpressionUrl(String url) {
        // One clock read serves both macros. For example, 12,345 ms fills __TIMESTAMP__ with 12
        // (seconds) and __TS__ with 12345. __OS__ is always set to 0.
        long currentTimeMillis = System.currentTimeMillis();
        url = url.replace("__OS__", "0").replace("__TIMESTAMP__", "" + (currentTimeMillis / 1000)).replace("__TS__", "" + currentTimeMillis);
        String imei = DeviceCache.getIMEI(AdManager.getAppContext());
        // A device macro is replaced only when its value is non-empty. Otherwise the placeholder
        // text stays in the URL as it is.
        if(!TextUtils.isEmpty(imei)) {
            url = url.replace("__IMEI__",imei);
        }
        // The __OAID__ macro is filled from AdManager.getAdChannelTag().
        String oaid = AdManager.getAdChannelTag();
        if (!TextUtils.isEmpty(oaid)) {
            url = url.replace("__OAID__", oaid);
        }

        String androidId = Util.Device.getAndroidID();
        if (!TextUtils.isEmpty(androidId)) {
            url = url.replace("__ANDROIDID__", androidId);
        }
        return url;
    }
}
