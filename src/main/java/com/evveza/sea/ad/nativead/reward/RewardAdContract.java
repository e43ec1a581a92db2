/*
 * Reward-ad controller that takes a listener plus an Activity, and can reload.
 */
package com.evveza.sea.ad.nativead.reward;

import android.app.Activity;

import com.evveza.sea.ad.ed.callback.AdController;

public interface RewardAdContract extends AdController {

    void setRewardListener(final Activity activity, final RewardAdListener rewardListener);

    @Override
    void reload();
}
