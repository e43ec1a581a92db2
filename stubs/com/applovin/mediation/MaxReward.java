// Stand-in for AppLovin MAX (not served / not rebuilt): only lets the app's code run.
// The reward passed to onUserRewarded; the app reads nothing from it.
package com.applovin.mediation;

public class MaxReward {
}
