package com.evveza.sea.ad.sdk.newapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.sea.ad.ed.eg.splash.SplashAd;
import com.evveza.sea.ad.ed.eg.splash.SplashListener;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.splash.view.SplashReadyListener;
import com.evveza.sea.api.response.splash.view.ApiSplashView;

import app.response.ad.BaseAdResponse;

/**
 * An API-ad platform's ad for a splash request: it draws its material into the splash page's
 * container with ApiSplashView (image or video, the skip countdown, the detail button) and closes
 * when the countdown ends or is skipped; exposure and click as ApiNativeAd.
 */
public class ApiSplashAd extends ApiNativeAd implements SplashAd {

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
        ApiSplashView page = new ApiSplashView(container.getContext(), null);
        page.setStateListener(new ApiSplashView.StateListener() {
            @Override
            public void onCountdown(int second) {
            }

            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdDismiss() {
            }

            @Override
            public void onAdClose() {
                ApiSplashAd.this.onAdClose();
            }
        });
        page.setNativeAd(getApiAd());
        for (View view : page.getClickList()) {
            view.setOnClickListener(this::click);
        }
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void jump(Intent intent, Activity activity) {
        activity.startActivity(intent);
        activity.finish();
    }
}
