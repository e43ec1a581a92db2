/*
 * Adds no members to AdVariantBase; it serves only as a separate type.
 */
package adsdk.client.ads.core.provider.splash.model.variant;

import app.response.ad.AdVariantBase;

public class SplashAdVariant extends AdVariantBase {
}
