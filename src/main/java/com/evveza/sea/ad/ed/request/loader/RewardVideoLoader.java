/*
 * Subclass of DelegatingAdLoader overriding just loadRewardVideoAd, which passes the context,
 * request and ActivityAd callback unchanged to the parent implementation.
 */
package com.evveza.sea.ad.ed.request.loader;

import android.content.Context;

import com.evveza.sea.ad.ed.eg.activity.ActivityAd;
import com.evveza.sea.ad.ed.ef.proxy.DelegatingAdLoader;
import com.evveza.sea.ad.ed.request.AdRequest2;

public class RewardVideoLoader extends  DelegatingAdLoader {
    @Override
    public void loadRewardVideoAd(Context activity, AdRequest2 request, ActivityAd adCallback) {
        super.loadRewardVideoAd(activity, request, adCallback);
    }
}
