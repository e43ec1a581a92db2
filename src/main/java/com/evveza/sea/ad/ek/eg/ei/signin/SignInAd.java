/*
 * Sign-in ad view over a NativeFeedAd. The constructor hands everything to BaseSignInAd, and the
 * overrides supply fixed layout, icon, logo and video-layout ids.
 */
package com.evveza.sea.ad.ek.eg.ei.signin;

import android.content.Context;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.core.loader.feed.NativeFeedAd;
import com.evveza.sea.ad.core.view.feed.FeedViewListener;
import com.evveza.sea.ad.network.base.views.signin.BaseSignInAd;

public class SignInAd extends BaseSignInAd<NativeFeedAd> {
    public SignInAd(Context context, NativeFeedAd bean, FeedViewListener listener) {
        super(context, bean, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_mix_sign_in;
    }

    @Override
    public int getIconResId() {
        return R.mipmap.yyad_icon_csj;
    }

    /**
     * Uses yyad_logo_com_tt, not the _high logo that both book-shelf views return.
     */
    @Override
    public int getLogoResId() {
        return R.mipmap.yyad_logo_com_tt;
    }

    @Override
    public int getVideoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
