package app.response.ad;

/**
 * Wrapper of an ad from the timed (reward and banner) loads.
 */
public class AdRewardBase extends BaseAdResponse {
}
