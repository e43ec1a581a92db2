package ad.bid.ext.impression;

import app.response.ad.AdRewardBase;

/**
 * 曝光扩展
 */
public class ImpressionExtension extends AdRewardBase {

}
