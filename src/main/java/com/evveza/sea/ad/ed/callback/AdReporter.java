/*
 * Forwards load failures and results to AdTracker, skipping any request whose forbidEventAnalysis
 * flag is set.
 */
package com.evveza.sea.ad.ed.callback;

import com.evveza.sea.ad.track.AdTracker;
import com.evveza.sea.ad.ed.request.AdRequest2;

public final class AdReporter {

    public static void reportFailure(AdLoadListener adLoadListener, int code, String msg, AdRequest2 slot) {
        if (slot.forbidEventAnalysis) {
            return;
        }
        // Code and message are joined with an underscore, e.g. 20008 and no access this cp give
        // 20008_no access this cp.
        AdTracker.trackFailure(slot, code + "_" + msg);
    }

    public static void reportResult(AdLoadListener analysisProxy, AdController data) {
        if (data.getAdInfo().getSlot().forbidEventAnalysis) {
            return;
        }
        AdTracker.trackResult(data);
    }

}
