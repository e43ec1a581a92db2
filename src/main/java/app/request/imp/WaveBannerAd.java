/*
 * Banner ad type that adds nothing to AdRewardBase.
 */
package app.request.imp;

import app.response.ad.AdRewardBase;

public class WaveBannerAd extends AdRewardBase {
}
