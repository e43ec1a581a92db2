package com.evveza.sea.ad;

import android.app.Activity;

import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.sea.ad.ed.callback.AdController;
import com.evveza.sea.ad.ed.eg.splash.SplashListener;
import com.evveza.sea.ad.partner.base.views.splash.YYSplashContainer;
import com.evveza.stub.backend.StubBackend;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /** A splash ad's page is in the screen's window. */
    public static boolean showsSplashAd(Activity screen) {
        return screen.getWindow().getDecorView().findViewById(R.id.yyad_mix_splash_ad_container) instanceof YYSplashContainer;
    }

    /**
     * The stub heard the ad framework report an ad's event (e.g. "ad_show") with these values
     * (pairs of name and value, e.g. "cp", "topon"); the reports go in batches. Those queued are
     * sent at once first: an earlier test's looper may have dropped the batch's delayed send.
     */
    public static boolean reported(String event, String... values) {
        StatisticsManager.getInstance().retryPending();
        return await(() -> {
            Matcher report = Pattern.compile("\\{\"eventId\":\"" + event + "\"[^}]*}").matcher(StubBackend.state().reports().toString());
            while (report.find()) {
                boolean all = true;
                for (int i = 0; i < values.length; i += 2) {
                    all &= report.group().contains("\"" + values[i] + "\":\"" + values[i + 1] + "\"");
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }, 10000);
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
