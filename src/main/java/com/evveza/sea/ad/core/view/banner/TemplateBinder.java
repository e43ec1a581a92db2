package com.evveza.sea.ad.core.view.banner;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.common.glide.YYImageUtil;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.nativead.view.NativeAdView2;

/**
 * Fills the shared views of a native template (the ad_native_* ids: title, description,
 * image, logo, icon, button) from the ad and registers them for clicks.
 */
public final class TemplateBinder {

    private TemplateBinder() {
    }

    /**
     * Looks the shared views up in the template's layout.
     */
    public static void findViews(BaseBannerView<?> view) {
        view.findView(R.id.ad_native_title);
        view.findView(R.id.ad_native_desc);
        view.findView(R.id.ad_native_image);
        view.findView(R.id.ad_native_logo);
        view.findView(R.id.ad_native_icon);
        view.findView(R.id.ad_native_btn);
        View media = view.findView(R.id.ad_mix_video_content);
        if (media != null) {
            view.mediaView = media;
        }
        View close = view.findView(R.id.ad_native_close);
        if (close != null) {
            // The layouts keep the close hidden until a native ad is bound to them (a splash SDK
            // drawing into the same layout brings its own skip button).
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(v -> view.adController.onAdClose());
        }
    }

    public static void bind(BaseBannerView<?> view, NativeAdView2 ad, int logoRes, int iconRes) {
        if (ad == null) {
            return;
        }
        if (view.titleView instanceof TextView) {
            ((TextView) view.titleView).setText(ad.getTitle());
            view.clickViews.add(view.titleView);
        }
        if (view.descView instanceof TextView) {
            ((TextView) view.descView).setText(ad.getDescription());
            view.clickViews.add(view.descView);
        }
        if (view.ctaView instanceof TextView) {
            String text = ad.getButtonText();
            ((TextView) view.ctaView).setText(TextUtils.isEmpty(text) || text.startsWith("http") ? "查看详情" : text);
        }
        if (view.ctaView != null) {
            view.setCallToActionView(view.ctaView);
        }
        if (view.imageView instanceof ImageView) {
            if (ad.getImageUrls() != null && !ad.getImageUrls().isEmpty()) {
                YYImageUtil.loadImage(view.getViewContext(), ad.getImageUrls().get(0), (ImageView) view.imageView);
            }
            view.creativeViews.add(view.imageView);
            view.clickViews.add(view.imageView);
        }
        if (view.logoView instanceof ImageView && logoRes != 0) {
            ((ImageView) view.logoView).setImageResource(logoRes);
        }
        if (view.iconView instanceof ImageView) {
            if (iconRes != 0) {
                ((ImageView) view.iconView).setImageResource(iconRes);
            } else {
                android.graphics.Bitmap icon = ad.renderIcon(view.getViewContext());
                if (icon != null) {
                    ((ImageView) view.iconView).setImageBitmap(icon);
                }
            }
        }
        if (view.retryPending != null) {
            view.mainSites.add(view.retryPending);
        }
        if (view.mediaView != null) {
            view.mediaView.setVisibility(ad.getCreativeType() == 2 ? View.VISIBLE : View.GONE);
        }
    }
}
