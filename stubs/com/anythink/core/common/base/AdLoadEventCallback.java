// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// An SDK internal named by the app's copy of NativeAdManager.
package com.anythink.core.common.base;

public interface AdLoadEventCallback {
}
