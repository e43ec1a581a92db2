/*
 * Describes an ad object as the host sees it: lifecycle hooks, content and metadata getters,
 * bidding price, the listeners that receive click, download, install and video events, and the
 * click handling itself. The host gives the ad an AdBehaviorListener and a touch sample, then
 * calls performBehavior with a behavior code when the ad is clicked. NativeAdObj is the abstract
 * base that implements this for API-sourced ads.
 */
package app.ad.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.evveza.sea.api.media.ApiMediaView;
import com.evveza.sea.api.media.player.PlayerConfig;
import com.evveza.sea.api.model.ApiAppInfo;

import app.response.AdExtraInfo;
import app.response.BridgeSlot;
import app.ad.sdk.core.model.media.video.listener.AdClickListener;
import app.ad.sdk.core.model.media.video.listener.AdDownloadListener;
import app.ad.sdk.core.model.media.video.listener.AdInstallListener;
import app.ad.sdk.core.model.media.video.listener.AdVideoListener;
import app.ad.sdk.core.slot.ApiSlot;

import java.util.List;

public interface ApiAd {

    BridgeSlot getBridgeSlot();

    String getId();

    void onDestroy();

    void onPause();

    void onResume();

    int getAdType();

    int getInteractionType();

    int getInteractionMode();

    int getVideoHeight();

    int getVideoWidth();

    long getDuration();

    boolean isVideoAd();

    /**
     * In NativeAdObj this is true exactly when getBehavior returns 13, the download behavior.
     */
    boolean isDownloadAd();

    void setBehaviorListener(AdBehaviorListener listener);

    AdClickListener getClickListener();

    AdDownloadListener getDownloadListener();

    AdInstallListener getInstallListener();

    AdVideoListener getAdData();

    boolean isBidding();

    int getPrice();

    int getBehavior();

    /**
     * NativeAdObj returns the video URL here and passes it to the media view as its data source.
     */
    String getAdTitle();

    String getDescription();

    List<String> getImageUrls();

    String getTitle();

    String getSourceName();

    int getAdStyle();

    ApiAppInfo getAppInfo();

    /**
     * The platform code (e.g. "pdd", "kdxf"); getPlatformName is the same.
     */
    String getButtonText();

    String getPlatformName();

    String getAdLabel();

    int getBidLevel();

    String getIconUrl();

    // 2 表示视频素材
    int getCreativeType();

    void bindView(View container);

    void setInteractionListener(AdTouchInfo listener);

    String getRequestId();

    void setPrice(int price);

    /**
     * NativeAdObj handles 14 as a deep link and 13 as a download, and otherwise opens the click
     * URL.
     */
    void performBehavior(Activity activity, int behavior);

    void onAdClose();

    AdExtraInfo getDeepLinkInfo();

    int getClickType();

    String getBeforeUrl();

    int getMaterialType();

    String getLandingPage();

    /**
     * NativeAdObj returns null unless getCreativeType is 2.
     */
    ApiMediaView createMediaView(Context context, PlayerConfig config);

    String getAfterUrl();

    ApiSlot getApiSlot();

    int getRenderType();

    String getLandingUrl();

    String getAdSource();

    /**
     * Loss notice: the price that won, the reason code and a message.
     */
    void reportAction(int price, int reason, String message);

    /**
     * The refresh time (banner) the ad server asks for; BaseAdResponse hands it out as its
     * error code.
     */
    int getMaterialHeight();
}
