/*
 * Subclass of DelegatingAdLoader overriding just loadCouponAd, which passes the context, request
 * and RewardAdInterface callback unchanged to the parent implementation.
 */
package com.evveza.sea.ad.ed.request.loader;

import android.content.Context;

import com.evveza.sea.ad.nativead.reward.RewardAdInterface;
import com.evveza.sea.ad.ed.ef.proxy.DelegatingAdLoader;
import com.evveza.sea.ad.ed.request.AdRequest2;

public class CouponLoader extends  DelegatingAdLoader {
    @Override
    public void loadCouponAd(Context activity, AdRequest2 request, RewardAdInterface adCallback) {
        super.loadCouponAd(activity, request, adCallback);
    }
}
