package com.evveza.sea.ad.biz.loader.impl;

import android.content.Context;
import android.util.Log;

import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.core.bean.AdContent;
import com.evveza.sea.ad.core.dispatch.layer.BaseAdLayer;
import com.evveza.sea.ad.core.error.AdErrorType;
import com.evveza.sea.ad.core.slot.AdSlot;
import com.evveza.sea.ad.dispatch.pool.AdManagerListener;
import com.evveza.sea.ad.dispatch.pool.AdRequestWrapper;
import com.evveza.sea.ad.ed.callback.AdController;
import com.evveza.sea.ad.ed.request.AdRequest2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The plain pool of one site (reward video, popup interstitial): a waiting caller gets the
 * best ready ad as soon as a layer brought one; otherwise the next layer is requested, and
 * when none is left the caller is told there is no ad. A preload fills until the pool holds
 * its lower limit.
 */
public class DefaultAdLoader extends BaseAdLayer<AdController> {
    static final String TAG_LOG = "YYDefaultLoader";

    /**
     * Requests the next layer's sources of the site, each with its own ad type (0: the site's
     * default type).
     */
    @Override
    public void requestAds(AdSlot slot) {
        List<AdContent> contents = getAdContents(slot == null ? siteId : slot.siteId);
        if (contents.isEmpty() || slot == null) {
            return;
        }
        super.requestAds(slot);
        List<AdRequest2> requests = new ArrayList<>();
        for (AdContent content : contents) {
            int type = content.info.adType != 0 ? content.info.adType : getDefaultAdType();
            AdRequest2 request = buildRequest(content, slot, type, 690, 338)
                    .setScene(0)
                    .setFromPool(1)
                    .build();
            registerRequestKey(request.requestKey);
            requests.add(request);
        }
        for (AdRequest2 request : requests) {
            loadSlot(request);
        }
    }

    /**
     * Ad type of sources that name none: a reward video.
     */
    protected int getDefaultAdType() {
        return 11;
    }

    @Override
    public void onAdsLoaded(List<AdController> ads) {
        for (AdController ad : ads) {
            if (ad.getAdInfo().isBidding()) {
                addBiddingAd(ad);
            } else {
                addToPool(ad);
            }
            if (adapter != null) {
                adapter.onAdReceived(ad);
            }
        }
    }

    @Override
    public void onLayerFinished() {
        super.onLayerFinished();
        if (serveWaiting()) {
            return;
        }
        boolean waiting = pickRequest(false) != null;
        boolean moreLayers = adapter != null && !adapter.isReady();
        if (moreLayers && (waiting || totalCount() < minSize)) {
            requestNextLayer();
        }
    }

    /**
     * Hands the best ready ad to the waiting caller; false when nobody waits or no ad is ready.
     */
    protected boolean serveWaiting() {
        if (pickRequest(false) == null) {
            return false;
        }
        AdController ad = findOptimalAd(allAds());
        if (ad == null) {
            return false;
        }
        Map.Entry<Integer, AdRequestWrapper<AdController>> entry = pickRequest(true);
        if (entry == null) {
            return false;
        }
        serve(entry.getValue().listener, ad);
        return true;
    }

    protected void serve(AdManagerListener<AdController> listener, AdController ad) {
        recordPrepared(ad);
        notifyPrepared(ad);
        if (AdManager.config.debug) {
            Log.d(TAG_LOG, "serve site: " + siteId + " cp: " + ad.getAdInfo().getCp() + " price: " + ad.getAdInfo().getSortEcpm());
        }
        List<AdController> ads = new ArrayList<>();
        ads.add(ad);
        listener.onSuccess(ads);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean serveFromCache(Context context, AdSlot slot, AdManagerListener listener) {
        if (listener == null) {
            return false;
        }
        AdController ad = findOptimalAd(allAds());
        if (ad == null) {
            return false;
        }
        handler.post(() -> serve((AdManagerListener<AdController>) listener, ad));
        return true;
    }

    /**
     * The config could not be loaded: every waiting caller is told, the preloads are dropped.
     */
    @Override
    public void onLoadFailed(int code, String msg) {
        super.onLoadFailed(code, msg);
        Map.Entry<Integer, AdRequestWrapper<AdController>> entry;
        while ((entry = pickRequest(true)) != null) {
            entry.getValue().finished = true;
            entry.getValue().listener.onError(code, msg);
        }
        synchronized (preloadSites) {
            preloadSites.clear();
        }
    }

    @Override
    public void onAdExpired(AdController removed, AdController replacement) {
        super.onAdExpired(removed, replacement);
        removed.destroy();
    }

    /**
     * Ads held for a later show.
     */
    public int getCachedCount() {
        return totalCount();
    }

    /**
     * No ad for the caller.
     */
    public static String noAdMessage() {
        return AdErrorType.NO_AD;
    }
}
