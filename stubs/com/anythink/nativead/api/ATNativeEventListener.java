// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// A shown native ad's impression and clicks.
package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

public interface ATNativeEventListener {
    void onAdImpressed(ATNativeAdView view, ATAdInfo adInfo);

    void onAdClicked(ATNativeAdView view, ATAdInfo adInfo);
}
