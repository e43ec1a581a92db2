package ad.price.loader;

import app.response.ad.AdRewardBase;

/**
 * Wrapper of an own-DSP ad from the timed load.
 */
public class BiddingAdapter extends AdRewardBase {
}
