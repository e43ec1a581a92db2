/*
 * Presents one aggregate H5 response to the SDK as a native ad object. Nearly every getter returns
 * a fixed default (null, 0, false or a listener with empty callbacks), so the ad carries no title,
 * tracking or video data of its own. The working parts are getImageUrls, which reads picUrl from
 * extras, and performBehavior, which picks a link from the inherited level data and opens it
 * through the inherited adConfig.
 */
package ad.aggregate.h5.model;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.evveza.sea.api.model.ApiAppInfo;

import app.ad.api.NativeAdObj;
import app.ad.sdk.core.model.media.video.listener.AdClickListener;
import app.ad.sdk.core.model.media.video.listener.AdDownloadListener;
import app.ad.sdk.core.model.media.video.listener.AdInstallListener;
import app.ad.sdk.core.model.media.video.listener.AdVideoListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 聚合 h5 广告实体
 */
public class AggregateAdapter extends NativeAdObj<AggregateResponse, AggregateResponse.ResponseData> {

    /**
     * 是否有视频
     */
    @Override
    public boolean isVideoAd() {
        // Reports a video ad, while the video size, URL and duration getters return 0 or null.
        return true;
    }

    /**
     * 视频宽
     */
    @Override
    public int getVideoWidth() {
        return 0;
    }

    /**
     * 视频高
     */
    @Override
    public int getVideoHeight() {
        return 0;
    }

    /**
     * @return AdClickListener
     */
    @Override
    public AdClickListener getSlotConfig() {
        // Creates a new listener on each call. Its show, click, reward and other callbacks are all
        // empty, so those events are accepted and ignored.
        return new AdClickListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onClick() {

            }

            @Override
            public void onReward() {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onLoad() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onRender() {

            }

            @Override
            public void onExpose() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSkip() {

            }
        };
    }

    /**
     * @return AdVideoListener
     */
    @Override
    public AdVideoListener getAdData() {
        // Follows the same pattern as getSlotConfig: a fresh AdVideoListener whose playback,
        // progress and error callbacks do nothing.
        return new AdVideoListener() {
            @Override
            public void onVideoLoad() {

            }

            @Override
            public void onVideoProgress(long second, long progress, long duration) {

            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoStop(boolean auto) {

            }

            @Override
            public void onVideoMute() {

            }

            @Override
            public void onVideoUnmute() {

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

    @Override
    public String getFallbackUrl() {
        // This getter and the URL getters after it return null, so this object supplies no
        // fallback, landing, deeplink, click, tracking, download or video URL.
        return null;
    }

    @Override
    public String getAdLabel() {
        return null;
    }

    @Override
    public String getLandingUrl() {
        return null;
    }

    @Override
    public String getDeepLinkUrl() {
        return null;
    }

    @Override
    public String getClickUrl() {
        return null;
    }

    @Override
    public String getTrackUrl() {
        return null;
    }

    @Override
    public String getDownloadUrl() {
        return null;
    }

    @Override
    public String getVideoUrl() {
        return null;
    }

    /**
     * @return List<String>
     */
    @Override
    public List<String> getImageUrls() {
        // Always returns a one-element list holding whatever extras stores under picUrl. The value
        // is added as is, with no empty check.
        List<String> list = new ArrayList<>();
        list.add(extras.get("picUrl"));
        return list;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public int getMaterialType() {
        return 0;
    }

    @Override
    public int getBehavior() {
        return 0;
    }

    @Override
    public int getBidLevel() {
        return 0;
    }

    @Override
    public void setPrice(int price) {
        super.setPrice(price);
    }

    @Override
    public String getId() {
        return null;
    }

    /**
     * 标题
     */
    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getButtonText() {
        // Returns a fixed string for every ad instead of text from the response.
        return "toutiaoapi";
    }

    @Override
    public String getAdTitle() {
        return null;
    }

    /**
     * 渲染类型
     */
    @Override
    public int getRenderType() {
        return 0;
    }

    @Override
    public ApiAppInfo getAppInfo() {
        return null;
    }

    /**
     * 交互类型
     */
    @Override
    public int getInteractionType() {
        // Returns a fixed value that does not depend on the response data.
        return 3;
    }

    @Override
    public int getInteractionMode() {
        return 0;
    }

    @Override
    public int getClickType() {
        return 0;
    }

    /**
     * 包名
     */
    @Override
    public String getPackageName() {
        return null;
    }

    /**
     * 绑定视图
     */
    @Override
    public void bindView(View view) {

    }

    /**
     * 视图点击动作
     */
    @Override
    public void performBehavior(Activity context, int action) {
        // 优先使用 h5 落地页，没有时尝试 deeplink，无法唤起再用浏览器打开 zlink
        if (level != null && level.data != null) {
            // The action argument is not read, so every call follows the same order. When
            // h5PageLink is non-empty, it is opened through openDeepLink with an empty third
            // argument, and the fullScreen and sevenSplitScreen links are ignored.
            String deeplink = level.data.h5PageLink;
            if (!TextUtils.isEmpty(deeplink)) {
                adConfig.openDeepLink(context, deeplink, "");
            } else {
                // fullScreen is checked first. sevenSplitScreen supplies the deeplink only when
                // fullScreen is absent or gave an empty one. Example: fullScreen.deeplink empty
                // and sevenSplitScreen.deeplink "a" gives deeplink "a".
                if (level.data.fullScreen != null) {
                    deeplink = level.data.fullScreen.deeplink;
                }
                if (level.data.sevenSplitScreen != null && TextUtils.isEmpty(deeplink)) {
                    deeplink = level.data.sevenSplitScreen.deeplink;
                }
                // The browser is opened only when a deeplink exists but cannot be opened. If every
                // link is empty, the click does nothing. When the deeplink can be opened, it is
                // launched directly.
                if (!TextUtils.isEmpty(deeplink) && !adConfig.canOpen(context, deeplink)) {
                    // zlink uses the same fullScreen-then-sevenSplitScreen order as deeplink,
                    // chosen apart from which block gave the deeplink. Example: the deeplink comes
                    // from sevenSplitScreen, but fullScreen.zlink is "z", so "z" is opened in the
                    // browser.
                    String zlink = "";
                    if (level.data.fullScreen != null) {
                        zlink = level.data.fullScreen.zlink;
                    }
                    if (level.data.sevenSplitScreen != null && TextUtils.isEmpty(zlink)) {
                        zlink = level.data.sevenSplitScreen.zlink;
                    }
                    adConfig.openBrowser(context, zlink);
                } else if (!TextUtils.isEmpty(deeplink)) {
                    adConfig.openDeepLink(context, deeplink, "");
                }
            }
        }
    }

    /**
     * 取消展示
     */
    @Override
    public void onAdClose() {

    }

    @Override
    public int getCreativeType() {
        return 0;
    }

    /**
     * 素材高
     */
    @Override
    public int getMaterialHeight() {
        return 0;
    }

    /**
     * 素材来源名称
     */
    @Override
    public String getSourceName() {
        return null;
    }

    /**
     * 构建进度上报的url
     */
    @Override
    public String buildProgressUrl(String url, long progress, long duration) {
        // This method and the other build methods return null, so no progress, click, track, start
        // or impression report URL is built from this ad.
        return null;
    }

    /**
     * 构建点击上报的URL
     */
    @Override
    public String buildClickUrl(String url) {
        return null;
    }

    /**
     * 构建追踪URL
     */
    @Override
    public String buildTrackUrl(String url) {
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
    public String buildImpressionUrl(String url) {
        return null;
    }

    @Override
    public String getBeforeUrl() {
        // The before and after URLs are null as well.
        return null;
    }

    @Override
    public String getAfterUrl() {
        return null;
    }

    /**
     * 视频时长
     */
    @Override
    public long getDuration() {
        return 0;
    }

    /**
     * Accepts price, reason and message but does nothing with them.
     */
    @Override
    public void reportAction(int price, int reason, String message) {

    }

    /**
     * 是否广告下载
     */
    @Override
    public boolean isDownloadAd() {
        // Reported as neither a download ad nor a bidding ad, whatever the response holds.
        return false;
    }

    @Override
    public int getAdStyle() {
        return 0;
    }

    /**
     * 是否投标
     */
    @Override
    public boolean isBidding() {
        return false;
    }

    /**
     * 广告类型
     */
    @Override
    public int getAdType() {
        return 0;
    }

    /**
     * 下载监听器
     */
    @Override
    public AdDownloadListener getAdMaterial() {
        // Creates a fresh AdDownloadListener on each call; its download callbacks do nothing.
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

    /**
     * 安装监听器
     */
    @Override
    public AdInstallListener getAdSpec() {
        // Creates a fresh AdInstallListener on each call; its install callbacks do nothing.
        return new AdInstallListener() {
            @Override
            public void onInstallCancel() {

            }

            @Override
            public void onInstallFinish() {

            }

            @Override
            public void onInstallFailed() {

            }

            @Override
            public void onStartInstall() {

            }
        };
    }
}
