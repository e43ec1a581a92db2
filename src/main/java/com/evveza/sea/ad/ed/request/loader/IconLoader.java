/*
 * Subclass of DelegatingAdLoader overriding just loadIconAd, which passes the context, request and
 * RewardAdInterface callback unchanged to the parent.
 */
package com.evveza.sea.ad.ed.request.loader;

import android.content.Context;

import com.evveza.sea.ad.nativead.reward.RewardAdInterface;
import com.evveza.sea.ad.ed.ef.proxy.DelegatingAdLoader;
import com.evveza.sea.ad.ed.request.AdRequest2;

public class IconLoader extends  DelegatingAdLoader {
    @Override
    public void loadIconAd(Context activity, AdRequest2 request, RewardAdInterface adCallback) {
        super.loadIconAd(activity, request, adCallback);
    }
}
