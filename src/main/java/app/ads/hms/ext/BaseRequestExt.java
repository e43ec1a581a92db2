package app.ads.hms.ext;

import app.response.ad.AdVariantBase;

/**
 * Wrapper of an ad answered to a signed request.
 */
public class BaseRequestExt extends AdVariantBase {
}
