package ad.model.banner;

import ad.sdk.core.api.bridge.reward.AdRewardBase;

/**
 * Marker subtype of AdRewardBase; it adds no fields or behaviour of its own.
 */
public class BannerAd extends AdRewardBase {

}
