/*
 * Ad event listener extended with callbacks for a granted reward and a reward failure.
 */
package com.evveza.sea.ad.nativead.reward;

import com.evveza.sea.ad.ed.callback.data.AdEventListener;

public interface RewardAdListener extends AdEventListener {

    void onReward();

    void onRewardError(final int errorCode, final String errorMsg);

}
