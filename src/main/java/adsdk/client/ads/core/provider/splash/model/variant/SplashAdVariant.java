package adsdk.client.ads.core.provider.splash.model.variant;

import adsdk.client.ads.core.bridge.variant.AdVariantBase;

public class SplashAdVariant extends AdVariantBase {
}
