// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// Not named by the app: the common base of the Custom*Adapter classes, holding the methods all
// of the app's adapters override and the load listener they report to, which the host
// (AdLoadManager) sets before it loads.
package com.anythink.core.api;

import android.content.Context;

import java.util.Map;

public abstract class ATBaseAdAdapter {
    protected LoadListener mLoadListener;

    public interface LoadListener {
        void onAdDataLoaded();

        void onAdCacheLoaded(BaseAd ad);

        void onAdLoadError(String code, String message);
    }

    public void setLoadListener(LoadListener listener) {
        mLoadListener = listener;
    }

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra);

    public abstract boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener);

    public abstract void destory();

    public abstract String getNetworkName();

    public abstract String getNetworkPlacementId();

    public abstract String getNetworkSDKVersion();
}
