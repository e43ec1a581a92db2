package com.evveza.sea.ad.dispatch.pool;

import android.content.Context;

import com.evveza.sea.ad.ed.callback.AdController;

import java.util.List;

/**
 * Result of a pool request: the ads picked for the caller, or an error. onAdsReady and
 * onLoadFailed are the same results under the names the reward pool uses.
 */
public interface AdManagerListener<T extends AdController> {

    void onSuccess(List<T> ads);

    void onError(int code, String msg);

    default void onAdsReady(List<T> ads) {
        onSuccess(ads);
    }

    default void onLoadFailed(int code, String msg) {
        onError(code, msg);
    }

    /**
     * Asked to load by itself once the config arrives, when the config wants the head site's
     * loader to redirect.
     */
    default void load(Context context, boolean preLoadConfig, boolean onlyRedirect) {
    }
}
