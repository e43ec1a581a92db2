/*
 * Feed ad model that adds nothing to AdVariantBase and only gives it a distinct type.
 */
package ad.model.feed;

import app.response.ad.AdVariantBase;

public class FeedAd extends AdVariantBase {
}
