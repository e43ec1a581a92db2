package app.ads.hms.model;

import app.response.ad.AdVariantBase;

/**
 * Wrapper of a Huawei ad from the native and video loads.
 */
public class NativeAdHolder extends AdVariantBase {
}
