package com.evveza.sea.ad;

import com.evveza.sea.ad.ed.callback.AdController;
import com.evveza.sea.ad.ed.eg.splash.SplashListener;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the main Looper with its clock moving (the ad pools wait on delayed messages: layer
 * timeouts, refreshes, countdowns) until the condition holds or the time is up.
 */
public final class AdFlow {
    private AdFlow() {
    }

    public static boolean await(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** A listener of an ad's events that ignores them. */
    public static SplashListener events() {
        return events(new ArrayList<>());
    }

    /**
     * A listener that notes an ad's show ("show"), clicks ("click") and a full-screen or splash ad's
     * close ("close", which the ads report as onAdLoaded) and ignores its other events.
     */
    public static SplashListener events(List<String> heard) {
        return new SplashListener() {
            @Override
            public void onAdReady(AdController data) {
                heard.add("show");
            }

            @Override
            public void onAdLoaded(AdController data) {
                heard.add("close");
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onAdExposed(AdController data) {
            }

            @Override
            public void onAdClicked(AdController data) {
                heard.add("click");
            }

            @Override
            public void onStartDownload() {
            }

            @Override
            public void onAdDestroyed() {
            }
        };
    }
}
