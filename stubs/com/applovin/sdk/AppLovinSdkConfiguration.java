// Stand-in for AppLovin MAX (not served / not rebuilt): only lets the app's code run.
// The configuration handed to the init listener; the app reads nothing from it.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
