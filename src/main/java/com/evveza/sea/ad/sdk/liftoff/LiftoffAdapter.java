package com.evveza.sea.ad.sdk.liftoff;

import android.app.Application;
import android.content.Context;

import com.evveza.common.YYLog;
import com.evveza.sea.ad.base.AdSdkAdapter;

/**
 * Liftoff (Vungle): its SDK is not part of the app, so every load reports the kind as not served
 * (20007).
 */
public class LiftoffAdapter extends AdSdkAdapter {

    @Override
    public void initSdk(Application app, Context context, String platformId, boolean canMotion) {
        YYLog.logD("liftoff", "Liftoff SDK not bundled, app id = " + platformId);
    }
}
