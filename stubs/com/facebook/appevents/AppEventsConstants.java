// Stand-in for Facebook SDK app events (not served / not rebuilt): the event parameter names
// the callers put into their Bundles.
package com.facebook.appevents;

public final class AppEventsConstants {
    public static final String EVENT_PARAM_CURRENCY = "fb_currency";
    public static final String EVENT_PARAM_CONTENT_TYPE = "fb_content_type";
    public static final String EVENT_PARAM_CONTENT = "fb_content";

    private AppEventsConstants() {
    }
}
