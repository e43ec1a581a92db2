/*
 * Renders a template banner by taking the ad's own view from nativeAd.createView and adding it to
 * the container. The view is sized to a fixed 320 by 50 dp and centered when the ad info title
 * reads "applovin" or "MAX"; otherwise it keeps its own layout params. Binding, skin themes and
 * clipping do nothing here.
 */
package com.evveza.sea.ad.topon.banner;

import android.content.Context;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.evveza.common.util.Util;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.ed.eg.template.TemplateAd;
import com.evveza.sea.ad.nativead.view2.NativeAdListener;
import com.evveza.sea.ad.core.render.template.BaseTemplateAdView;

public class BannerTemplateAd extends BaseTemplateAdView<TemplateAd> {

    public BannerTemplateAd(Context context, TemplateAd ad, NativeAdListener listener) {
        super(context, ad, listener);
    }

    @Override
    public void bindViews() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_banner_template;
    }

    @Override
    public void attachAdView() {
        View topView = nativeAd.createView(getContext());
        if (topView != null) {
            // A view that still has a parent is detached first, because ViewGroup.addView throws
            // IllegalStateException for a child that already has one.
            ViewParent parent = topView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(topView);
            }
            if ("applovin".equals(nativeAd.getAdInfo().getAdTitle()) || "MAX".equals(nativeAd.getAdInfo().getAdTitle())) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Util.Size.dp2px(320.0F), Util.Size.dp2px(50.0F));
                lp.gravity = Gravity.CENTER;
                ((ViewGroup) container).addView(topView, lp);
            } else {
                ((ViewGroup) container).addView(topView);
            }
        }
    }

    @Override
    public void setSkinTheme(int skinTheme) {

    }

    @Override
    public RectF getClipRect() {
        return null;
    }
}
