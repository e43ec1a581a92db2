package com.evveza.sea.ad.core.render.template;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

import com.evveza.sea.ad.ed.eg.template.TemplateAd;
import com.evveza.sea.ad.nativead.view2.NativeAdListener;
import com.evveza.sea.ad.nativead.view2.TemplateAdView;

/**
 * A template ad (a network's ready-made view) placed into a banner layout. The templates were
 * written in several vocabularies: the layout is getLayoutRes or getLayoutId, the view goes in
 * with attachView, attachAdView or attachToContainer, the skin with setSkinTheme or
 * applySkinTheme; each hook does nothing by default.
 */
public abstract class BaseTemplateAdView<T extends TemplateAd> extends TemplateAdView<T> {

    protected Context context;
    /** The layout root the template's view goes into. */
    public View container;

    public BaseTemplateAdView(Context context, T nativeAd, NativeAdListener listener) {
        super(context, nativeAd, listener);
        this.context = context;
    }

    public Context getContext() {
        return context != null ? context : (retryPending != null ? retryPending.getContext() : null);
    }

    @Override
    public void initViews() {
        container = retryPending;
        bindViews();
    }

    public void bindViews() {
    }

    @Override
    public void initData() {
        attachView();
        applyTheme(0);
    }

    public void attachView() {
        attachAdView();
    }

    public void attachAdView() {
        attachToContainer();
    }

    public void attachToContainer() {
    }

    @Override
    public void setOrientation(int skinTheme) {
        applyTheme(skinTheme);
    }

    private void applyTheme(int theme) {
        setSkinTheme(theme);
        applySkinTheme(theme);
        if (nativeAd != null) {
            nativeAd.setTheme(theme);
        }
    }

    public void setSkinTheme(int skinTheme) {
    }

    public void applySkinTheme(int theme) {
    }

    public RectF getCornerRadius() {
        return getClipRect();
    }

    @Override
    public RectF getClipRect() {
        return getClipBounds();
    }

    public RectF getClipBounds() {
        return null;
    }

    public void onRecycle() {
    }

    @Override
    public void destroy() {
        onRecycle();
        super.destroy();
    }
}
