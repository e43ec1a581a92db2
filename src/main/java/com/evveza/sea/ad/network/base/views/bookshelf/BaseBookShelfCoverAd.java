package com.evveza.sea.ad.network.base.views.bookshelf;

import android.content.Context;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.core.view.banner.TemplateBannerView;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.nativead.view.NativeAdView2;

/**
 * A native ad shown as a book cover on the shelf.
 */
public abstract class BaseBookShelfCoverAd<T extends NativeAdView2> extends TemplateBannerView<T> {

    public BaseBookShelfCoverAd(Context context, T nativeAd, AdListener listener) {
        super(context, nativeAd, listener);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ad_mix_book_shelf_cover;
    }
}
