/*
 * Holds one static helper taking an event listener and an ad controller.
 */
package com.evveza.sea.ad.ed.callback.data;

import com.evveza.sea.ad.ed.callback.AdController;

public final class AdUtils {

    public static void bindResponse(AdEventListener response, AdController ad) {
    }
}
