/*
 * Declares no members, so it behaves exactly like BaseRequestExt.
 */
package app.ads.hms.ext;

import app.ads.hms.ext.BaseRequestExt;

public class SignedRequestExt extends BaseRequestExt {
}
