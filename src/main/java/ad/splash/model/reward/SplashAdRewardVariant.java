/*
 * Adds nothing to AdRewardBase; it exists only as a distinct type.
 */
package ad.splash.model.reward;

import app.response.ad.AdRewardBase;

public class SplashAdRewardVariant extends AdRewardBase {
}
