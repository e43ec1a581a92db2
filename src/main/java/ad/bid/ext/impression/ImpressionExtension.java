package ad.bid.ext.impression;

import ad.mediation.api.core.bridge.reward.AdRewardBase;

/**
 * 曝光扩展
 */
public class ImpressionExtension extends AdRewardBase {

}
