package com.evveza.sea.ad.reader.view.page;

import com.evveza.sea.ad.reader.bean.ChapterAdsConfig;

/**
 * What the reader banner asks of and tells the reading page.
 */
public interface BannerAdCallback {
    int bookId();

    int chapterId();

    boolean isPaidChapter();

    ChapterAdsConfig getChapterAdsCfg();

    void showBanner();

    void hideBanner();

    boolean isScreenAdShowing();

    void closeScreenAd();

    void onScreenAdAbsent();

    void onScreenAdPresent();

    /**
     * The user removed the reader's ads.
     */
    void onRemoveAds();

    void onRemoveAdsRequest();
}
