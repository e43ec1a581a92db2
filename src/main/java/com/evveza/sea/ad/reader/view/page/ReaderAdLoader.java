package com.evveza.sea.ad.reader.view.page;

import android.app.Activity;

import com.evveza.sea.ad.core.pool.AdPoolRegistry;
import com.evveza.sea.ad.core.slot.AdSlot;
import com.evveza.sea.ad.dispatch.pool.AdManagerListener;
import com.evveza.sea.ad.dispatch.pool.AdPoolManager;
import com.evveza.sea.ad.ed.callback.AdController;
import com.evveza.sea.ad.reader.bean.ChapterAdsConfig;

/**
 * The reader's requests to the shared reader pool (site 666): banner ads for site 5,
 * interstitial ads for site 15.
 */
final class ReaderAdLoader {
    static final int READER_POOL = 666;

    private ReaderAdLoader() {
    }

    static AdPoolManager<? extends AdController> pool() {
        return AdPoolRegistry.getInstance().getAdPool(READER_POOL);
    }

    static AdSlot slot(int siteId, int bookId, int chapterId) {
        return new AdSlot.AdRequestConfigBuilder()
                .setSiteId(siteId)
                .setBookId(bookId)
                .setChapterId(chapterId)
                .build();
    }

    static void load(Activity activity, int siteId, int bookId, int chapterId, AdManagerListener<? extends AdController> listener) {
        pool().loadAd(activity, slot(siteId, bookId, chapterId), false, listener);
    }

    static void preload(Activity activity, int siteId, int bookId, int chapterId) {
        pool().preloadAd(activity, slot(siteId, bookId, chapterId), false, null);
    }

    /**
     * The pool's config allows ads on this chapter (no config: allowed, the pool decides).
     */
    static boolean isChapterAllowed(boolean isPaid, int chapterNum, ChapterAdsConfig config) {
        AdPoolManager<? extends AdController> pool = pool();
        if (pool.adConfig == null) {
            return true;
        }
        return pool.isChapterAdAllowed(isPaid, chapterNum, config);
    }
}
