// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
package com.anythink.core.api;

public interface MediationInitCallback {
    void onSuccess();

    void onFail(String message);
}
