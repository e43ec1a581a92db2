/*
 * Hosts a template ad whose view the ad object builds itself. attachToContainer moves that view
 * into retryPending, and the other overrides are empty or return null.
 */
package com.evveza.sea.ad.ek.ec.ed.applovinbanner;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.ed.eg.template.TemplateAd;
import com.evveza.sea.ad.nativead.view2.NativeAdListener;
import com.evveza.sea.ad.core.render.template.BaseTemplateAdView;

/**
 * description: 广告相关
 */
public class TemplateBannerAd extends BaseTemplateAdView<TemplateAd> {

    public TemplateBannerAd(Context context, TemplateAd allianceAd, NativeAdListener adListener) {
        super(context, allianceAd, adListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_banner_template;
    }

    @Override
    public void attachToContainer() {
        // A null view leaves the container untouched; retryPending must be a ViewGroup, or the
        // cast below throws ClassCastException.
        View view = nativeAd.createView(getContext());
        if (view != null) {
            // detach from any previous parent before re-adding
            ViewParent parent = view.getParent();
            // ViewGroup.addView throws IllegalStateException for a child that still has a parent,
            // so this step is what lets a previously attached view be re-added.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            ((ViewGroup) retryPending).addView(view);
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void applySkinTheme(int theme) {

    }

    @Override
    public RectF getClipBounds() {
        return null;
    }

}
