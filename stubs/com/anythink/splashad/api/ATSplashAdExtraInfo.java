// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// Passed to onAdDismiss; the app reads nothing from it.
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
}
