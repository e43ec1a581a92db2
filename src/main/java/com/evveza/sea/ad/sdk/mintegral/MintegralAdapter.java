package com.evveza.sea.ad.sdk.mintegral;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.evveza.common.YYLog;
import com.evveza.sea.ad.base.AdSdkAdapter;
import com.evveza.sea.ad.ed.eg.splash.SplashAdRegistry;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.mintegral.MintegralFeedLoader;
import com.evveza.sea.ad.mintegral.splash.MintegralSplashLoader;
import com.evveza.sea.ad.nativead.view.NativeClickViewBinder;

/**
 * Mintegral: native feed ads and splash ads (the splash needs an Activity).
 */
public class MintegralAdapter extends AdSdkAdapter {

    @Override
    public void initSdk(Application app, Context context, String platformId, boolean canMotion) {
        YYLog.logD("Mintegral", "Mintegral init, app id = " + platformId);
    }

    @Override
    public void loadFeedAd(Context context, AdRequest2 req, NativeClickViewBinder listener) {
        if (validateContext(context, req, listener)) {
            return;
        }
        new MintegralFeedLoader().load(context, req, getProvider(), listener);
    }

    @Override
    public void loadSplashAd(Context context, AdRequest2 req, SplashAdRegistry listener) {
        if (!(context instanceof Activity)) {
            reportLoadError(req, listener);
            return;
        }
        new MintegralSplashLoader().load((Activity) context, req, getProvider(), listener);
    }
}
