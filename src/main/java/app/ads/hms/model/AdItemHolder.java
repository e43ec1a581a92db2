package app.ads.hms.model;

import app.response.ad.AdRewardBase;

/**
 * Wrapper of a Huawei ad from the timed load.
 */
public class AdItemHolder extends AdRewardBase {
}
