package ad.model.feed;

import ad.sdk.core.api.bridge.feed.AdVariantBase;

/**
 * Marker subtype of AdVariantBase; it adds no fields or behaviour of its own.
 */
public class FeedAd extends AdVariantBase {
}
