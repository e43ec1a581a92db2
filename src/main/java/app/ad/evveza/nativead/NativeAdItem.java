/*
 * Wraps one bound ad from a NativeAdResponse and turns its events into GET reports to the tracking
 * URLs carried in its AdData: video play, click and deep link, download and install, bidding and
 * exposure. Each listener getter returns a fresh anonymous listener that reads dataBean only when
 * an event fires, so callbacks with no bound data send nothing. Every report passes through
 * buildTrackUrl2 before sendGetEvent. That method fills macros from the click result, the trigger
 * type, the last video position kept by onProgress and the slot size. Most other getters map
 * AdData fields onto the NativeAdObj accessors and return null, an empty string or zero when data
 * is absent.
 */
package app.ad.evveza.nativead;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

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

public class NativeAdItem extends NativeAdObj<NativeAdResponse, NativeAdResponse.AdData> {

    /**
     * Last playing value passed to onProgress, substituted for __VD__ by buildTrackUrl2. It stays
     * 0 until a progress callback arrives while the progress track list is non-null.
     */
    private long videoPosition = 0L;

    /**
     * Whole second of the last progress callback that was checked against the progress tracks.
     */
    private int lastProgressSecond = -1;

    @Override
    public void bindData(NativeAdResponse nativeAdResponse, NativeAdResponse.AdData dataBean,
                         ApiSlot apiSlot, BridgeSlot virtualSlot, String taskId, Map<String, String> headers) {
        super.bindData(nativeAdResponse, dataBean, apiSlot, virtualSlot, taskId, headers);
    }

    /**
     * Sends each URL in order as a GET report after macro expansion, passing methodFlag through to
     * sendGetEvent unchanged. A null or empty list sends nothing. An empty entry ends the whole
     * loop, so any URLs after it in the same list are not sent.
     */
    private void sendTrackUrls(List<String> urls, String methodFlag) {
        if (urls != null && urls.size() > 0) {
            for (String url : urls) {
                if (TextUtils.isEmpty(url))
                    return;
                sendGetEvent(buildTrackUrl2(url), methodFlag, getHeaders());
            }
        }
    }

    @Override
    public AdClickListener getSlotConfig() {
        // Click listener: only a successful deep link open produces a report, and the other click
        // and deep link callbacks do nothing.
        return new AdClickListener() {
            @Override
            public void onAdClickStart() {

            }

            @Override
            public void onAdClickEnd() {

            }

            @Override
            public void onAdClickFail() {

            }

            @Override
            public void onDeepLinkOpen() {

            }

            @Override
            public void onDeepLinkSuccess() {
                if (dataBean == null) return;
                sendTrackUrls(dataBean.deeplinkTrackUrls, "SuccessByDP");
            }

            @Override
            public void onDeepLinkFail() {

            }

            @Override
            public void onDeepLinkCancel() {

            }

            @Override
            public void onDeepLinkTimeout() {

            }

            @Override
            public void onDeepLinkFallback() {

            }

            @Override
            public void onDeepLinkNone() {

            }

            @Override
            public void onDeepLinkExtra() {

            }
        };
    }

    @Override
    public AdVideoListener getAdData() {
        // Video listener: play, pause, resume and finish each send their own tracker list once per
        // callback, and onProgress fires time-point tracks. Load, ready, start, buffering and
        // error callbacks send nothing.
        return new AdVideoListener() {
            @Override
            public void onVideoLoad() {

            }

            @Override
            public void onVideoReady() {

            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onPlay(boolean isArriveByClick) {
                // Each playback callback needs the ad, its video and its tracker, and skips the
                // report silently when any of them is missing.
                if (dataBean == null
                        || dataBean.video == null
                        || dataBean.video.videoTracker == null)
                    return;
                sendTrackUrls(dataBean.video.videoTracker.startPlayTrackUrls, "onPlay");
            }

            @Override
            public void onPause() {
                if (dataBean == null
                        || dataBean.video == null
                        || dataBean.video.videoTracker == null)
                    return;

                sendTrackUrls(dataBean.video.videoTracker.pausePlayTrackUrls, "onPause");
            }

            @Override
            public void onResume() {
                if (dataBean == null
                        || dataBean.video == null
                        || dataBean.video.videoTracker == null)
                    return;

                sendTrackUrls(dataBean.video.videoTracker.resumePlayTrackUrls, "onResume");
            }

            @Override
            public void onVideoBuffering() {

            }

            @Override
            public void onVideoBufferEnd() {

            }

            @Override
            public void onProgress(long playing, long duration, long play_duration) {
                if (dataBean != null
                        && dataBean.video != null
                        && dataBean.video.videoTracker != null
                        && dataBean.video.videoTracker.progressTracks != null) {

                    // Recorded before the empty-list and same-second checks, so __VD__ reflects
                    // the latest position even when no track fires.
                    videoPosition = playing;
                    List<NativeAdResponse.AdData.VideoInfo.VideoTracker.ProgressTrack> tracks
                            = dataBean.video.videoTracker.progressTracks;
                    // An empty list returns before lastProgressSecond changes.
                    if (tracks.size() <= 0) return;

                    // Both sides are truncated to whole seconds. For example, playing 12 500 ms
                    // gives 12, and a track at 12 000 ms also gives 12, so they match. The track
                    // fires once, on the first progress callback that lands inside that second.
                    int currentPosition = (int) (playing / 1000);
                    // Drops repeat callbacks within one second: callbacks at 12 100 ms and 12 600
                    // ms both give 12, so the second one returns here. Because lastProgressSecond
                    // is never reset in this class, playback must reach a different second before
                    // second 12 can fire again.
                    if (currentPosition == lastProgressSecond) return;
                    lastProgressSecond = currentPosition;
                    for (NativeAdResponse.AdData.VideoInfo.VideoTracker.ProgressTrack track : tracks) {
                        // Null tracks and tracks without URLs are passed over without affecting
                        // the remaining tracks.
                        if (track == null
                                || track.urls == null
                                || track.urls.size() == 0) {
                            continue;
                        }
                        // Integer division maps a track at 12 999 ms to second 12 as well. A
                        // second that no callback lands in never fires, for example a track at 12
                        // 000 ms when callbacks arrive at 11.9 s and 13.1 s.
                        if (track.millisec / 1000 != currentPosition)
                            continue;
                        // Here an empty entry does not stop the loop, unlike in sendTrackUrls.
                        for (String url : track.urls) {
                            sendGetEvent(buildTrackUrl2(url), "onProgress", getHeaders());
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                if (dataBean == null
                        || dataBean.video == null
                        || dataBean.video.videoTracker == null)
                    return;

                sendTrackUrls(dataBean.video.videoTracker.endPlayTrackUrls, "onFinish");
            }

            @Override
            public void onError(int resultCode, String message) {

            }

        };
    }

    @Override
    public AdInstallListener getAdSpec() {
        // Install listener: start, end and activation each send their own tracker list, and cancel
        // sends nothing.
        return new AdInstallListener() {
            @Override
            public void onStartInstall() {
                if (dataBean == null) return;
                sendTrackUrls(dataBean.startInstallTrackUrls, "onStartInstall");
            }

            @Override
            public void onInstallCancel() {

            }

            @Override
            public void onInstallEnd() {
                if (dataBean == null) return;
                sendTrackUrls(dataBean.finishInstallTrackUrls, "onInstallEnd");
            }

            @Override
            public void onInstallActivate() {
                if (dataBean == null) return;
                sendTrackUrls(dataBean.installActiveTrackUrls, "onInstallActivate");
            }
        };
    }

    @Override
    public AdDownloadListener getAdMaterial() {
        // Download listener: only start and completion report, while pause, resume, progress and
        // error send nothing.
        return new AdDownloadListener() {
            @Override
            public void onStartDownload() {
                if (dataBean == null) return;
                sendTrackUrls(dataBean.startDownloadTrackUrls, "onStartDownload");
            }

            @Override
            public void onDownloadPause() {

            }

            @Override
            public void onDownloadProgress(int downloadProgress, long download_duration) {

            }

            @Override
            public void onDownloadResume() {

            }

            @Override
            public void onCompleted() {
                if (dataBean == null) return;
                sendTrackUrls(dataBean.finishDownloadTrackUrls, "onCompleted");
            }

            @Override
            public void onError(int resultCode, String message) {

            }
        };
    }

    @Override
    public int getCreativeType() {
        // Returns 0 with no data or when hasNoContent() is true, and 2 when the video has a
        // non-empty URL. Otherwise it returns 1, so an image-only ad, or one whose video URL is
        // empty, gives 1.
        if (dataBean == null || hasNoContent()) return 0;
        NativeAdResponse.AdData.VideoInfo info = dataBean.video;
        if (info != null && !TextUtils.isEmpty(info.videoUrl)) {
            return 2;
        }
        return 1;
    }

    @Override
    public int getAdStyle() {
        return 0;
    }

    /**
     * Example: an item created 600 000 ms ago gives true. At exactly 900 000 ms the strict
     * comparison already gives false.
     */
    @Override
    public boolean isVideoAd() {
        // 创建时间到现在是否小于15分钟
        return System.currentTimeMillis() - createTime < 900000L;
    }

    /**
     * Image dimensions take precedence over video dimensions when both objects are present.
     */
    @Override
    public int getVideoWidth() {
        if (dataBean == null) return 0;
        if (dataBean.img != null)
            return dataBean.img.width;
        if (dataBean.video != null)
            return dataBean.video.width;
        return 0;

    }

    /**
     * Same precedence as getVideoWidth: image height first, then video height, else 0.
     */
    @Override
    public int getVideoHeight() {
        if (dataBean == null) return 0;
        if (dataBean.img != null)
            return dataBean.img.height;
        if (dataBean.video != null)
            return dataBean.video.height;
        return 0;
    }

    @Override
    public long getDuration() {
        return 0L;
    }

    @Override
    public int getMaterialType() {
        return 0;
    }

    @Override
    public int getMaterialHeight() {
        return 0;
    }

    /**
     * Returns a one-element list holding img_url, and that element may itself be null when the key
     * was absent. Returns null when there is no image object.
     */
    @Override
    public List<String> getImageUrls() {
        if (dataBean == null || dataBean.img == null) return null;
        NativeAdResponse.AdData.ImageInfo imageInfo = dataBean.img;
        return new ArrayList<String>() {{
            add(imageInfo.imgUrl);
        }};
    }

    /**
     * Returns the ad's desc field.
     */
    @Override
    public String getIconUrl() {
        if (dataBean == null) return null;
        return dataBean.description;
    }

    /**
     * Cover and end images come from the video object, so an ad without a video returns null for
     * both.
     */
    @Override
    public String getBeforeUrl() {
        if (dataBean == null || dataBean.video == null) return null;
        return dataBean.video.coverUrl;
    }

    @Override
    public String getAfterUrl() {
        if (dataBean == null || dataBean.video == null) return null;
        return dataBean.video.endImage;
    }

    /**
     * Returns the ad's icon field.
     */
    @Override
    public String getLandingUrl() {
        if (dataBean == null) return null;
        return dataBean.icon;
    }

    /**
     * The base price is set first. Each call with a non-empty notice_url then sends one report
     * flagged biddingSuccess, so repeated calls report repeatedly.
     */
    @Override
    public void setPrice(int price) {
        super.setPrice(price);
        if (dataBean != null && !TextUtils.isEmpty(dataBean.noticeUrl))
            sendGetEvent(buildTrackUrl2(dataBean.noticeUrl), "biddingSuccess", getHeaders());
    }

    /**
     * Returns the mipmap resource id yyad_icon_default whatever the data holds.
     */
    @Override
    public int getInteractionType() {
        return R.mipmap.yyad_icon_default;
    }

    @Override
    public String getTitle() {
        if (dataBean == null) return null;
        return dataBean.title;
    }

    /**
     * Returns the video's video_url, or null without a video.
     */
    @Override
    public String getAdTitle() {
        if (dataBean == null || dataBean.video == null) return null;
        return dataBean.video.videoUrl;
    }

    @Override
    public String getAdLabel() {
        return null;
    }

    /**
     * Fixed text that does not depend on the ad data.
     */
    @Override
    public String getButtonText() {
        return "tairui";
    }

    @Override
    public String getDescription() {
        return null;
    }

    /**
     * getTrackUrl and getClickUrl both return target_url, and both give an empty string rather
     * than null when no data is bound.
     */
    @Override
    public String getTrackUrl() {
        if (dataBean == null) return "";
        return dataBean.targetUrl;
    }

    @Override
    public String getClickUrl() {
        if (dataBean == null) return "";
        return dataBean.targetUrl;
    }

    @Override
    public String getDeepLinkUrl() {
        return null;
    }

    @Override
    public String getFallbackUrl() {
        return null;
    }

    @Override
    public int getRenderType() {
        return R.mipmap.yyad_logo_com_tr;
    }

    /**
     * Reads price directly; with no data the bid level is 0.
     */
    @Override
    public int getBidLevel() {
        if (dataBean == null) return 0;
        return dataBean.price;
    }

    @Override
    public int getClickType() {
        return 0;
    }

    /**
     * interaction_type 2 maps to 13, and every other value maps to 10, including 3 for downloads.
     * With no data the result is 0.
     */
    @Override
    public int getBehavior() {

        if (dataBean == null) return 0;

        if (dataBean.interactionType == 2) {
            return 13;
        } else {
            return 10;
        }
    }

    /**
     * The base behavior runs first, and the click reports go out after it returns, only when ad
     * data is bound.
     */
    @Override
    public void performBehavior(Activity activity, int area) {
        super.performBehavior(activity, area);
        if (dataBean == null) return;
        sendTrackUrls(dataBean.clickTrackUrls, "onAdViewClick");
    }


    /**
     * Returns the video's end_landing_url.
     */
    @Override
    public String getLandingPage() {
        if (dataBean == null || dataBean.video == null) return null;
        return dataBean.video.endLandingUrl;
    }

    @Override
    public int getAdType() {
        return 0;
    }

    /**
     * Returns the deeplink field, or an empty string with no data.
     */
    @Override
    public String getPackageName() {
        if (dataBean == null) return "";
        return dataBean.deeplink;
    }

    @Override
    public int getInteractionMode() {
        return R.mipmap.yyad_logo_splash_tr;
    }

    @Override
    public void onAdClose() {

    }

    /**
     * True only for interaction_type 3.
     */
    @Override
    public boolean isDownloadAd() {
        if (dataBean == null) return false;
        return dataBean.interactionType == 3;
    }

    @Override
    public void reportAction(int action, int area, String extra) {

    }

    @Override
    public boolean isBidding() {
        return false;
    }

    /**
     * Returns download.bundle, or an empty string when either the ad or its download info is
     * missing.
     */
    @Override
    public String getDownloadUrl() {
        if (dataBean == null || dataBean.download == null) return "";
        return dataBean.download.bundle;
    }

    /**
     * Uses the request id supplied by the base class.
     */
    @Override
    public String getId() {
        return getRequestId();
    }

    @Override
    public String getSourceName() {
        return null;
    }

    /**
     * Each call sends the impression tracker list again.
     */
    @Override
    public void bindView(View view) {
        if (dataBean == null) return;
        sendTrackUrls(dataBean.impTrackUrls, "onAdViewExposed");
    }

    /**
     * Returns null; this ad's reports are built by buildTrackUrl2.
     */
    @Override
    public String buildTrackUrl(String url) {
        return null;
    }

    // 替换上报链接中的宏
    private String buildTrackUrl2(String url) {
        // A null URL or missing ad data yields an empty string, and sendGetEvent then receives
        // that empty string.
        if (url == null) return "";
        if (dataBean == null) return "";

        // One timestamp is taken, so __TS__, __AZMTS__, __STS__ and __ETS__ all receive the same
        // millisecond value.
        long current = System.currentTimeMillis();
        String targetUrl = url;

        // CLICK_ID is replaced first and only when resultUrl is set; otherwise the literal text
        // stays in the URL.
        if (resultUrl != null)
            targetUrl = targetUrl.replace("CLICK_ID", resultUrl);

        // __SLD__ becomes 2 when the interaction listener reports trigger type 2, and 0 otherwise.
        int clickType = 0;
        if (2 == interactionListener.getTriggerType()) {
            clickType = 2;
        }

        // String.replace substitutes every occurrence of each macro literally. The eight
        // coordinate macros get -999, and __VD__ gets videoPosition, so a report built at 12 500
        // ms of playback carries 12500. __AMSW__ and __AMSH__ take the slot's width and height.
        return targetUrl.replace("__AZMX__", "-999")
                .replace("__AZMY__", "-999")
                .replace("__AZCX__", "-999")
                .replace("__AZCY__", "-999")

                .replace("__DSMX__", "-999")
                .replace("__DSMY__", "-999")
                .replace("__DSCX__", "-999")
                .replace("__DSCY__", "-999")

                .replace("__TS__", current + "")
                .replace("__AZMTS__", current + "")
                .replace("__STS__", current + "")
                .replace("__ETS__", current + "")
                .replace("__SLD__", "" + clickType)
                .replace("__VD__", "" + videoPosition)
                .replace("__AMSW__", "" + apiSlot.width)
                .replace("__AMSH__", "" + apiSlot.height);
    }

    /**
     * Like buildTrackUrl, these builders return null, and every report is built by buildTrackUrl2
     * instead.
     */
    @Override
    public String buildClickUrl(String url) {
        return null;
    }

    @Override
    public String buildProgressUrl(String url, long progress, long duration) {
        return null;
    }

    @Override
    public String buildStartUrl(String url) {
        return null;
    }

    @Override
    public String buildFinishUrl(String url) {
        return null;
    }

    /**
     * No app info object is produced; the download location is exposed through getDownloadUrl.
     */
    @Override
    public ApiAppInfo getAppInfo() {
        return null;
    }

    @Override
    public String buildUrlWithType(String url, int type) {
        return null;
    }


}
