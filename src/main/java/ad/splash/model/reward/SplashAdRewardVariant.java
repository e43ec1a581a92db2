package ad.splash.model.reward;

import adsdk.client.ads.core.bridge.callback.AdRewardBase;

public class SplashAdRewardVariant extends AdRewardBase {
}
