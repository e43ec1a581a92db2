package com.evveza.sea.ad.network.base.views.bookshelf;

import android.content.Context;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.core.view.banner.BaseBannerView;
import com.evveza.sea.ad.core.view.banner.TemplateBinder;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.nativead.view.NativeAdView2;

/**
 * A native ad shown as a row of the shelf list.
 */
public abstract class BaseBookShelfListAd<T extends NativeAdView2> extends BaseBannerView<T> {

    public BaseBookShelfListAd(Context context, T nativeAd, AdListener listener) {
        super(context, nativeAd, listener);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ad_mix_book_shelf_list_style;
    }

    @Override
    public int getVideoLayoutRes() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }

    @Override
    public void initViews() {
        TemplateBinder.findViews(this);
    }

    @Override
    public void bindData() {
        TemplateBinder.bind(this, nativeAd, getLogoResId(), getIconResId());
    }
}
