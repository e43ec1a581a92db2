// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// The texts of a loaded native ad.
package com.anythink.nativead.api;

public interface ATNativeMaterial {
    String getTitle();

    String getDescriptionText();

    String getCallToActionText();
}
