package com.evveza.sea.ad.sdk.newapi;

import android.app.Application;
import android.content.Context;

import com.evveza.common.YYLog;
import com.evveza.sea.ad.base.AdSdkAdapter;

/**
 * The adapter shared by the new-API platforms (ads fetched from the ad server). Their ads come
 * through the API ad clients, not through this SDK path, so the SDK loads report the kind as not
 * served (20007).
 */
public class AdSdkAdapterBase extends AdSdkAdapter {

    @Override
    public void initSdk(Application app, Context context, String platformId, boolean canMotion) {
        YYLog.logD("NewApi", "new api platforms ready, app id = " + platformId);
    }
}
