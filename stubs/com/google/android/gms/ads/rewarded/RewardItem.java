// Stand-in for Google Mobile Ads (not served / not rebuilt): only lets the app's code run.
// The reward passed to OnUserEarnedRewardListener; the app reads nothing from it.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
