package com.evveza.sea.ad.core.callback.data.nativeview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.sea.ad.core.nativead.model.base.NativeAdModel;
import com.evveza.sea.ad.core.response.feed.FeedAd;
import com.evveza.sea.ad.ed.callback.data.AdEventListener;

import java.util.List;

/**
 * A native (self-rendered) ad: the material the templates draw.
 */
public interface NativeAdView extends FeedAd, NativeAdModel {

    default String getDesc() {
        return getDescription();
    }

    /**
     * Material size in px, 0 when unknown.
     */
    default int getMaterialWidth() {
        return getAdInfo().getAdData().width;
    }

    default int getMaterialHeight() {
        return getAdInfo().getAdData().height;
    }

    /**
     * 2 for a video creative, 1 for images.
     */
    default int getCreativeType() {
        return getAdInfo().getMaterial() == 2 ? 2 : 1;
    }

    /**
     * The ad type of the material (64: mixture material, shown without title and text).
     */
    default int getMaterialType() {
        return getAdInfo().getAdType();
    }

    /**
     * The slot's close style: 0 when the network draws no close (dislike) control of its own, so
     * the template shows its close button.
     */
    default int getSlotType() {
        com.evveza.sea.ad.ed.request.AdRequest2 slot = getAdInfo() == null ? null : getAdInfo().getSlot();
        return slot == null ? 0 : slot.dislike;
    }

    /**
     * Whether the image keeps its aspect ratio in the banner.
     */
    default boolean keepImageRatio() {
        return true;
    }

    /**
     * Registers the banner's views: root, video, button, the click, impression and download
     * views, and the event listener.
     */
    default void registerViewForInteraction(View rootView, View videoView, View buttonView,
                                            List<View> clickViews, List<View> impressionViews,
                                            List<View> downloadViews, AdEventListener listener) {
        bindInteraction(rootView, buttonView, videoView, clickViews, impressionViews, downloadViews, listener);
    }

    void bindInteraction(View rootView, View parentView, View videoView, List<View> interactionViews,
                         List<View> impressionViews, List<View> downloadViews, AdEventListener adEventListener);

    View createView(Context context);

    void attachToGroup(ViewGroup viewGroup);

    /**
     * The "watch a video" button: opens the reward video that grants the ad-free window.
     */
    default void openRewardVideo() {
        ViewGroup container = getAttachedContainer();
        com.evveza.sea.ad.util.RewardVideoOpener.open(container != null ? container.getContext() : null);
    }
}
