package app.response.ad;

/**
 * Wrapper of an ad from the feed, native and bidding loads.
 */
public class AdVariantBase extends BaseAdResponse {
}
