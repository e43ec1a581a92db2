// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// An SDK internal named by the app's copy of NativeAdManager: what became of a load.
package com.anythink.core.common.base;

import com.anythink.core.api.AdError;

public interface AdLoadEventCallback {
    void onAdLoaded();

    void onAdLoadFail(AdError error);
}
