/*
 * Wraps one WaveAdResponse and one of its creatives as a native ad, mapping response fields onto
 * the getters the NativeAdObj base expects and firing tracking pings as the ad's lifecycle
 * unfolds. bindData must run first: after the base stores nativeAd, dataBean, apiSlot and headers,
 * it parses the creative's JSON content into material, which most getters read and which makes
 * them return empty or null while unset. Impression, click, video, download and deep-link events
 * all read URL lists from the first ad's tracking block, substitute an encrypted price and send
 * each URL with sendGetEvent. Bid win and loss notices share one notice URL and are told apart by
 * the type macro.
 */
package ads.wave.model;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.evveza.common.util.Util;
import com.evveza.sea.ad.R;
import com.evveza.sea.api.model.ApiAppInfo;

import app.ad.api.NativeAdObj;
import app.ad.sdk.core.slot.ApiSlot;
import app.response.BridgeSlot;
import app.ad.sdk.core.model.media.video.listener.AdClickListener;
import app.ad.sdk.core.model.media.video.listener.AdDownloadListener;
import app.ad.sdk.core.model.media.video.listener.AdInstallListener;
import app.ad.sdk.core.model.media.video.listener.AdVideoListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ZyghNativeAd extends NativeAdObj<WaveAdResponse, WaveAdResponse.Creative> {
    /**
     * Template codes compared against dataBean.template. 100, 201 and 202 are the templates whose
     * title, cover and duration are withheld. 203 and 204 are reported as creative type 2 and get
     * no image URLs.
     */
    final int typeCodeBase = 100;
    final int typeCodeFirst = 201;
    final int typeCodeSecond = 202;
    final int typeCodeThird = 203;
    final int typeCodeFourth = 204;

    final int styleOne = 1;
    final int styleTwo = 2;
    final int styleThree = 3;
    final int styleFour = 4;

    /**
     * Parsed from dataBean.creativeContent in bindData and null until then; every getter that
     * reads it checks for null first.
     */
    WaveAdResponse.Material material;

    /**
     * Fills both the price and type macros for win and loss notices. Unlike replacePriceMacro, it
     * always encrypts the price passed in and never the slot's fixed price. from is "1" on a win
     * (setPrice) and "2" on a loss (reportAction). If no key is set or encryption fails, the price
     * macro becomes an empty string but the URL is still returned.
     */
    private String replaceMacros(String url, int price, String from) {
        url = url.replace("__BIDDING_PRICE__", encryptPrice(String.valueOf(price), getSecretKey()));
        url = url.replace("__TYPE__", from);
        return url;
    }

    // Reports the slot's fixed price unless the slot uses dynamic pricing.
    private String replacePriceMacro(String url, int price) {
        // For example, with dynamicPrice false and fixedPrice 500, a bid of 800 still encrypts
        // "500".
        url = url.replace("__BIDDING_PRICE__", encryptPrice(String.valueOf(apiSlot.dynamicPrice ? price : apiSlot.fixedPrice), getSecretKey()));
        return url;
    }

    /**
     * Encrypts the decimal price string with AES in ECB mode, using the UTF-8 bytes of the key. It
     * then Base64-encodes the result with the URL-safe alphabet and no line breaks, and
     * percent-encodes it for a query string. AES needs a 16, 24 or 32 byte key; any other length
     * makes init throw, which the catch turns into an empty string, as it does for an empty price
     * or key.
     */
    private String encryptPrice(String price, String secretKey) {
        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(secretKey)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey.getBytes("utf-8"), "AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            // The price is made of ASCII digits, so the default-charset bytes match UTF-8.
            byte[] encrypted = cipher.doFinal(price.getBytes());
            // URL-safe Base64 can still end in '=' padding, which URLEncoder turns into %3D so the
            // value survives as a query parameter.
            return URLEncoder.encode(Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the key from the slot's params under "secret_key". When it is empty, encryptPrice
     * yields an empty string and every price macro is replaced with nothing.
     */
    protected String getSecretKey() {
        return apiSlot.getParam("secret_key");
    }

    @Override
    public String getAdTitle() {
        // Returns material.url only for templates other than 100, 201 and 202. Those templates, or
        // a missing creative or material, give null.
        if (dataBean != null && material != null && dataBean.template != typeCodeBase && dataBean.template != typeCodeFirst && dataBean.template != typeCodeSecond) {
            return material.url;
        }
        return null;
    }

    @Override
    public String getIconUrl() {
        // Returns the material's desc field, or an empty string before bindData has parsed
        // material.
        if (material == null) {
            return "";
        }
        return material.desc;
    }

    @Override
    public String getSourceName() {
        return null;
    }

    @Override
    public String getPackageName() {
        // Returns the creative's deepLink field; the app's packageName goes out through
        // getDownloadUrl and getAppInfo instead.
        if (dataBean == null) {
            return null;
        }
        return dataBean.deepLink;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getDeepLinkUrl() {
        // The mini-program id is returned here and its path from getFallbackUrl, so callers get
        // the pair from these two getters.
        if (dataBean == null) {
            return null;
        }
        return dataBean.weChatMiniAppId;
    }

    @Override
    public String getFallbackUrl() {
        if (dataBean == null) {
            return null;
        }
        return dataBean.weChatMiniAppPath;
    }

    @Override
    public ApiAppInfo getAppInfo() {
        if (dataBean == null) {
            return null;
        }
        // The first argument is always an empty string and the trailing map always empty; the
        // other fields are copied straight from the creative.
        ApiAppInfo appInfo = new ApiAppInfo("",
                dataBean.appName,
                dataBean.developer,
                dataBean.appVersion,
                dataBean.permissionDescUrl,
                dataBean.privacyPolicyUrl,
                dataBean.packageName,
                new HashMap<>());
        return appInfo;
    }

    @Override
    public String getAdLabel() {
        if (material == null) {
            return "";
        }
        return material.btnLabel;
    }

    @Override
    public String getTitle() {
        if (material == null) {
            return "";
        }
        return material.title;
    }

    @Override
    public String getId() {
        // Uses the response-level requestId, so every creative bound from the same response
        // reports the same id.
        if (nativeAd == null) {
            return "";
        }
        return nativeAd.requestId;
    }

    // Maps the creative's action type to the behavior code.
    @Override
    public int getBehavior() {
        if (dataBean == null) {
            return 0;
        }
        // For example, deliveryType 4 gives 14, 3 gives 13 and 2 gives 11. Any other value,
        // including 1 or 0, falls through to 10.
        if (dataBean.deliveryType == 4) {
            return 14;
        }
        if (dataBean.deliveryType == 3) {
            return 13;
        }
        if (dataBean.deliveryType == 2) {
            return 11;
        }
        return 10;
    }

    @Override
    public int getInteractionMode() {
        // This getter and getInteractionType and getRenderType below each return a fixed mipmap
        // resource id from R, whatever the creative.
        return R.mipmap.yyad_logo_splash_zygh;
    }

    @Override
    public String getButtonText() {
        // A fixed string regardless of the creative; the material's own button label comes from
        // getAdLabel.
        return "zyghapi";
    }

    @Override
    public int getInteractionType() {
        return R.mipmap.yyad_icon_default;
    }

    @Override
    public int getRenderType() {
        return R.mipmap.yyad_logo_com_zygh;
    }

    @Override
    public boolean isDownloadAd() {
        return false;
    }

    @Override
    public int getAdStyle() {
        return 0;
    }


    @Override
    public String getClickUrl() {
        if (dataBean == null) {
            return null;
        }
        return dataBean.landingPage;
    }

    @Override
    public String getTrackUrl() {
        if (dataBean == null) {
            return null;
        }
        return dataBean.downloadUrl;
    }


    @Override
    public String getLandingUrl() {
        if (material == null) {
            return "";
        }
        return material.icon;
    }


    @Override
    public String getDownloadUrl() {
        if (dataBean == null) {
            return null;
        }
        return dataBean.packageName;
    }

    @Override
    public int getCreativeType() {
        // Templates 203 and 204 report 2, every other template reports 1, and the result is 0 only
        // when no creative is bound. getImageUrls uses the same split to return no images for 203
        // and 204.
        if (dataBean == null)
            return 0;
        else if (dataBean.template == typeCodeThird || dataBean.template == typeCodeFourth)
            return 2;
        else
            return 1;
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
    public int getMaterialType() {
        return 0;
    }

    @Override
    public int getMaterialHeight() {
        return 0;
    }

    @Override
    public long getDuration() {
        // Returns the parsed material.duration unchanged. A non-integer value such as "15.5" logs
        // the exception and leaves d at 0, the same result as templates 100, 201 and 202 or an
        // empty field.
        if (dataBean != null && material != null && dataBean.template != typeCodeBase && dataBean.template != typeCodeFirst && dataBean.template != typeCodeSecond && !TextUtils.isEmpty(material.duration)) {

            int d = 0;
            try {
                d = Integer.parseInt(material.duration);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return d;
        }
        return 0;
    }


    @Override
    public int getVideoHeight() {

        // Together with getVideoWidth, this gives a height-to-width pair of 1:2 for templates 201
        // and 203 and 2:1 for any other template. Both are 0 only without a creative.
        if (dataBean == null) return 0;

        else if (dataBean.template == typeCodeFirst || dataBean.template == typeCodeThird)
            return 1;
        else
            return 2;
    }


    @Override
    public int getVideoWidth() {


        if (dataBean == null) return 0;

        else if (dataBean.template == typeCodeFirst || dataBean.template == typeCodeThird)
            return 2;
        else
            return 1;
    }


    @Override
    public String getBeforeUrl() {
        // Applies the same template exclusion as getAdTitle but returns material.cover.
        if (dataBean != null && material != null && dataBean.template != typeCodeBase && dataBean.template != typeCodeFirst && dataBean.template != typeCodeSecond) {
            return material.cover;
        }
        return null;
    }

    @Override
    public String getAfterUrl() {
        return null;
    }

    // Ads stay valid for 30 minutes after creation.
    @Override
    public boolean isVideoAd() {
        // 1000 * 60 * 30 is 1,800,000 ms. The check uses wall-clock time, so moving the device
        // clock shifts the window.
        return System.currentTimeMillis() - createTime < 1000 * 60 * 30;
    }

    @Override
    public List<String> getImageUrls() {
        // Returns a fresh empty list rather than null when there is nothing to show, including for
        // templates 203 and 204. Otherwise the single image is material.url.
        if (dataBean == null || material == null || material.url == null || dataBean.template == typeCodeThird || dataBean.template == typeCodeFourth) {
            return new ArrayList<String>();
        }
        List<String> list = new ArrayList<>();
        list.add(this.material.url);
        return list;
    }

    @Override
    public boolean isBidding() {
        return false;
    }

    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    public AdClickListener getSlotConfig() {
        // Builds a new listener on every call. Only the install and uninstall callbacks do
        // anything, each pinging a deep-link URL list of the first ad.
        return new AdClickListener() {
            @Override
            public void onClick() {

            }

            @Override
            public void onDeepLink() {

            }

            @Override
            public void onLandingOpen() {

            }

            @Override
            public void onBrowserOpen() {

            }

            @Override
            public void onDialogShow() {

            }

            @Override
            public void onDialogClose() {

            }

            @Override
            public void onPermissionShow() {

            }

            @Override
            public void onPrivacyShow() {

            }

            @Override
            public void onPermissionHide() {

            }

            @Override
            public void onAppUninstall() {
                // An uninstall sends the first ad's deep-link failure URLs tagged
                // onAppUninstallByScheme. A null list returns before any request.
                if (nativeAd != null && nativeAd.ads!=null&&nativeAd.ads.get(0)!=null){
                    List<String> uninstallUrls = nativeAd.ads.get(0).tracking.deepLinkFailureUrls;
                    if (uninstallUrls == null) return;
                    for (String url : uninstallUrls) {
                        // Each URL gets the price macro filled as in replacePriceMacro, and empty
                        // entries in the list are skipped rather than sent.
                        url = replacePriceMacro(url,getPrice());
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }

                        sendGetEvent(url, "onAppUninstallByScheme", headers);
                    }
                }

            }

            @Override
            public void onAppInstall() {

                // An install sends the first ad's deep-link success URLs tagged
                // onAppInstallByScheme, with the same null and empty handling as uninstall.
                if (nativeAd != null && nativeAd.ads!=null&&nativeAd.ads.get(0)!=null){
                    List<String> installUrls = nativeAd.ads.get(0).tracking.deepLinkSuccessUrls;
                    if (installUrls == null) return;
                    for (String url : installUrls) {
                        url = replacePriceMacro(url,getPrice());
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }

                        sendGetEvent(url, "onAppInstallByScheme", headers);
                    }
                }

            }
        };
    }


    @Override
    public void setPrice(int price) {
        // Stores the price through the base first. Then, if the first ad's noticeType is 2 or 4,
        // it sends the notice URL as a win with type "1" and this price encrypted. noticeType 3
        // reports only losses through reportAction, and 4 reports both.
        super.setPrice(price);
        if (nativeAd != null && nativeAd.ads != null && nativeAd.ads.get(0) != null) {
            WaveAdResponse.Ad ad = nativeAd.ads.get(0);
            if (ad.noticeType == 2 || ad.noticeType == 4) {
                String url = replaceMacros(ad.noticeUrl, price, "1");
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                sendGetEvent(url, "biddingSuccess", headers);
            }
        }
    }

    @Override
    public int getBidLevel() {
        // Reads the first ad's price from the response; the result is 0 only when no response is
        // bound.
        if (nativeAd == null) return 0;
        return nativeAd.ads.get(0).price;
    }

    @Override
    public void reportAction(int price, int reason, String message) {
        // Sends the loss notice only for noticeType 3 or 4, with type "2" and the given price
        // encrypted. reason and message are not put into the URL.
        if (nativeAd != null && nativeAd.ads != null && nativeAd.ads.get(0) != null) {
            WaveAdResponse.Ad ad = nativeAd.ads.get(0);
            if (ad.noticeType == 3 || ad.noticeType == 4) {
                String url = replaceMacros(ad.noticeUrl, price, "2");
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                sendGetEvent(url, "biddingFail", headers);
            }
        }
    }

    @Override
    public void bindData(WaveAdResponse nativeAd, WaveAdResponse.Creative dataBean, ApiSlot apiSlot, BridgeSlot bridgeSlot, String requestId, Map<String, String> headers) {
        super.bindData(nativeAd, dataBean, apiSlot, bridgeSlot, requestId, headers);

        // The creative content arrives as a JSON string inside the creative and is parsed here via
        // Util.Gson.fromJson, after the base has stored the arguments. Any getter that reads
        // material depends on this having run.
        material = Util.Gson.fromJson(dataBean.creativeContent, WaveAdResponse.Material.class);
    }

    @Override
    public void bindView(View view) {
        // Sends every impression URL each time it is called; the view argument itself is never
        // read.
        if (nativeAd != null && nativeAd.ads != null && nativeAd.ads.get(0) != null) {
            List<String> urls = nativeAd.ads.get(0).tracking.impressUrls;
            if (urls == null) return;
            for (String url : urls) {
                url = replacePriceMacro(url,getPrice());
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                sendGetEvent(url, "onAdViewExposed", headers);
            }
        }
    }

    @Override
    public void performBehavior(Activity activity, int behavior) {
        // Lets the base perform the behavior first; the click URLs go out only after
        // super.performBehavior returns.
        super.performBehavior(activity, behavior);
        if (nativeAd != null && nativeAd.ads != null && nativeAd.ads.get(0) != null) {
            List<String> urls = nativeAd.ads.get(0).tracking.clickUrls;
            if (urls == null) return;
            for (String url : urls) {
                url = replacePriceMacro(url,getPrice());
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                sendGetEvent(url, "onAdViewClick", headers);
            }
        }
    }

    @Override
    public String buildImpressionUrl(String url) {
        // All these URL builders return null. Tracking URLs are instead filled and sent directly
        // from the event handlers in this class.
        return null;
    }

    @Override
    public String buildClickUrl(String url) {
        return null;
    }

    @Override
    public String buildTrackUrl(String url) {
        return null;
    }

    @Override
    public String buildProgressUrl(String url, long progress, long duration) {
        return null;
    }

    @Override
    public String buildUrlWithType(String url, int progress) {
        return null;
    }

    @Override
    public String buildStartUrl(String url) {
        return null;
    }

    @Override
    public void onAdClose() {

    }

    @Override
    public AdVideoListener getAdData() {
        // Only playback start and finish send tracking. onPlay sends the play-start URLs whether
        // or not auto is true, and onFinish sends the play-end URLs, both with the price macro
        // filled.
        return new AdVideoListener() {
            @Override
            public void onVideoPrepared() {

            }

            @Override
            public void onProgress(long second, long progress, long duration) {


            }

            @Override
            public void onFinish() {
                if (nativeAd != null && nativeAd.ads != null && nativeAd.ads.get(0) != null) {
                    List<String> urls = nativeAd.ads.get(0).tracking.playEndTrackUrls;
                    if (urls == null) return;
                    for (String url : urls) {
                        url = replacePriceMacro(url,getPrice());

                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        sendGetEvent(url, "onFinish", headers);
                    }
                }
            }

            @Override
            public void onVideoReplay() {
            }

            @Override
            public void onVideoSkip() {

            }

            @Override
            public void onVideoMute() {

            }

            @Override
            public void onVideoUnmute() {

            }

            @Override
            public void onPlay(boolean auto) {
                if (nativeAd != null && nativeAd.ads != null && nativeAd.ads.get(0) != null) {
                    List<String> urls = nativeAd.ads.get(0).tracking.playStartTrackUrls;
                    if (urls == null) return;
                    for (String url : urls) {
                        url = replacePriceMacro(url,getPrice());
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        sendGetEvent(url, "onPlay", headers);
                    }
                }
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onError(int code, String message) {

            }
        };
    }

    @Override
    public AdDownloadListener getAdMaterial() {
        // Download start and completion send the first ad's download start and end URLs. Pause,
        // progress, cancel and errors send nothing.
        return new AdDownloadListener() {
            @Override
            public void onStartDownload() {
                if (nativeAd != null && nativeAd.ads != null && nativeAd.ads.get(0) != null) {
                    List<String> urls = nativeAd.ads.get(0).tracking.downloadStartTrackUrls;
                    if (urls == null) return;
                    for (String url : urls) {
                        url = replacePriceMacro(url,getPrice());
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        sendGetEvent(url, "onStartDownload", headers);
                    }
                }
            }

            @Override
            public void onDownloadPause() {

            }


            @Override
            public void onDownloadProgress(int progress, long millis) {

            }

            @Override
            public void onDownloadCancel() {

            }

            @Override
            public void onCompleted() {
                if (nativeAd != null && nativeAd.ads != null && nativeAd.ads.get(0) != null) {
                    List<String> urls = nativeAd.ads.get(0).tracking.downloadEndTrackUrls;
                    if (urls == null) return;
                    for (String url : urls) {
                        url = replacePriceMacro(url,getPrice());
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        sendGetEvent(url, "onCompleted", headers);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        };
    }

    @Override
    public AdInstallListener getAdSpec() {
        // The install callbacks here report nothing; install and uninstall pings come from the
        // deep-link callbacks in getSlotConfig.
        return new AdInstallListener() {
            @Override
            public void onStartInstall() {

            }

            @Override
            public void onInstallCancel() {

            }

            @Override
            public void onInstallFail() {

            }

            @Override
            public void onInstallSuccess() {

            }
        };
    }


}
