package com.evveza.sea.ad.core.loader;

import android.app.Activity;
import android.content.Context;

import com.evveza.sea.ad.core.loader.callback.AdCallback;
import com.evveza.sea.ad.core.slot.AdSlot;
import com.evveza.sea.ad.dispatch.pool.AdManagerListener;
import com.evveza.sea.ad.dispatch.pool.AdPoolManager;
import com.evveza.sea.ad.ed.callback.AdController;

import java.util.List;

/**
 * Base of a caller-side ad request for one site (reward video, app-enter popup): it keeps the
 * caller's listener and Activity, asks its pool for ads and gets the pool's answer as an
 * {@link AdManagerListener}.
 * <p>
 * Show entry points: show, showAd and loadAndShow start onStart(Activity), which by default
 * runs loadAd(Activity); requestAd preloads. The pool's answer goes to onResponse (default
 * onAdsLoaded) or onFailed (default onNoAdLoad).
 *
 * @param <T> the ads the pool hands out
 * @param <P> the caller's listener
 */
public abstract class AdLoaderBase<T extends AdController, P> implements AdManagerListener<T> {

    /** The site this request is for. */
    public final int TAG;
    public final int bookId;
    public final int chapterId;
    public Activity activity;
    public P listener;
    /** The pool that serves this request; loader is the same pool. */
    public AdPoolManager<? extends AdController> poolManager;
    public AdPoolManager<? extends AdController> loader;
    public AdSlot.AdRequestConfigBuilder slotBuilder;
    public boolean configLoaded;
    public int level;
    protected int loadType;

    public AdLoaderBase(int siteId, int bookId, int chapterId) {
        this.TAG = siteId;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.slotBuilder = new AdSlot.AdRequestConfigBuilder()
                .setSiteId(siteId)
                .setBookId(bookId)
                .setChapterId(chapterId);
    }

    // region caller API

    public void setListener(P listener) {
        this.listener = listener;
    }

    public void setAdListener(P listener) {
        setListener(listener);
    }

    public void setRewardListener(P listener) {
        setListener(listener);
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
        if (slotBuilder != null) {
            slotBuilder.setLoadPolicy(loadType);
        }
    }

    /**
     * Loads an ad for the Activity and shows it when it arrives.
     */
    public void showAd(Activity activity) {
        prepareActivity(activity);
        if (listener instanceof AdCallback) {
            ((AdCallback) listener).onAdStart();
        }
        onStart(activity);
    }

    public void show(Activity activity) {
        showAd(activity);
    }

    public void loadAndShow(Activity activity) {
        showAd(activity);
    }

    /**
     * Fills the pool ahead of a later show.
     */
    public void requestAd(Activity activity) {
        prepareActivity(activity);
        preInit(activity);
        preload(activity);
    }

    // endregion

    // region pool

    public void setPoolManager(AdPoolManager<? extends AdController> poolManager) {
        this.poolManager = poolManager;
        this.loader = poolManager;
    }

    public void setLoader(AdPoolManager<? extends AdController> loader) {
        setPoolManager(loader);
    }

    public void prepareActivity(Activity activity) {
        if (activity != null) {
            this.activity = activity;
        }
    }

    // endregion

    // region hooks

    public void preInit(Context context) {
    }

    public void onStart(Activity activity) {
        prepareActivity(activity);
        loadAd(activity);
    }

    public void onResume(Activity activity) {
        prepareActivity(activity);
    }

    public void onStop(Activity activity) {
    }

    public void loadAd(Activity activity) {
    }

    public void preload(Context context) {
        load(context, true, false);
    }

    /**
     * Asked by the pool after its config arrived: preLoadConfig loads for a later show,
     * onlyRedirect only switches the pool.
     */
    @Override
    public void load(Context context, boolean preLoadConfig, boolean onlyRedirect) {
        preloadWithConfig(context, preLoadConfig, onlyRedirect);
    }

    public void preloadWithConfig(Context context, boolean preLoadConfig, boolean onlyRedirect) {
    }

    public void onResponse(List<T> response) {
        onAdsLoaded(response);
    }

    public void onAdsLoaded(List<T> response) {
    }

    public void onFailed(int code, String message) {
        onNoAdLoad(code, message);
    }

    public void onNoAdLoad(int code, String message) {
    }

    public void onDestroy() {
    }

    /**
     * Forgets the Activity after a show.
     */
    public void reset() {
        activity = null;
    }

    public void release() {
        onDestroy();
        listener = null;
        activity = null;
    }

    // endregion

    // region pool answers

    @Override
    public void onSuccess(List<T> ads) {
        if (listener instanceof AdCallback && ads != null && !ads.isEmpty()) {
            ((AdCallback) listener).onAdLoaded(ads.get(0));
        }
        onResponse(ads);
    }

    @Override
    public void onError(int code, String msg) {
        onFailed(code, msg);
    }

    // endregion
}
