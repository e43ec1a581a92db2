package com.evveza.sea.ad.core.view.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evveza.common.YYHandler;
import com.evveza.sea.ad.core.format.bind.AdViewListener;
import com.evveza.sea.ad.core.view.base.BaseAdContainer;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.ed.callback.data.AdEventListener;
import com.evveza.sea.ad.ed.eg.eb.nativeview.NativeAdView2;
import com.evveza.sea.ad.reader.view.cover.AdRemoveCoverView;
import com.evveza.sea.ad.util.RewardVideoOpener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the templates that draw a native ad's material (banners, screens, splash feeds,
 * sign-in and shelf cards). The view is built on the main thread after the constructor: the
 * layout is inflated into retryPending, the views are looked up, filled and sized, and the
 * listener gets the view with onViewReady. Placed into a container, the ad registers its views.
 * <p>
 * The templates were written in several vocabularies; every hook of each one is called in
 * turn and does nothing by default, so a template overrides the names it uses. Views looked up
 * with {@link #findView} also fill the shared role fields (titleView, descView, ctaView,
 * iconView, imageView, logoView) by their id's ending.
 *
 * @param <T> the native ad drawn
 */
public abstract class BaseBannerView<T extends com.evveza.sea.ad.nativead.view.NativeAdView2> extends BaseAdContainer {

    public T nativeAd;
    /** The ad, under the name the TopOn templates read. */
    public T contextRef;
    protected final Context context;
    protected final AdListener adListener;
    public final ViewController adController = new ViewController();

    /** The root of the layout, under the names the templates read. */
    public View container;
    public View contentView;
    public View rootLayout;
    /** The creative's media: the inflated video view, or null for images. */
    public View mediaView;
    public ViewGroup mediaContainer;

    public View titleView;
    public View descView;
    public View ctaView;
    public View iconView;
    /** The icon view, under the name the TopOn high-light screen reads. */
    public View reset;
    public View imageView;
    public View mainImage;
    public View mainImageView;
    public View subImageView;
    public View logoView;
    public View highLightImage;
    public View innerView;
    /** The network's ad view at the root (AdMob NativeAdView) and its body text. */
    public View adView;
    public View bodyView;
    /** The view the guide animation points at. */
    public View clickView;
    public View callToActionView;

    /** Views that open the ad (click registration); clearMainSites is the same list. */
    public final List<View> clickViews = new ArrayList<>();
    public final List<View> clearMainSites = clickViews;
    public final List<View> creativeViews = new ArrayList<>();
    public final List<View> imageViews = creativeViews;
    /** Views that count the impression. */
    public final List<View> mainSites = new ArrayList<>();
    public final List<View> textViews = new ArrayList<>();
    public final List<View> customViews = new ArrayList<>();
    /** Views that start a download. */
    public final List<View> clearRequestIds = new ArrayList<>();

    public int contentWidth;
    public int contentHeight;
    protected int skinTheme;

    /**
     * Drives the ad from the template's buttons.
     */
    public class ViewController {

        public void registerViews(T ad, View media, View cta, List<View> clicks, List<View> creatives,
                                  List<View> customs, AdEventListener listener) {
            if (ad == null) return;
            List<View> all = new ArrayList<>(clicks);
            if (cta != null && !all.contains(cta)) all.add(cta);
            ad.bindInteraction(retryPending, cta, media, all, creatives, customs, listener);
        }

        public void onAdClose() {
            if (nativeAd != null) {
                nativeAd.onAdClose();
            }
            onClose();
        }

        public void onRewardVideoClick() {
            RewardVideoOpener.open(context);
        }
    }

    public BaseBannerView(Context context, T nativeAd, AdListener listener) {
        this.context = context;
        this.nativeAd = nativeAd;
        this.contextRef = nativeAd;
        this.adListener = listener;
        if (context == null) {
            return;
        }
        YYHandler.getInstance().weakHandler.post(this::build);
    }

    private void build() {
        int layout = getLayoutId();
        if (layout != 0) {
            retryPending = LayoutInflater.from(context).inflate(layout, null, false);
        } else {
            retryPending = new FrameLayout(context);
        }
        container = retryPending;
        contentView = retryPending;
        rootLayout = retryPending;
        initViews();
        bindViews();
        if (adView == null) adView = retryPending;
        if (bodyView == null) bodyView = descView;
        updateLayout();
        bindData();
        bindCallToAction();
        if (nativeAd != null && nativeAd.getCreativeType() == 2) {
            initVideo();
        }
        bindMediaView();
        bindAdView();
        applyTheme(skinTheme);
        setState(1);
        initData();
        if (adListener != null) {
            adListener.onViewReady(this);
        }
    }

    // region views

    /**
     * The view with the id in the layout; its id's ending also fills the matching role field.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        if (retryPending == null) {
            return null;
        }
        View view = retryPending.findViewById(id);
        if (view != null) {
            assignRole(id, view);
        }
        return (V) view;
    }

    private void assignRole(int id, View view) {
        String name;
        try {
            name = view.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return;
        }
        if (name.endsWith("_title")) {
            if (titleView == null) titleView = view;
        } else if (name.endsWith("_desc")) {
            if (descView == null) descView = view;
        } else if (name.endsWith("_btn") || name.endsWith("_button") || name.endsWith("_btn_group") || name.endsWith("_detail")) {
            if (ctaView == null) ctaView = view;
        } else if (name.endsWith("_icon") || name.endsWith("_icon_group") || name.endsWith("_icon_card")) {
            if (iconView == null) {
                iconView = view;
                reset = view;
            }
        } else if ((name.endsWith("_image") && !name.endsWith("_sub_image")) || name.endsWith("_img")) {
            if (imageView == null) imageView = view;
            if (mainImage == null) mainImage = view;
            if (mainImageView == null) mainImageView = view;
        } else if (name.endsWith("_sub_image")) {
            if (subImageView == null) subImageView = view;
        } else if (name.endsWith("_logo")) {
            if (logoView == null) logoView = view;
        } else if (name.endsWith("_inner") || name.endsWith("_card")) {
            if (innerView == null) innerView = view;
        }
    }

    public Context getContext() {
        return context;
    }

    public Context getViewContext() {
        return retryPending != null ? retryPending.getContext() : context;
    }

    public View getRootView() {
        return retryPending;
    }

    public View getMediaView() {
        return mediaView;
    }

    /**
     * The inflated video view, or null.
     */
    public View getVideoView() {
        return mediaView;
    }

    @Override
    public AdRemoveCoverView getCoverView() {
        return null;
    }

    public void setGuideView(View view) {
        this.clickView = view;
    }

    public void setCallToActionView(View view) {
        this.callToActionView = view;
        if (view != null && !clickViews.contains(view)) {
            clickViews.add(view);
        }
    }

    /**
     * Lets a text shrink to fit the content width.
     */
    public void fitToWidth(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof TextView && contentWidth > 0) {
            ((TextView) view).setMaxWidth(contentWidth);
            ((TextView) view).setEllipsize(TextUtils.TruncateAt.END);
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && contentWidth > 0 && lp.width > contentWidth) {
            lp.width = contentWidth;
            view.setLayoutParams(lp);
        }
    }

    /**
     * Inflates the video layout into the media place and adds the ad's media view to it.
     */
    public void initVideo() {
        View video = getVideoView();
        if (video == null && retryPending != null) {
            video = inflateVideoStub(context, retryPending);
            // A network's own ad view built around the layout (AppLovin's MaxNativeAdView) is the root that is
            // shown and registered; the network puts the media where its binder names.
            if (video != null && retryPending.getParent() == video) {
                retryPending = video;
                return;
            }
        }
        if (video != null) {
            mediaView = video;
            if (video instanceof ViewGroup) {
                mediaContainer = (ViewGroup) video;
            }
            if (!clickViews.contains(video)) {
                clickViews.add(video);
            }
        }
    }

    /**
     * The ad's own media view placed into the video layout's content place (or the layout).
     */
    protected View inflateVideoStub(Context context, View parentView) {
        View content = parentView.findViewById(com.evveza.sea.ad.R.id.ad_mix_video_content);
        ViewGroup target = content instanceof ViewGroup ? (ViewGroup) content : null;
        View media = nativeAd == null ? null : nativeAd.createView(context);
        if (media != null && target != null) {
            ViewParent old = media.getParent();
            if (old instanceof ViewGroup) {
                ((ViewGroup) old).removeView(media);
            }
            target.addView(media, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return target != null ? target : media;
    }

    // endregion

    // region hooks (the templates' vocabularies)

    public void bindViews() {
    }

    public void bindData() {
    }

    public void bindCallToAction() {
    }

    public void bindAdView() {
    }

    public void bindMediaView() {
    }

    public void setupAdView(AdViewListener listener) {
    }

    public void updateLayout() {
    }

    public void attachView() {
        attachAdView();
    }

    public void attachAdView() {
        attachToContainer();
    }

    public void attachToContainer() {
    }

    public int getVideoLayoutId() {
        return getVideoLayoutRes();
    }

    public int getVideoLayoutRes() {
        return 0;
    }

    public int getLogoResource() {
        return getLogoResId();
    }

    public int getLogoResId() {
        return getLogoRes();
    }

    public int getLogoRes() {
        return 0;
    }

    public int getIconResId() {
        return 0;
    }

    public int getAdChoicesPosition() {
        return 0;
    }

    public int getExtraPaddingStart() {
        return 0;
    }

    public int getExtraPaddingEnd() {
        return 0;
    }

    public int getVideoWidthOffset() {
        return 0;
    }

    public int getVideoHeightOffset() {
        return 0;
    }

    public int getLeftMargin() {
        return 0;
    }

    public int getRightMargin() {
        return 0;
    }

    public int getTopOffset() {
        return 0;
    }

    public int getBottomOffset() {
        return 0;
    }

    public boolean isMixtureAd() {
        return false;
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

    private void applyTheme(int theme) {
        skinTheme = theme;
        if (retryPending == null) {
            return;
        }
        applySkin(theme);
        applySkinTheme(theme);
        setSkinTheme(theme);
    }

    /**
     * Night or sepia colours of the reader (5 and 6 are the dark themes).
     */
    public void applySkin(int theme) {
    }

    public void applySkinTheme(int theme) {
    }

    public void setSkinTheme(int theme) {
    }

    @Override
    public void setOrientation(int skinTheme) {
        applyTheme(skinTheme);
    }

    /**
     * The ad's views are registered for clicks and impressions with the listener.
     */
    public void registerInteraction(AdEventListener listener) {
        if (nativeAd != null) {
            nativeAd.registerViewForInteraction(retryPending, mediaView, callToActionView, clickViews, mainSites, clearRequestIds, listener);
        }
    }

    public void bindAdListener(AdEventListener listener) {
    }

    public void refreshView(boolean wasOpened, int delay) {
        onRefresh();
    }

    public void onRefresh() {
    }

    public void adjustHeight(boolean augment, int value) {
        updateSize(augment, value);
    }

    public void updateSize(boolean isAppearing, int delay) {
    }

    public void bringCloseToFront() {
    }

    public void showFreeTipAnimation() {
    }

    public void onRecycle() {
    }

    // endregion

    // region page lifecycle

    @Override
    public void setAdListener(AdEventListener adEventListener) {
        super.setAdListener(adEventListener);
        registerInteraction(adEventListener);
        bindAdListener(adEventListener);
    }

    @Override
    public void attachTo(ViewGroup container) {
        if (nativeAd != null) {
            nativeAd.attachTo(container);
            nativeAd.getAdInfo().addListener(this);
        }
        super.attachTo(container);
        attachView();
        bringCloseToFront();
    }

    @Override
    public void onShown() {
        super.onShown();
        if (nativeAd != null) {
            nativeAd.attachView(retryPending);
        }
        showFreeTipAnimation();
    }

    @Override
    public void onClose() {
        super.onClose();
        if (nativeAd != null) {
            nativeAd.markExposed();
        }
    }

    @Override
    public void onStart() {
        if (nativeAd != null) nativeAd.startCountdown();
    }

    @Override
    public void onStop() {
        if (nativeAd != null) nativeAd.stopCountdown();
    }

    @Override
    public void onResume() {
        if (nativeAd != null) nativeAd.resume();
    }

    @Override
    public void onPause() {
        if (nativeAd != null) nativeAd.pause();
    }

    @Override
    public void destroy() {
        onRecycle();
        super.destroy();
    }

    @Override
    public NativeAdView2 getAd() {
        return nativeAd;
    }

    /**
     * The Activity the view lives in, or null.
     */
    protected Activity getActivity() {
        return com.evveza.common.util.Util.App.activityOf(getViewContext());
    }

    // endregion
}
