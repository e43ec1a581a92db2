// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// What a placement's full-screen ad (reward video, interstitial, splash) shares: it loads through the
// host (AdLoadManager) in its format with its local extra (the placement's config), tells its status
// and hands over the loaded ad for its show.
package com.anythink.core.common;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.common.base.AdLoadEventCallback;
import com.anythink.core.common.entity.AdCacheInfo;
import com.anythink.core.common.entity.AdLoadRequest;

import java.util.HashMap;
import java.util.Map;

public abstract class PlacementAd {
    private final Context context;
    private final String placementId;
    private final String format;
    private Map<String, Object> localExtra = new HashMap<>();

    protected PlacementAd(Context context, String placementId, String format) {
        this.context = context;
        this.placementId = placementId;
        this.format = format;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra == null ? new HashMap<>() : localExtra;
    }

    private AdLoadManager manager() {
        return AdLoadManager.getInstance(context, placementId, format);
    }

    /** Loads the placement's ad; the callback hears it loaded or failed. */
    protected void startLoad(AdLoadEventCallback callback) {
        AdLoadRequest request = new AdLoadRequest();
        request.setContext(context);
        request.localExtra = localExtra;
        request.callback = callback;
        manager().startLoadAd(context, format, placementId, request, null);
    }

    public ATAdStatusInfo checkAdStatus() {
        return manager().checkAdStatus(context, localExtra);
    }

    public boolean isAdReady() {
        return checkAdStatus().getATTopAdInfo() != null;
    }

    /** The loaded ad, taken for its show; null when none is loaded. */
    protected AdCacheInfo takeLoadedAd(Activity activity) {
        return manager().getCachedAd(activity, true, true, localExtra);
    }
}
