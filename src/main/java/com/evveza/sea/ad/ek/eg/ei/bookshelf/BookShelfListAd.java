/*
 * Book-shelf list ad view for a NativeFeedAd. Context, ad data and listener go straight to
 * BaseBookShelfListAd, and each override returns a fixed resource id for the base class.
 */
package com.evveza.sea.ad.ek.eg.ei.bookshelf;

import android.content.Context;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.core.loader.feed.NativeFeedAd;
import com.evveza.sea.ad.core.view.feed.FeedViewListener;
import com.evveza.sea.ad.network.base.views.bookshelf.BaseBookShelfListAd;

public class BookShelfListAd extends BaseBookShelfListAd<NativeFeedAd> {
    public BookShelfListAd(Context context, NativeFeedAd bean, FeedViewListener listener) {
        super(context, bean, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_mix_book_shelf_list_style;
    }

    @Override
    public int getIconResId() {
        return R.mipmap.yyad_icon_csj;
    }

    @Override
    public int getLogoResId() {
        return R.mipmap.yyad_logo_com_tt_high;
    }

    /**
     * This video layout is also used by the cover, sign-in, horizontal splash and vertical splash
     * views, so changing it affects all of them.
     */
    @Override
    public int getVideoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
