package com.evveza.sea.ad.nativead.reward;

/**
 * Holds the static bind entry point that BaseRewardAd.reload calls with itself.
 */
public final class RewardAdUtils {

    public static void bindAd(RewardAdContract rewardAdContract) {
    }
}
