package com.evveza.sea.ad;

import com.evveza.sea.ad.reader.bean.ReaderAdItem;

/**
 * Told when a book's reserved-ad config arrived.
 */
public interface AdCallback {
    void onAdReady(ReaderAdItem config);
}
