package com.evveza.sea.ad.network.topon.loader.insert;

import android.content.Context;

import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.ed.eg.insert.InsertAdCallback;
import com.evveza.sea.ad.network.topon.feed.TopOnLoaderHelper;

/**
 * Loads one TopOn interstitial ad per call and reports it to the listener.
 * <p>
 * The TopOn SDK in this build has no interstitial API, so every load reports "not supported" (20007):
 * no-fill, then failure.
 */
public class TopOnInsertLoader {

    private static final String TAG = "TopOnInsertLoader";

    public void load(Context context, AdRequest2 slot, InsertAdCallback listener) {
        TopOnLoaderHelper.reportUnsupported(TAG, slot, listener);
    }
}
