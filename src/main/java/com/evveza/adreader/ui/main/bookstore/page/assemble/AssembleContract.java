package com.evveza.adreader.ui.main.bookstore.page.assemble;

/**
 * Between an assemble page (AssemblePageFragment) and whoever loads its items: the page asks for
 * a page of a block, the loader answers through the page's onPageLoaded / onLoadFailed.
 */
public interface AssembleContract {

    interface PageLoadListener {
        /**
         * Load page (1-based) of block blockId in channel channelId.
         */
        void onPageLoad(int channelId, int blockId, int page);
    }
}
