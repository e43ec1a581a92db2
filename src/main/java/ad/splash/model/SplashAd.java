/*
 * Adapts a parsed SplashAdResponse, held in the inherited level field, to the NativeAdObj
 * interface. Getters read level.data and fall back to an empty string, null, 0 or an empty list
 * when the response or its data is absent. bindView and performClick send GET reports to the
 * payload's showReport and clickReport URLs, using the inherited headers. The video, download,
 * install and click listeners it returns ignore every event, and many bidding, tracking and
 * app-info members return fixed values.
 */
package ad.splash.model;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.evveza.sea.ad.R;
import com.evveza.sea.api.model.ApiAppInfo;

import app.ad.api.NativeAdObj;
import app.ad.sdk.core.model.media.video.listener.AdClickListener;
import app.ad.sdk.core.model.media.video.listener.AdDownloadListener;
import app.ad.sdk.core.model.media.video.listener.AdInstallListener;
import app.ad.sdk.core.model.media.video.listener.AdVideoListener;

import java.util.ArrayList;
import java.util.List;

public class SplashAd extends NativeAdObj<SplashAdResponse, SplashAdResponse.AdData> {

    @Override
    public String getId() {
        // The ad id is the payload's string code, not its numeric id field.
        return level != null && level.data != null ? level.data.code : "";
    }

    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    public int getMaterialType() {
        return 0;
    }

    @Override
    public int getPrice() {
        return 0;
    }

    @Override
    public int getAdStyle() {
        return 0;
    }

    @Override
    public int getCreativeType() {
        // 1 图片
        // 2 视频
        return level != null && level.data != null && !hasNoContent() &&
                !TextUtils.isEmpty(level.data.video) ?
                2 : 1;
    }

    @Override
    public String getTitle() {
        return level != null && level.data != null ? level.data.title : "";
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getDescription() {
        return level != null && level.data != null ? level.data.description : "";
    }

    @Override
    public String getIconUrl() {
        return level != null && level.data != null ? level.data.icon : "";
    }

    @Override
    public String getCoverUrl() {
        // The cover URL and the single image URL both come from the same image field.
        return level != null && level.data != null ? level.data.image : null;
    }

    @Override
    public String getImageUrl() {
        return level != null && level.data != null ? level.data.image : null;
    }

    @Override
    public List<String> getImageUrls() {
        // When data is present the list holds exactly one entry, even if image is null; otherwise
        // an empty list is returned.
        if (level != null && level.data != null) {
            List<String> list = new ArrayList<String>();
            list.add(level.data.image);
            return list;
        }

        return new ArrayList<String>();
    }

    @Override
    public String getVideoUrl() {
        return level != null && level.data != null ? level.data.video : null;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        // The width comes from the JSON key "with", as mapped in SplashAdResponse.
        return level != null && level.data != null ? level.data.width : 0;
    }

    @Override
    public int getVideoHeight() {
        return level != null && level.data != null ? level.data.height : 0;
    }

    @Override
    public int getBehavior() {
        // Returns 13 whenever the payload has a non-empty apkUrl, and 0 otherwise.
        return level != null && level.data != null && !TextUtils.isEmpty(level.data.apkUrl) ?
                13 : 0;
    }

    @Override
    public int getClickType() {
        return 0;
    }

    @Override
    public String getLandingPage() {
        // A landing page needs both a non-null adSlot and a non-empty gotoUrl; an empty gotoUrl is
        // returned as null.
        if (adSlot != null) {
            return level != null && level.data != null && !TextUtils.isEmpty(level.data.gotoUrl) ?
                    level.data.gotoUrl : null;
        }
        return null;
    }

    @Override
    public String getSourceName() {
        return null;
    }

    @Override
    public String getPackageName() {
        return null;
    }

    @Override
    public String getDeepLinkUrl() {
        // The deep link is passed through as given, so it may be null or empty.
        return level != null && level.data != null ? level.data.deepLinkUrl : null;
    }

    @Override
    public String getFallbackUrl() {
        return null;
    }

    @Override
    public String getDownloadUrl() {
        return null;
    }

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public String getAppVersion() {
        return null;
    }

    @Override
    public String getLogoUrl() {
        return "";
    }

    @Override
    public int getLogoResId() {
        // The logo, splash logo and default icon come from the library's bundled mipmaps, not from
        // the payload.
        return R.mipmap.yyad_logo_com_evveza;
    }

    @Override
    public int getLogoSplashResId() {
        return R.mipmap.yyad_logo_splash_evveza;
    }

    @Override
    public int getDefaultIconResId() {
        return R.mipmap.yyad_icon_default;
    }

    @Override
    public ApiAppInfo getAppInfo() {
        return null;
    }

    @Override
    public boolean isVideoAd() {
        // Returns true for every instance, whatever getCreativeType reports.
        return true;
    }

    @Override
    public boolean isBidding() {
        return false;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public void bindView(View view) {
        // The exposure report is sent only when showReport is non-empty; "onAdViewExposed" is the
        // event label passed with it.
        if (level != null && level.data != null && !TextUtils.isEmpty(level.data.showReport)) {
            sendGetEvent(level.data.showReport, "onAdViewExposed", getHeaders());
        }
    }

    @Override
    public void performClick(Activity activity, int behavior) {
        // The base click handling runs first, and the click report goes out after
        // super.performClick returns.
        super.performClick(activity, behavior);
        if (level != null && level.data != null && !TextUtils.isEmpty(level.data.clickReport)) {
            sendGetEvent(level.data.clickReport, "onAdViewClick", getHeaders());
        }
    }

    @Override
    public void onAdClose() {

    }

    @Override
    public int getBidLevel() {
        return 0;
    }

    @Override
    public void reportPrice(int price) {
        // Price reporting is left entirely to NativeAdObj.
        super.reportPrice(price);
    }

    @Override
    public void reportAction(int price, int reason, String message) {

    }

    @Override
    public String buildTrackUrl(String url) {
        return null;
    }

    @Override
    public String buildUrlWithType(String url, int progress) {
        return null;
    }

    @Override
    public String getApkUrl() {
        // Returns the same apkUrl that getBehavior checks to choose 13.
        return level != null && level.data != null ? level.data.apkUrl : null;
    }

    @Override
    public String buildStartUrl(String url) {
        return null;
    }

    @Override
    public String buildClickUrl(String url) {
        return null;
    }

    @Override
    public String buildShowUrl(String url) {
        return null;
    }

    @Override
    public String buildProgressUrl(String url, long progress, long duration) {
        return null;
    }

    @Override
    public AdVideoListener getVideoListener() {
        // Each call creates a new listener instance that ignores every video event.
        return new AdVideoListener() {
            @Override
            public void onVideoReady() {
            }

            @Override
            public void onVideoProgress(long second, long progress, long duration) {
            }

            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoSpeedChange(boolean auto) {
            }

            @Override
            public void onVideoPrepared() {
            }

            @Override
            public void onReload() {
            }

            @Override
            public void onVideoClose() {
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

    @Override
    public AdDownloadListener getDownloadListener() {
        // Each call creates a new listener instance that ignores every download event.
        return new AdDownloadListener() {
            @Override
            public void onDownloadPause() {
            }

            @Override
            public void onDownloadProgress(int progress, long millis) {
            }

            @Override
            public void onDownloadResume() {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onStartDownload() {
            }
        };
    }

    @Override
    public AdInstallListener getInstallListener() {
        // Each call creates a new listener instance that ignores every install event.
        return new AdInstallListener() {
            @Override
            public void onInstallCompleted() {
            }

            @Override
            public void onInstallError() {
            }

            @Override
            public void onOpenPackage() {
            }

            @Override
            public void onStartInstall() {
            }
        };
    }

    @Override
    public AdClickListener getClickListener() {
        // Each call creates a new listener instance that ignores every click and lifecycle event.
        return new AdClickListener() {
            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdExposed() {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onAdSkip() {
            }

            @Override
            public void onAdCountdown() {
            }

            @Override
            public void onConfirmSendAdReport() {
            }

            @Override
            public void onCanceledSendAdReport() {
            }

            @Override
            public void onAdRender() {
            }

            @Override
            public void onAdRenderFail() {
            }

            @Override
            public void onAdComplete() {
            }
        };
    }

}
