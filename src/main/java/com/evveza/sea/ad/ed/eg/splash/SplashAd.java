/*
 * Declares the splash-ad contract on top of NativeAdView2. show2 loads with a ready callback, bind
 * supplies the container and listener, and jump moves on to another activity.
 */
package com.evveza.sea.ad.ed.eg.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.evveza.sea.ad.ed.eg.eb.nativeview.NativeAdView2;
import com.evveza.sea.ad.splash.view.SplashReadyListener;

public interface SplashAd extends NativeAdView2 {

    void show2(Context context, SplashReadyListener listener);
    void bind(ViewGroup container, SplashListener internal);

    void jump(Intent intent, Activity activity);
}
