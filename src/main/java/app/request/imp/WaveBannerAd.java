package app.request.imp;

import app.ads.api.dsp.model.reward.AdRewardBase;

/**
 * Adds no members; all behavior comes from AdRewardBase.
 */
public class WaveBannerAd extends AdRewardBase {
}
