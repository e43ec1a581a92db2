package com.evveza.sea.ad.reward;

/**
 * Page ad flags. skipToNextPage and removeAd are fixed at construction; flipPageRemoveAd is public
 * and mutable.
 */
public class PageAdOptions {


    //跳转到下一页
    private boolean skipToNextPage;
    //去广告
    private boolean removeAd;
    //翻页移除当页插屏
    public boolean flipPageRemoveAd = false;


    public boolean isRemoveAd() {
        return removeAd;
    }

    public boolean isSkipToNextPage() {
        return skipToNextPage;
    }

    /**
     * Leaves flipPageRemoveAd false.
     */
    public PageAdOptions(boolean skipToNextPage, boolean removeAd) {
        this.skipToNextPage = skipToNextPage;
        this.removeAd = removeAd;
    }

    public PageAdOptions(boolean skipToNextPage, boolean removeAd, boolean flipPageRemoveAd) {
        this.skipToNextPage = skipToNextPage;
        this.removeAd = removeAd;
        this.flipPageRemoveAd = flipPageRemoveAd;
    }
}
