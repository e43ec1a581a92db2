/*
 * Binds one AdResponse.AdItem, the inherited dataBean, to the NativeAdObj contract: getters answer
 * from its fields, and impressions, clicks, deep links, downloads, installs and video playback
 * each fire tracking requests. Every tracking path takes URL templates from the item, expands
 * placeholder macros and hands the result to sendGetEvent with the inherited headers. Expansion is
 * layered: buildEventUrl calls buildImpressionUrl, which calls buildProgressUrl with the inherited
 * playPosition, which first runs buildTrackUrl for device, time, offset, duration, price and
 * click-id values. Most getters return an empty string, null or 0 when dataBean is null, so the
 * object can be queried before data is set.
 */
package ad.feed.model;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.evveza.sea.ad.R;
import com.evveza.sea.api.model.ApiAppInfo;

import app.ad.api.NativeAdObj;
import app.ad.sdk.core.model.media.video.listener.AdDeepLinkListener;
import app.ad.sdk.core.model.media.video.listener.AdDownloadListener;
import app.ad.sdk.core.model.media.video.listener.AdInstallListener;
import app.ad.sdk.core.model.media.video.listener.AdVideoListener;
import app.ad.sdk.core.util.DeviceIdUtil;

import java.util.ArrayList;
import java.util.List;

public class NativeAdView2 extends NativeAdObj<AdResponse, AdResponse.AdItem> {


    //上报50%
    private boolean progress50Sent ;

    /**
     * Chooses the URLs a download or install event is sent to. A download ad uses only
     * conversionLink, if it is set. Other ads use the given list when it is non-empty, else
     * downloadLink as a single fallback. For example, a non-download ad with an empty install list
     * and downloadLink set yields a one-element list holding downloadLink. Returns an empty list
     * when there is no data or no candidate, so the callers' loops do nothing.
     */
    private List<String> pickTracks(ArrayList<String> tracks){
        if(dataBean == null){
            return new ArrayList<>();
        }
        if(isDownloadAd()) {
            List<String> urls = new ArrayList<>();
            if(dataBean.conversionLink != null) {
                urls.add(dataBean.conversionLink);
            }
            return urls;
        }
        if((tracks != null && !tracks.isEmpty())){
            return tracks;
        }
        List<String> urls = new ArrayList<>();
        if(dataBean.downloadLink != null) {
            urls.add(dataBean.downloadLink);
        }
        return urls;
    }

    @Override
    public String buildProgressUrl(String url, long playPosition, long duration) {
        // Integer division by 1000 truncates, so 12500 gives 12 and any position under 1000 gives
        // 0.
        long progress = playPosition != 0 ? playPosition / 1000 : 0;
        // __PROGRESS__ receives the undivided position, while __VIDEO_DURATION__ and
        // __START_TIME__ both receive the divided value; with playPosition 12500 they become
        // 12500, 12 and 12.
        return buildTrackUrl(url).replace("__VIDEO_DURATION__", progress + "")
                .replace("__START_TIME__", progress + "")
                .replace("__PROGRESS__", playPosition + "");
    }

    /**
     * Sends one video event to the item's videoLink template with eventId filled in. It skips
     * silently without data or when videoLink is empty, because buildEventUrl then returns an
     * empty string.
     */
    void reportEvent(String eventId,String msg){
        if(dataBean == null){
            return;
        }
        String clickUrl = buildEventUrl(dataBean.videoLink,eventId);
        if(TextUtils.isEmpty(clickUrl)){
            return;
        }
        sendGetEvent(clickUrl,msg,headers);
    }

    /**
     * Outermost macro expander. Empty input returns an empty string before the chain below is
     * reached, since buildTrackUrl calls replace on the URL and needs it non-null; callers treat
     * the empty result as a skip. Otherwise the full expansion runs and the event id fills both
     * __EVENT__ and __ACTION_ID__.
     */
    public String buildEventUrl(String url, String eventId){
        if(TextUtils.isEmpty(url)){
            return "";
        }
        return buildImpressionUrl(url).replace("__EVENT__",eventId)
                .replace("__ACTION_ID__",eventId);
    }

    @Override
    public long getDuration() {
        if(dataBean == null){
            return 0;
        }
        return dataBean.duration;
    }

    @Override
    public AdDeepLinkListener getDeepLinkListener() {
        // Only deep-link clicks and installs detected by scheme report anything: each sends every
        // non-empty entry of dpClickTracks or dpUpTracks, expanded with event id 0. Every other
        // callback does nothing.
        return new AdDeepLinkListener() {

            @Override
            public void onDeepLinkClick() {
                if(dataBean != null && dataBean.dpClickTracks != null) {
                    for (String dpClickTrackUrl : dataBean.dpClickTracks) {
                        String cllickUrl = buildEventUrl(dpClickTrackUrl, "0");
                        if (TextUtils.isEmpty(cllickUrl)) {
                            continue;
                        }
                        sendGetEvent(cllickUrl, "deepLinkClick", headers);
                    }
                }
            }

            @Override
            public void onAppInstallByScheme() {
                if(dataBean != null && dataBean.dpUpTracks != null) {
                    for (String dpUpTrackUrl : dataBean.dpUpTracks) {
                        String cllickUrl = buildEventUrl(dpUpTrackUrl, "0");
                        if (TextUtils.isEmpty(cllickUrl)) {
                            continue;
                        }
                        sendGetEvent(cllickUrl, "onAppInstallByScheme", headers);
                    }
                }
            }

            @Override
            public void onDeepLinkStart() {

            }

            @Override
            public void onDeepLinkFailed() {

            }

            @Override
            public void onAppNotInstalled() {

            }

            @Override
            public void onOpenMarket() {

            }

            @Override
            public void onOpenMarketFailed() {

            }

            @Override
            public void onOpenWeb() {

            }

            @Override
            public void onOpenWebFailed() {

            }

            @Override
            public void onOpenMiniProgram() {

            }

            @Override
            public void onOpenMiniProgramFailed() {

            }
        };
    }

    @Override
    public AdDownloadListener getAdMaterial() {
        // Download start and completion send to the URLs chosen by pickTracks, with event ids 5
        // and 7. The outer check requires dwcpTracks to be present even for a download ad, whose
        // URL comes from conversionLink, so with no dwcpTracks neither event is sent.
        return new AdDownloadListener() {

            @Override
            public void onStartDownload() {
                if(dataBean != null && dataBean.dwcpTracks != null) {
                    List<String> ulrs = pickTracks(dataBean.dwcpTracks);
                    for (String dwcpTrackUrl : ulrs) {
                        String cllickUrl = buildEventUrl(dwcpTrackUrl, "5");
                        if (TextUtils.isEmpty(cllickUrl)) {
                            continue;
                        }
                        sendGetEvent(cllickUrl, "onStartDownload", headers);
                    }
                }
            }

            @Override
            public void onDownloadProgress(int progress, long millis) {

            }

            @Override
            public void onDownloadPaused() {

            }

            @Override
            public void onDownloadResumed() {

            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onCompleted() {
                if(dataBean != null && dataBean.dwcpTracks != null) {
                    List<String> ulrs = pickTracks(dataBean.dwcpTracks);
                    for (String dwcpTrackUrl : ulrs) {
                        String cllickUrl = buildEventUrl(dwcpTrackUrl, "7");
                        if (TextUtils.isEmpty(cllickUrl)) {
                            continue;
                        }
                        sendGetEvent(cllickUrl, "onDownloadCompleted", headers);
                    }
                }
            }
        };
    }

    /**
     * Answers with the item's content field, or an empty string when there is no data.
     */
    @Override
    public String getIconUrl() {
        if(dataBean == null){
            return "";
        }
        return dataBean.content;
    }

    @Override
    public AdInstallListener getAdSpec() {
        // Only install start reports, with event id 6, to URLs from pickTracks; installTracks must
        // be present even when pickTracks would use conversionLink.
        return new AdInstallListener() {

            @Override
            public void onStartInstall() {
                if(dataBean != null && dataBean.installTracks != null) {
                    List<String> ulrs = pickTracks(dataBean.installTracks);
                    for (String installTrackUrl : ulrs) {
                        String cllickUrl = buildEventUrl(installTrackUrl, "6");
                        if (TextUtils.isEmpty(cllickUrl)) {
                            continue;
                        }
                        sendGetEvent(cllickUrl, "onStartInstall", headers);
                    }
                }
            }

            @Override
            public void onInstallProgress() {

            }

            @Override
            public void onInstallFinished() {

            }

            @Override
            public void onInstallCancel() {

            }
        };
    }

    /**
     * Returns a fixed drawable resource id rather than a value derived from the item.
     */
    @Override
    public int getRenderType() {
        return R.mipmap.yyad_logo_com_lenovo;
    }

    @Override
    public String getLandingUrl() {
        if(dataBean == null){
            return "";
        }
        return dataBean.icon;
    }

    @Override
    public AdVideoListener getAdData() {
        // Maps playback callbacks to video event ids sent through reportEvent: 2 for automatic
        // play, 1 for user-started play, 0 for pause and replay, 3 for finish and 4 once past
        // halfway. Load, buffering, stop, detach, error and resume send nothing.
        return new AdVideoListener() {
            @Override
            public void onVideoLoaded() {
            }

            @Override
            public void onBuffering() {
            }

            @Override
            public void onPlay(boolean auto) {
                if(auto) {
                    reportEvent("2","onPlay");
                } else {
                    reportEvent("1","onPlay");
                }
            }

            @Override
            public void onPause() {
                reportEvent("0","onPause");
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onVideoDetached() {
            }

            @Override
            public void onFinish() {
                reportEvent("3","onFinish");
            }

            @Override
            public void onProgress(long second, long progress, long duration) {
                // Fires when progress reaches 50 or more; the progress50Sent flag limits event 4
                // to one send per object and is never cleared, so replaying the video does not
                // send it again.
                if(progress >= 50 && !progress50Sent){
                    progress50Sent = true;
                    reportEvent("4","onProgress 50%");
                }
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onReplay() {
                reportEvent("0","onReplay");
            }

            @Override
            public void onResume() {

            }
        };
    }

    /**
     * Like getRenderType, these two return fixed drawable resource ids.
     */
    @Override
    public int getInteractionMode() {
        return R.mipmap.yyad_logo_splash_lenovo;
    }

    @Override
    public int getInteractionType() {
        return R.mipmap.yyad_icon_default;
    }

    /**
     * Only image creatives (type 1) report a size, taken from the first image; video or empty
     * creatives give 0. Without data getCreativeType returns 0, which stops the check before
     * dataBean is dereferenced.
     */
    @Override
    public int getVideoHeight() {
        if(getCreativeType() == 1 && dataBean.images != null && dataBean.images.size() > 0){
            return dataBean.images.get(0).height;
        }
        return 0;
    }

    /**
     * Innermost expansion step. Both event-time macros get the same millisecond timestamp, the
     * down and up coordinates are fixed at -999, offsets come from interactionListener,
     * __VIDEO_TIME__ from getDuration and __PRICE__ from the truncated bid. String concatenation
     * writes a null resultUrl as the text null.
     */
    @Override
    public String buildTrackUrl(String url) {
        long currentTimeMillis = System.currentTimeMillis();
        return url.replace("__DEVICE_ID__", DeviceIdUtil.getDeviceId())
                .replace("__EVENT_TIME__", currentTimeMillis + "")
                .replace("__EVENT_TIME_END__", currentTimeMillis + "")
                .replace("__OFFSET_X__", interactionListener.getOffsetX() + "")
                .replace("__OFFSET_Y__", interactionListener.getOffsetY() + "")
                .replace("__VIDEO_TIME__", getDuration() + "")
                .replace("__PRICE__", getBidLevel() + "")
                .replace("__DOWN_X__", "-999")
                .replace("__DOWN_Y__", "-999")
                .replace("__UP_X__", "-999")
                .replace("__UP_Y__", "-999")
                .replace("__CLICK_ID__", resultUrl + "");
    }

    /**
     * Collects image URLs in order, dropping null images and empty URLs, and returns a fresh empty
     * list rather than null when none remain.
     */
    @Override
    public List<String> getImageUrls() {
        if(dataBean == null || dataBean.images == null|| dataBean.images.size() <= 0){
            return new ArrayList<>();
        }
        List<String> list = new ArrayList<>();
        for(int i = 0;i < dataBean.images.size();i++) {
            AdResponse.AdImage image = dataBean.images.get(i);
            if(image != null && !TextUtils.isEmpty(image.url)) {
                list.add(image.url);
            }
        }
        return list;
    }

    /**
     * Returns 0 without data or when hasNoContent is true, 2 for a video (contentType 4 with a
     * non-empty videoUrl) and 1 otherwise, so contentType 4 without a videoUrl falls back to an
     * image.
     */
    @Override
    public int getCreativeType() {
        if(dataBean == null || hasNoContent()){
            return 0;
        }
        if(dataBean.contentType == 4 && !TextUtils.isEmpty(dataBean.videoUrl)){
            return 2;
        }
        return 1;
    }

    /**
     * A gdtFlag of 1 marks a download ad; pickTracks relies on this to redirect download and
     * install tracking to conversionLink.
     */
    @Override
    public boolean isDownloadAd() {
        if(dataBean == null){
            return false;
        }
        return dataBean.gdtFlag == 1;
    }

    /**
     * Click URLs and start URLs, the latter used for impressions, both go through the event
     * expansion with id 0.
     */
    @Override
    public String buildClickUrl(String url) {
        return buildEventUrl(url, "0");
    }

    @Override
    public void setPrice(int price) {
        super.setPrice(price);
    }

    /**
     * Mirrors getVideoHeight, taking the width of the first image.
     */
    @Override
    public int getVideoWidth() {
        if(getCreativeType() == 1 && dataBean.images != null && dataBean.images.size() > 0){
            return dataBean.images.get(0).width;
        }
        return 0;
    }

    /**
     * Uses the inherited playPosition, so the same template expands to different values as
     * playback advances.
     */
    @Override
    public String buildImpressionUrl(String url) {
        return buildProgressUrl(url,playPosition,getDuration());
    }

    @Override
    public String buildStartUrl(String url) {
        return buildEventUrl(url,"0");
    }

    /**
     * Sends one ViewExposed request per non-empty impTracks entry, expanded through buildStartUrl;
     * each call sends the whole list again.
     */
    @Override
    public void bindView(View bindView) {
        if(dataBean != null && dataBean.impTracks != null) {
            for (String impTrackUrl : dataBean.impTracks) {
                String cllickUrl = buildStartUrl(impTrackUrl);
                if (TextUtils.isEmpty(cllickUrl)) {
                    continue;
                }
                sendGetEvent(cllickUrl, "ViewExposed", headers);
            }
        }
    }

    /**
     * interactType 2 or 3 yields 13, any other value yields 10, and no data yields 0.
     */
    @Override
    public int getBehavior() {
        if(dataBean == null){
            return 0;
        }
        if (dataBean.interactType == 2 || dataBean.interactType == 3) {
            return 13;
        }
        return 10;
    }

    @Override
    public boolean isVideoAd() {
        //10分钟内请求
        long t = System.currentTimeMillis() - createTime;
        // 10 * 60 * 1000 is 600000 ms, so an age of 540000 ms returns true and 660000 ms returns
        // false.
        return t < 10 * 60 * 1000;
    }

    @Override
    public String getTitle() {
        if(dataBean == null){
            return "";
        }
        return dataBean.title;
    }

    @Override
    public String getAdTitle() {
        if(dataBean == null){
            return null;
        }
        return dataBean.videoUrl;
    }

    /**
     * The cast truncates toward zero, so a price of 3.99 gives 3.
     */
    @Override
    public int getBidLevel() {
        if(dataBean == null){
            return 0;
        }
        return (int) dataBean.price;
    }

    /**
     * Runs the inherited click behavior first, then sends ViewClick for each non-empty clickTracks
     * entry, expanded with event id 0.
     */
    @Override
    public void performBehavior(Activity context, int clickWay) {
        super.performBehavior(context, clickWay);
        if(dataBean != null && dataBean.clickTracks != null) {
            for (String clickTrackUrl : dataBean.clickTracks) {
                String cllickUrl = buildClickUrl(clickTrackUrl);
                if (TextUtils.isEmpty(cllickUrl)) {
                    continue;
                }
                sendGetEvent(cllickUrl, "ViewClick", headers);
            }
        }
    }

    /**
     * Returns the same clickUrl value as getClickUrl.
     */
    @Override
    public String getTrackUrl() {
        if(dataBean == null){
            return "";
        }
        return dataBean.clickUrl;
    }

    @Override
    public String getPackageName() {
        if(dataBean == null){
            return "";
        }
        return dataBean.deepLink;
    }

    @Override
    public String getClickUrl() {
        if(dataBean == null){
            return "";
        }
        return dataBean.clickUrl;
    }

    /**
     * From here on the methods return fixed values (null, 0, false or a literal) or do nothing,
     * and read nothing from the item.
     */
    @Override
    public String getBeforeUrl() {
        return null;
    }

    @Override
    public String getAfterUrl() {
        return null;
    }

    @Override
    public ApiAppInfo getAppInfo() {
        return null;
    }

    @Override
    public void reportAction(int action, int code, String name) {

    }

    @Override
    public String getSourceName() {
        return null;
    }

    @Override
    public int getMaterialType() {
        return 0;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getButtonText() {
        return "lx";
    }

    @Override
    public int getAdStyle() {
        return 0;
    }

    @Override
    public void onAdClose() {

    }

    @Override
    public String getAdLabel() {
        return null;
    }

    /**
     * Returns null whatever url and clickType are given.
     */
    @Override
    public String buildUrlWithType(String url, int clickType) {
        return null;
    }

    @Override
    public int getClickType() {
        return 0;
    }

    @Override
    public String getDownloadUrl() {
        return null;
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
    public int getMaterialHeight() {
        return 0;
    }

    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getLandingPage() {
        return null;
    }

    /**
     * Returns false for every item.
     */
    @Override
    public boolean isBidding() {
        return false;
    }
}
