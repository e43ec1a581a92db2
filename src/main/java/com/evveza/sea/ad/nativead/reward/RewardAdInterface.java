/*
 * Load listener that is also handed a reward ad controller to bind.
 */
package com.evveza.sea.ad.nativead.reward;

import com.evveza.sea.ad.ed.callback.AdLoadListener;

public interface RewardAdInterface extends AdLoadListener {

    void bindRewardAd(final RewardAdContract rewardAdContract);

}
