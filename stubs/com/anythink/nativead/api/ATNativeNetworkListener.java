// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// What became of an ATNative request.
package com.anythink.nativead.api;

import com.anythink.core.api.AdError;

public interface ATNativeNetworkListener {
    void onNativeAdLoaded();

    void onNativeAdLoadFail(AdError error);
}
