package com.evveza.sea.ad.sdk.newapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.common.YYHandler;
import com.evveza.common.glide.YYImageUtil;
import com.evveza.sea.ad.ed.eg.splash.SplashAd;
import com.evveza.sea.ad.ed.eg.splash.SplashListener;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.splash.view.SplashReadyListener;

import java.util.List;

import app.response.ad.BaseAdResponse;

/**
 * An API-ad platform's ad for a splash request: it draws its material into the splash page's
 * container and closes itself after SPLASH_SECONDS; exposure and click as ApiNativeAd.
 */
public class ApiSplashAd extends ApiNativeAd implements SplashAd {
    /** Seconds a splash stays before it closes itself. */
    static final int SPLASH_SECONDS = 5;

    private final Runnable splashEnd = this::onAdClose;

    public ApiSplashAd(BaseAdResponse response, AdRequest2 request, String cp) {
        super(response, request, cp);
    }

    @Override
    public void show2(Context context, SplashReadyListener listener) {
        factory.loadSplash(context, this, listener);
    }

    @Override
    public void bind(ViewGroup container, SplashListener listener) {
        adListener = listener;
        if (container == null) {
            return;
        }
        Context context = container.getContext();
        FrameLayout page = new FrameLayout(context);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        List<String> images = getImageUrls();
        if (images != null && !images.isEmpty()) {
            YYImageUtil.loadImage(context, images.get(0), image);
        }
        TextView title = new TextView(context);
        title.setText(getTitle());
        page.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        page.setOnClickListener(this::click);
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        YYHandler.getInstance().weakHandler.postDelayed(splashEnd, SPLASH_SECONDS * 1000L);
    }

    @Override
    public void jump(Intent intent, Activity activity) {
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void destroy() {
        YYHandler.getInstance().weakHandler.removeCallbacks(splashEnd);
        super.destroy();
    }
}
