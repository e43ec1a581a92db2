// Stand-in for AppLovin MAX (not served / not rebuilt): only lets the app's code run.
package com.applovin.mediation;

public enum MaxAdFormat {
    BANNER
}
