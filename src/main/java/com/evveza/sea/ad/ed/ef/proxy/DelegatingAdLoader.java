/*
 * Forwards each load and readiness call to the AdLoader given through setDelegate, with the same
 * context, request and listener. While no delegate is set, each load method reports code 20008
 * with no access this cp to its listener, first as no-fill and then as failure, and returns; the
 * two readiness checks return false and call nothing. Outcome callbacks after forwarding come from
 * the delegate, not from this class.
 */
package com.evveza.sea.ad.ed.ef.proxy;

import android.content.Context;

import com.evveza.sea.ad.core.AdLoader;
import com.evveza.sea.ad.ed.callback.AdLoadListener;
import com.evveza.sea.ad.ed.eg.activity.ActivityAd;
import com.evveza.sea.ad.ed.eg.fullscreen.FullScreenAdCallback;
import com.evveza.sea.ad.ed.eg.insert.InsertAdCallback;
import com.evveza.sea.ad.nativead.view.NativeClickViewBinder;
import com.evveza.sea.ad.nativead.reward.RewardAdInterface;
import com.evveza.sea.ad.ed.eg.splash.SplashAdRegistry;
import com.evveza.sea.ad.ed.eg.template.TemplateAdRegistry;
import com.evveza.sea.ad.ed.request.AdRequest2;

public class DelegatingAdLoader implements ChainedAdLoader {

    /**
     * Null means no access; each method reads it at call time, so a later setDelegate takes effect
     * on the next call.
     */
    protected AdLoader delegate;

    /**
     * 没有权限的统一透传返回
     */
    private void reportNoAccess(AdRequest2 slot, AdLoadListener adLoadListener) {
        // No-fill is sent before failure. With AdLoadListener's defaults onAdNoFill does nothing
        // and onAdFailed ends in onFailure, so a listener overriding only onFailure sees one
        // failure, while one overriding both the no-fill and failure hooks sees two.
        adLoadListener.onAdNoFill(20008, "no access this cp", slot);
        adLoadListener.onAdFailed(20008, "no access this cp", slot);
    }

    @Override
    public void loadNativeAd(Context context, AdRequest2 adSlot, NativeClickViewBinder adLoadListener) {
        // Returning after the report keeps the forward below from running against a null delegate.
        if (delegate == null) {
            reportNoAccess(adSlot, adLoadListener);
            return;
        }
        // The listener is passed through unchanged, so load results reach it directly from the
        // delegate.
        delegate.loadNativeAd(context, adSlot, adLoadListener);
    }

    @Override
    public void setDelegate(AdLoader loader) {
        // Passing null puts the loader back into the no-access state.
        delegate = loader;
    }


    @Override
    public void loadFeedAd(Context context, AdRequest2 adSlot, NativeClickViewBinder adLoadListener) {
        if (delegate == null) {
            reportNoAccess(adSlot, adLoadListener);
            return;
        }
        delegate.loadFeedAd(context, adSlot, adLoadListener);
    }

    @Override
    public void loadRewardAd(Context context, AdRequest2 adSlot, RewardAdInterface adLoadListener) {
        if (delegate == null) {
            reportNoAccess(adSlot, adLoadListener);
            return;
        }
        delegate.loadRewardAd(context, adSlot, adLoadListener);
    }

    @Override
    public boolean hasTemplateAd(AdRequest2 adSlot, TemplateAdRegistry adLoadListener) {
        if (delegate == null) {
            // Readiness checks answer false without a delegate and send no callback to the
            // listener.
            return false;
        }
        return delegate.hasTemplateAd(adSlot, adLoadListener);
    }

    @Override
    public void loadDrawAd(Context context, AdRequest2 adSlot, NativeClickViewBinder adLoadListener) {
        if (delegate == null) {
            reportNoAccess(adSlot, adLoadListener);
            return;
        }
        delegate.loadDrawAd(context, adSlot, adLoadListener);
    }

    @Override
    public void loadTemplateAd(Context context, AdRequest2 adSlot, TemplateAdRegistry adLoadListener) {
        if (delegate == null) {
            reportNoAccess(adSlot, adLoadListener);
            return;
        }
        delegate.loadTemplateAd(context, adSlot, adLoadListener);
    }

    @Override
    public void loadExpressAd(Context context, AdRequest2 adSlot, NativeClickViewBinder adLoadListener) {
        if (delegate == null) {
            reportNoAccess(adSlot, adLoadListener);
            return;
        }
        delegate.loadExpressAd(context, adSlot, adLoadListener);
    }

    @Override
    public boolean isTemplateAdReady(AdRequest2 adSlot, TemplateAdRegistry adLoadListener) {
        // Same as hasTemplateAd: false and no callback while no delegate is set.
        if (delegate == null) {
            return false;
        }
        return delegate.isTemplateAdReady(adSlot, adLoadListener);
    }

    @Override
    public void loadInsertAd(Context context, AdRequest2 adSlot, InsertAdCallback adLoadListener) {
        if (delegate == null) {
            // Insert ads likewise; the insert callback receives onAdNoFill and then onAdFailed.
            reportNoAccess(adSlot, adLoadListener);
            return;
        }
        delegate.loadInsertAd(context, adSlot, adLoadListener);
    }

    @Override
    public void loadSplashAd(Context context, AdRequest2 adSlot, SplashAdRegistry adLoadListener) {
        if (delegate == null) {
            // A splash listener gets the same no-access pair as the other load types.
            reportNoAccess(adSlot, adLoadListener);
            return;
        }
        delegate.loadSplashAd(context, adSlot, adLoadListener);
    }

    @Override
    public void loadBannerAd(Context context, AdRequest2 adSlot, NativeClickViewBinder adLoadListener) {
        if (delegate == null) {
            reportNoAccess(adSlot, adLoadListener);
            return;
        }
        delegate.loadBannerAd(context, adSlot, adLoadListener);
    }

    @Override
    public void loadTemplateFeedAd(Context context, AdRequest2 adSlot, TemplateAdRegistry adLoadListener) {
        if (delegate == null) {
            reportNoAccess(adSlot, adLoadListener);
            return;
        }
        delegate.loadTemplateFeedAd(context, adSlot, adLoadListener);
    }

    @Override
    public void loadNativeExpressAd(Context context, AdRequest2 adSlot, NativeClickViewBinder adLoadListener) {
        if (delegate == null) {
            reportNoAccess(adSlot, adLoadListener);
            return;
        }
        delegate.loadNativeExpressAd(context, adSlot, adLoadListener);
    }

    @Override
    public void loadCustomAd(Context context, AdRequest2 adSlot, NativeClickViewBinder adLoadListener) {
        if (delegate == null) {
            reportNoAccess(adSlot, adLoadListener);
            return;
        }
        delegate.loadCustomAd(context, adSlot, adLoadListener);
    }

    @Override
    public void loadRewardVideoAd(Context context, AdRequest2 adSlot, RewardAdInterface adLoadListener) {
        if (delegate == null) {
            reportNoAccess(adSlot, adLoadListener);
            return;
        }
        delegate.loadRewardVideoAd(context, adSlot, adLoadListener);
    }

    @Override
    public void loadTemplateInterstitialAd(Context context, AdRequest2 adSlot, TemplateAdRegistry adLoadListener) {
        if (delegate == null) {
            reportNoAccess(adSlot, adLoadListener);
            return;
        }
        delegate.loadTemplateInterstitialAd(context, adSlot, adLoadListener);
    }

    @Override
    public void loadBidAd(Context context, AdRequest2 adSlot, NativeClickViewBinder adLoadListener) {
        if (delegate == null) {
            reportNoAccess(adSlot, adLoadListener);
            return;
        }
        // Bid loads get no special handling here; the request goes through as given.
        delegate.loadBidAd(context, adSlot, adLoadListener);
    }

    @Override
    public void loadFullScreenAd(Context context, AdRequest2 adSlot, FullScreenAdCallback adLoadListener) {
        // Full-screen requests reach the no-access report through the same path, since
        // FullScreenAdCallback is accepted where an AdLoadListener is expected.
        if (delegate == null) {
            reportNoAccess(adSlot, adLoadListener);
            return;
        }
        delegate.loadFullScreenAd(context, adSlot, adLoadListener);
    }

    @Override
    public void loadActivityAd(Context context, AdRequest2 adSlot, ActivityAd adLoadListener) {
        if (delegate == null) {
            // Activity ads follow the same no-access rule as every other load method above.
            reportNoAccess(adSlot, adLoadListener);
            return;
        }
        delegate.loadActivityAd(context, adSlot, adLoadListener);
    }

}
