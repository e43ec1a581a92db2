package ad.price.loader;

import app.response.ad.AdVariantBase;

/**
 * Wrapper of an own-DSP ad from the feed and bidding loads.
 */
public class StandardAdapter extends AdVariantBase {
}
