/*
 * Banner ad model with no fields of its own; all state comes from AdRewardBase.
 */
package ad.model.banner;

import app.response.ad.AdRewardBase;

public class BannerAd extends AdRewardBase {

}
