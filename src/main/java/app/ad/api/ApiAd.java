package app.ad.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.evveza.sea.api.media.ApiMediaView;
import com.evveza.sea.api.media.config.VideoConfig;
import com.evveza.sea.api.model.ApiAppInfo;

import app.ad.sdk.core.model.AdExtraInfo;
import app.ad.sdk.core.model.BridgeSlot;
import app.ad.sdk.core.model.media.video.listener.AdClickListener;
import app.ad.sdk.core.model.media.video.listener.AdDownloadListener;
import app.ad.sdk.core.model.media.video.listener.AdInstallListener;
import app.ad.sdk.core.model.media.video.listener.AdVideoListener;
import app.ad.sdk.core.slot.ApiSlot;

import java.util.List;

/**
 * Uniform view of a native ad from an API source: material, tracking, interaction and media for
 * rendering and click handling.
 */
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

    boolean isDownloadAd();

    /**
     * The listener performs the platform actions (download, open browser, deep link) on behalf of
     * performBehavior.
     */
    void setBehaviorListener(AdBehaviorListener listener);

    AdClickListener getClickListener();

    AdDownloadListener getDownloadListener();

    AdInstallListener getInstallListener();

    AdVideoListener getAdData();

    boolean isBidding();

    int getPrice();

    int getBehavior();

    String getAdTitle();

    String getDescription();

    List<String> getImageUrls();

    String getTitle();

    String getSourceName();

    int getAdStyle();

    ApiAppInfo getAppInfo();

    String getButtonText();

    int getAdLabel();

    int getBidLevel();

    String getIconUrl();

    // 2 表示视频素材
    int getCreativeType();

    void bindView(View container);

    void setInteractionListener(AdTouchInfo listener);

    String getRequestId();

    /**
     * The bid price is kept as an integer; setPrice overrides whatever value was parsed for it.
     */
    void setPrice(int price);

    /**
     * Behavior codes seen in the shared implementation are 14 for deep link and 13 for download;
     * any other code falls through to opening the click URL.
     */
    void performBehavior(Activity activity, int behavior);

    void onAdClose();

    AdExtraInfo getDeepLinkInfo();

    int getClickType();

    String getBeforeUrl();

    int getMaterialType();

    String getLandingPage();

    ApiMediaView createMediaView(Context context, VideoConfig config);

    String getAfterUrl();

    ApiSlot getApiSlot();

    int getRenderType();

    String getLandingUrl();

    String getAdSource();

    /**
     * Reports an event of the given type with a result code and message.
     */
    void reportEvent(int eventType, int code, String message);
}
