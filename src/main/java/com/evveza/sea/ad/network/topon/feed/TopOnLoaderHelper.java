package com.evveza.sea.ad.network.topon.feed;

import android.content.Context;

import com.evveza.common.YYLog;
import com.evveza.sea.ad.core.error.AdErrorType;
import com.evveza.sea.ad.core.view.adapter.AdAdapterFactory;
import com.evveza.sea.ad.ed.callback.AdLoadListener;
import com.evveza.sea.ad.ed.request.AdRequest2;

/**
 * Loads TopOn native (feed) ads for banner and splash requests; the built views come from the
 * adapter factory (TopOnAdFactory) once an ad is wrapped as a NativeAdInfo.
 * <p>
 * The TopOn SDK in this build has no native ad loader (only NativeAd, ATNativeAdView and
 * ATNativePrepareInfo), so every load reports "not supported" (20007) to the listener, the same
 * way the adapter reports kinds it does not serve.
 */
public class TopOnLoaderHelper {

    private static final String TAG = "TopOnLoaderHelper";

    public void load(Context context, AdRequest2 slot, AdAdapterFactory factory, AdLoadListener listener) {
        reportUnsupported(TAG, slot, listener);
    }

    /**
     * Tells the listener the TopOn SDK here cannot load this kind of ad: no-fill, then failure.
     */
    public static void reportUnsupported(String tag, AdRequest2 slot, AdLoadListener listener) {
        YYLog.logD(tag, "TopOn loader not available in this build");
        if (listener == null) {
            return;
        }
        listener.onAdNoFill(20007, AdErrorType.UNSUPPORTED_MESSAGE, slot);
        listener.onAdFailed(20007, AdErrorType.UNSUPPORTED_MESSAGE, slot);
    }
}
