/*
 * Native ad type that adds nothing to AdVariantBase.
 */
package app.request.device;

import app.response.ad.AdVariantBase;

public class WaveNativeAd extends AdVariantBase {
}
