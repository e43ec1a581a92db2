/*
 * Banner view for a TemplateAd: it inflates the ad_banner_template layout and places the view the
 * ad creates inside the container. attachView first detaches that view from any earlier parent,
 * because Android rejects adding a view that already has one.
 */
package com.evveza.sea.ad.mix.banner;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.ed.eg.template.TemplateAd;
import com.evveza.sea.ad.nativead.view2.NativeAdListener;
import com.evveza.sea.ad.core.render.template.BaseTemplateAdView;

public class BannerTemplateAd extends BaseTemplateAdView<TemplateAd> {

    public BannerTemplateAd(Context context, TemplateAd nativeAd, NativeAdListener listener) {
        super(context, nativeAd, listener);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ad_banner_template;
    }

    @Override
    public void attachView() {
        View view = nativeAd.createView(getContext());
        // A null view from createView leaves the container empty.
        if (view != null) {
            ViewParent parent = view.getParent();
            // Without this removal, addView would throw IllegalStateException for a view that
            // already has a parent.
            if (parent instanceof ViewGroup) {
                ((ViewGroup)parent).removeView(view);
            }
            ((ViewGroup) container).addView(view);
        }
    }

    @Override
    public void onRecycle() {

    }

    @Override
    public void setSkinTheme(int skinTheme) {

    }

    @Override
    public RectF getCornerRadius() {
        return null;
    }
}
