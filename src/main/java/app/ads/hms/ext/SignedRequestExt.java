package app.ads.hms.ext;

import app.ads.api.core.bridge.ext.BaseRequestExt;

/**
 * This class adds nothing to BaseRequestExt; it only gives signed requests their own type.
 */
public class SignedRequestExt extends BaseRequestExt {
}
