/*
 * Book-shelf cover ad view for a NativeFeedAd. The constructor passes context, ad data and
 * listener unchanged to BaseBookShelfCoverAd, and the overrides below answer its resource lookups
 * with fixed ids.
 */
package com.evveza.sea.ad.ek.eg.ei.bookshelf;

import android.content.Context;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.core.loader.feed.NativeFeedAd;
import com.evveza.sea.ad.core.view.feed.FeedViewListener;
import com.evveza.sea.ad.network.base.views.bookshelf.BaseBookShelfCoverAd;

public class BookShelfCoverAd extends BaseBookShelfCoverAd<NativeFeedAd> {
    public BookShelfCoverAd(Context context, NativeFeedAd bean, FeedViewListener listener) {
        super(context, bean, listener);
    }

    /**
     * Only this main layout differs from BookShelfListAd; the icon, logo and video layout ids are
     * the same in both.
     */
    @Override
    public int getLayoutId() {
        return R.layout.ad_mix_book_shelf_cover;
    }

    @Override
    public int getIconResId() {
        return R.mipmap.yyad_icon_csj;
    }

    @Override
    public int getLogoResId() {
        return R.mipmap.yyad_logo_com_tt_high;
    }

    @Override
    public int getVideoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
