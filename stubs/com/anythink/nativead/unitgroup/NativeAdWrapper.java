// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// An SDK internal named by the app's copy of NativeAdManager: a cached native ad.
package com.anythink.nativead.unitgroup;

import com.anythink.core.api.BaseAd;

public class NativeAdWrapper extends BaseAd {
}
