package com.evveza.sea.ad;

import com.evveza.sea.ad.ed.callback.AdController;
import com.evveza.sea.ad.ed.eg.splash.SplashListener;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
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
        return new SplashListener() {
            @Override
            public void onAdLoaded(AdController data) {
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onAdExposed(AdController data) {
            }

            @Override
            public void onAdClicked(AdController data) {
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
