/*
 * Adapts one decoded bid to the NativeAdObj contract. The inherited dataBean holds the
 * BidResponse.SeatBid.Bid, and nativeAd holds the enclosing BidResponse. Every getter casts
 * dataBean and returns null or 0 while it is null or lacks an Adm. Three methods send tracking
 * GETs through sendGetEvent: setPrice for the win notice, bindView for impressions and
 * performBehavior for clicks. Before sending, %%PRICE%% is replaced by the price AES-encrypted and
 * hex-encoded by encryptPrice. Many overrides return fixed null or 0 values, or fresh listeners
 * whose callbacks do nothing.
 */
package ad.pdd.nativead;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.evveza.common.YYUtils;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.api.model.ApiAppInfo;

import app.response.BridgeSlot;
import app.ad.sdk.core.model.media.video.listener.AdClickListener;
import app.ad.sdk.core.model.media.video.listener.AdDownloadListener;
import app.ad.sdk.core.model.media.video.listener.AdInstallListener;
import app.ad.sdk.core.model.media.video.listener.AdVideoListener;
import app.ad.api.NativeAdObj;
import app.ad.sdk.core.slot.ApiSlot;
import app.ad.sdk.core.util.HexUtil;

import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PddNativeAd extends NativeAdObj<BidResponse, BidResponse.SeatBid.Bid> {
    /**
     * Key bytes come from String.getBytes() with the platform charset. AES needs 16, 24 or 32
     * bytes, otherwise init throws and encryptPrice falls back to "0".
     */
    private static final String AES_KEY = "YOUR_AES_KEY_16B";

    // Encrypts the price that fills the %%PRICE%% macro; "0" if encryption fails
    private String encryptPrice(String price) {
        try {
            // ECB with PKCS5 padding is deterministic, so the same price always gives the same
            // ciphertext. For example, "150" is 3 bytes and pads out to one 16-byte block.
            Cipher instance = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The mode value 1 is Cipher.ENCRYPT_MODE.
            instance.init(1, new SecretKeySpec(AES_KEY.getBytes(), "AES"));
            return HexUtil.toHexString(instance.doFinal(price.getBytes()));
        } catch (Exception e) {
            // Only a stack trace is printed. The caller still sends its tracking URL, now carrying
            // "0" in the macro.
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    public String buildProgressUrl(String str, long j, long j2) {
        return null;
    }

    @Override
    public void bindData(BidResponse bidResponse, BidResponse.SeatBid.Bid obj, ApiSlot nativeSlot, BridgeSlot nativeProvider, String adId, Map<String, String> headers) {
        super.bindData(bidResponse, obj, nativeSlot, nativeProvider, adId, headers);
    }

    /**
     * Each call returns a new listener whose callbacks all do nothing, so playback events are
     * ignored by this ad.
     */
    @Override
    public AdVideoListener getAdData() {
        return new AdVideoListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFullscreen() {

            }

            @Override
            public void onProgress(long j, long j2, long j3) {

            }

            @Override
            public void onReplay() {

            }

            @Override
            public void onSeek() {

            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onError(int i, String str) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onPlayChanged(boolean z) {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }
        };
    }

    @Override
    public AdClickListener getClickListener() {
        return new AdClickListener() {
            @Override
            public void onAdRetry() {

            }

            @Override
            public void onAdSkip() {

            }

            @Override
            public void onAdTimeout() {

            }

            @Override
            public void onAdLoad() {

            }

            @Override
            public void onAdDismiss() {

            }

            @Override
            public void onAdError() {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdComplete() {

            }

            @Override
            public void onAdReward() {

            }

            @Override
            public void onAdCancel() {

            }
        };
    }

    @Override
    public int getAdStyle() {
        return 0;
    }

    @Override
    public String getAdLabel() {
        // Null when no bid or no Adm is bound. Otherwise it returns the Adm button text, which
        // defaults to "".
        if (this.dataBean == null || ((BidResponse.SeatBid.Bid) this.dataBean).getAdm() == null) {
            return null;
        }
        return ((BidResponse.SeatBid.Bid) this.dataBean).getAdm().getButton();
    }

    @Override
    public String getAdTitle() {
        if (this.dataBean == null || ((BidResponse.SeatBid.Bid) this.dataBean).getAdm() == null) {
            return null;
        }
        return ((BidResponse.SeatBid.Bid) this.dataBean).getAdm().getVideoUrl();
    }

    /**
     * Returns 0 while unbound. A bound bid whose contentType is 2 yields 13, and every other value
     * yields 10.
     */
    @Override
    public int getBehavior() {
        if (this.dataBean == null) {
            return 0;
        }
        // intValue() on a missing contentType throws NullPointerException.
        if (((BidResponse.SeatBid.Bid) this.dataBean).getContentType().intValue() == 2) {
            return 13;
        }
        return 10;
    }

    /**
     * Returns 0 with no bid, no Adm, or when the inherited hasNoContent() is true. After that, an
     * empty or null videoUrl yields 1 and any video URL yields 2. For example, videoUrl "" gives
     * 1.
     */
    @Override
    public int getCreativeType() {
        if (this.dataBean == null || ((BidResponse.SeatBid.Bid) this.dataBean).getAdm() == null) {
            return 0;
        }
        if (hasNoContent()) {
            return 0;
        }
        if (TextUtils.isEmpty(((BidResponse.SeatBid.Bid) this.dataBean).getAdm().getVideoUrl())) {
            return 1;
        }
        return 2;
    }

    @Override
    public AdDownloadListener getAdMaterial() {
        return new AdDownloadListener() {
            @Override
            public void onDownloadPause() {

            }

            @Override
            public void onDownloadCancel() {

            }

            @Override
            public void onDownloadProgress(int i, long j) {

            }

            @Override
            public void onStartDownload() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(int i, String str) {

            }
        };
    }

    @Override
    public AdInstallListener getAdSpec() {
        return new AdInstallListener() {
            @Override
            public void onInstallCancel() {

            }

            @Override
            public void onInstallFinish() {

            }

            @Override
            public void onInstallFail() {

            }

            @Override
            public void onStartInstall() {

            }
        };
    }

    /**
     * Passes the bid's appName plus four values read from the ext JSON string to ApiAppInfo. The
     * leading and trailing arguments are fixed as "", "" and null.
     */
    @Override
    public ApiAppInfo getAppInfo() {
        if (this.dataBean == null) {
            return null;
        }
        return new ApiAppInfo("", ((BidResponse.SeatBid.Bid) this.dataBean).getAppName(), YYUtils.getJsonValue(((BidResponse.SeatBid.Bid) this.dataBean).getExt(), "developer"), YYUtils.getJsonValue(((BidResponse.SeatBid.Bid) this.dataBean).getExt(), "app_version"), YYUtils.getJsonValue(((BidResponse.SeatBid.Bid) this.dataBean).getExt(), "permission_link"), YYUtils.getJsonValue(((BidResponse.SeatBid.Bid) this.dataBean).getExt(), "privacy_policy_link"), "", null);
    }

    @Override
    public int getResource() {
        return R.mipmap.yyad_icon_pdd;
    }

    @Override
    public int getInteractionMode() {
        return R.mipmap.yyad_logo_splash_pdd;
    }

    @Override
    public String getIconUrl() {
        if (this.dataBean == null || ((BidResponse.SeatBid.Bid) this.dataBean).getAdm() == null) {
            return null;
        }
        return ((BidResponse.SeatBid.Bid) this.dataBean).getAdm().getDesc();
    }

    @Override
    public int getInteractionType() {
        return R.mipmap.yyad_logo_com_pdd;
    }

    @Override
    public String getLandingPage() {
        return null;
    }

    @Override
    public String getLandingUrl() {
        if (this.dataBean == null || ((BidResponse.SeatBid.Bid) this.dataBean).getAdm() == null) {
            return null;
        }
        return ((BidResponse.SeatBid.Bid) this.dataBean).getAdm().getIconUrl();
    }

    @Override
    public String getSourceName() {
        return null;
    }

    @Override
    public int getVideoHeight() {
        if (this.dataBean == null || ((BidResponse.SeatBid.Bid) this.dataBean).getAdm() == null) {
            return 0;
        }
        // Once an Adm exists, a null height throws NullPointerException here. The same holds for
        // width below.
        return ((BidResponse.SeatBid.Bid) this.dataBean).getAdm().getHeight().intValue();
    }

    @Override
    public int getVideoWidth() {
        if (this.dataBean == null || ((BidResponse.SeatBid.Bid) this.dataBean).getAdm() == null) {
            return 0;
        }
        return ((BidResponse.SeatBid.Bid) this.dataBean).getAdm().getWidth().intValue();
    }

    @Override
    public String getAfterUrl() {
        return null;
    }

    @Override
    public String getBeforeUrl() {
        if (this.dataBean == null || ((BidResponse.SeatBid.Bid) this.dataBean).getAdm() == null) {
            return null;
        }
        return ((BidResponse.SeatBid.Bid) this.dataBean).getAdm().getVideoBackgroundUrl();
    }

    @Override
    public String buildStartUrl(String url) {
        return null;
    }

    @Override
    public int getBidLevel() {
        // Returns 0 only when no bid is bound. A bound bid with a null price throws when unboxed.
        return this.dataBean == null ? 0 : ((BidResponse.SeatBid.Bid) this.dataBean).getPrice().intValue();
    }

    /**
     * Forwards the price to the superclass first. It then sends the win notice only when the bound
     * bid has a non-empty notice URL.
     */
    @Override
    public void setPrice(int i) {
        super.setPrice(i);
        if (this.dataBean == null || TextUtils.isEmpty(((BidResponse.SeatBid.Bid) this.dataBean).getNoticeUrl())) {
            return;
        }
        // The log line is written only when AdManager.config.hasConfig is set. The notice is sent
        // either way.
        if (AdManager.config.hasConfig) {
            Log.d("pddBidding", "拼多多竞价成功，拼多多上报价格: " + i);
        }
        // For i = 150, "150" is encrypted and hex-encoded, and that text replaces every %%PRICE%%
        // occurrence before the GET is sent with the "biddingSuccess" tag.
        sendGetEvent(((BidResponse.SeatBid.Bid) this.dataBean).getNoticeUrl().replace("%%PRICE%%", encryptPrice(String.valueOf(i))), "biddingSuccess", getHeaders());
    }

    @Override
    public String buildImpressionUrl(String template) {
        return null;
    }

    @Override
    public String buildClickUrl(String template) {
        return null;
    }

    @Override
    public String buildTrackUrl(String template) {
        return null;
    }

    @Override
    public String buildUrlWithType(String template, int winboxType) {
        return null;
    }

    @Override
    public void reportAction(int i, int winBoxType, String dur) {
    }

    @Override
    public int getClickType() {
        return 0;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getClickUrl() {
        return this.dataBean == null ? null : ((BidResponse.SeatBid.Bid) this.dataBean).getClickUrl();
    }

    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    public String getDownloadUrl() {
        return null;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public String getId() {
        // The id comes from the response's request_id, not from any per-bid field, and is null
        // while nativeAd is unset.
        if (this.nativeAd == null) {
            return null;
        }
        return ((BidResponse) this.nativeAd).getRequestId();
    }

    @Override
    public List<String> getImageUrls() {
        if (this.dataBean == null || ((BidResponse.SeatBid.Bid) this.dataBean).getAdm() == null) {
            return null;
        }
        return ((BidResponse.SeatBid.Bid) this.dataBean).getAdm().getImageUrls();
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
    public String getPackageName() {
        return this.dataBean == null ? null : ((BidResponse.SeatBid.Bid) this.dataBean).getDeeplinkUrl();
    }

    @Override
    public String getTitle() {
        if (this.dataBean == null || ((BidResponse.SeatBid.Bid) this.dataBean).getAdm() == null) {
            return null;
        }
        return ((BidResponse.SeatBid.Bid) this.dataBean).getAdm().getTitle();
    }

    @Override
    public String getTrackUrl() {
        return this.dataBean == null ? null : ((BidResponse.SeatBid.Bid) this.dataBean).getClickUrl();
    }

    /**
     * Runs the inherited behaviour first, then sends a GET to each click-tracking URL.
     */
    @Override
    public void performBehavior(Activity context, int action) {
        super.performBehavior(context, action);
        // Sends nothing when no bid is bound or the list is null or empty.
        if (this.dataBean == null || ((BidResponse.SeatBid.Bid) this.dataBean).getClickUrls() == null || ((BidResponse.SeatBid.Bid) this.dataBean).getClickUrls().size() == 0) {
            return;
        }
        for (int i = 0; i < ((BidResponse.SeatBid.Bid) this.dataBean).getClickUrls().size(); i++) {
            String str = (String) ((BidResponse.SeatBid.Bid) this.dataBean).getClickUrls().get(i);
            // Null and empty entries are skipped individually, so one blank entry does not stop
            // the rest.
            if (!TextUtils.isEmpty(str)) {
                sendGetEvent(str, "onAdViewClick", getHeaders());
            }
        }
    }

    /**
     * Takes the view but never reads it. Binding only sends the impression URLs, once per call.
     */
    @Override
    public void bindView(View view) {
        if (this.dataBean == null || ((BidResponse.SeatBid.Bid) this.dataBean).getImpressionUrls() == null || ((BidResponse.SeatBid.Bid) this.dataBean).getImpressionUrls().size() == 0) {
            return;
        }
        for (int i = 0; i < ((BidResponse.SeatBid.Bid) this.dataBean).getImpressionUrls().size(); i++) {
            String str = (String) ((BidResponse.SeatBid.Bid) this.dataBean).getImpressionUrls().get(i);
            if (!TextUtils.isEmpty(str)) {
                // The macro uses the inherited getPrice(), encrypted again for each URL. Because
                // ECB is deterministic, every URL receives the same text.
                sendGetEvent(str.replace("%%PRICE%%", this.encryptPrice(String.valueOf(getPrice()))), "onAdViewExposed", getHeaders());
            }
        }
    }

    @Override
    public boolean isBidding() {
        return false;
    }

    @Override
    public boolean isDownloadAd() {
        return false;
    }

    @Override
    public void onAdClose() {

    }

    // Usable for 30 minutes after creation
    @Override
    public boolean isVideoAd() {
        // createTime is inherited and measured in milliseconds, and the comparison is strict. An
        // ad created at 0 gives true at 1,799,999 and false at 1,800,000.
        return System.currentTimeMillis() - createTime < 1800000L;
    }

    @Override
    public String getButtonText() {
        return "pdd";
    }

    @Override
    public String getFallbackUrl() {
        return null;
    }

    @Override
    public String getDeepLinkUrl() {
        return null;
    }
}
