package com.evveza.sea.ad.reader.view.page;

import com.evveza.sea.ad.reader.bean.ChapterAdsConfig;

/**
 * What the reader's ad page asks of and tells the reading page.
 */
public interface ScreenAdCallback {
    int bookId();

    int chapterId();

    boolean isPaidChapter();

    ChapterAdsConfig getChapterAdsCfg();

    boolean isScrollMode();

    boolean isAdPage();

    int getTotalChapterCount();

    boolean isBannerShowing();

    void updateBannerPadding(boolean isAdPage, int paddingTop);

    void onScreenAdShow();

    void onScreenAdHide();

    void onScreenAdAbsent();

    void onScreenAdPresent();

    /**
     * The ad on the current ad page went stale.
     */
    void onAdExpired();

    /**
     * The user did not want ads for dislikeTime ms.
     */
    void onDislike(long dislikeTime);

    void onRemoveAds();

    void onRemoveAdsRequest();
}
