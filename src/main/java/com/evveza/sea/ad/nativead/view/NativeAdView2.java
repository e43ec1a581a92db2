/*
 * Contract for a native ad's content and views. It covers the text, image URLs, brand, promo URL
 * and app info. It also covers calls to build the root and icon views, attach to a container, bind
 * click, impression and download views to an event listener, and render an icon bitmap. It extends
 * the core NativeAdView contract.
 */
package com.evveza.sea.ad.nativead.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.sea.ad.base.response.app.YYAdAppInfo;
import com.evveza.sea.ad.ed.callback.data.AdEventListener;
import com.evveza.sea.ad.core.view.listener.AdListener;

import java.util.List;

public interface NativeAdView2 extends com.evveza.sea.ad.core.callback.data.nativeview.NativeAdView {

    String getTitle();

    String getDescription();

    String getButtonText();

    List<String> getImageUrls();

    /**
     * Implementations receive the root, parent and video views, the view lists for clicks,
     * impressions and downloads, and the listener that gets the events.
     */
    void bindInteraction(final View rootView, final View parentView,
                         final View videoView,
                         final List<View> interactionViews,
                         final List<View> impressionViews,
                         final List<View> downloadViews, final AdEventListener adEventListener);

    void bindDownloadListener(final Context context, final AdListener adListener);

    View createView(final Context context);

    View createRootView(final Context context);

    String getBrand();

    boolean isInteractiveAd();

    boolean isDirectDownload();

    /**
     * 营销挂件Url
     */
    String getPromoUrl();

    /**
     * 应用信息，可能为 null
     *
     * @see YYAdAppInfo
     */
    YYAdAppInfo getAppInfo();

    View getIconView2();

    void attachToGroup(final ViewGroup viewGroup);

    boolean isAppInfoEmpty();

    Bitmap renderIcon(final Context context);

    String getAdSource();
}
