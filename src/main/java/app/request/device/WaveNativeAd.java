package app.request.device;

import app.ads.api.dsp.model.variant.AdVariantBase;

/**
 * Adds no members; all behavior comes from AdVariantBase.
 */
public class WaveNativeAd extends AdVariantBase {
}
