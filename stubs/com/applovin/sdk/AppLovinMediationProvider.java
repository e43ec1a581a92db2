// Stand-in for AppLovin MAX (not served / not rebuilt): only lets the app's code run.
package com.applovin.sdk;

public class AppLovinMediationProvider {
    public static final String MAX = "max";
}
