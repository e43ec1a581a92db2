package com.evveza.sea.ad.reader.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The splash shown when the app comes back from the background (started by the page tracker):
 * it shows a splash ad from the splash pool (site 1, {@link SplashAdShow}) and closes when the ad
 * closes, fails or does not arrive in time.
 */
public class YYAdHotSplashActivity extends Activity {
    private SplashAdShow splashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        splashAd = new SplashAdShow(this, container, this::close);
        splashAd.start(false);
    }

    private void close() {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        splashAd.destroy();
        super.onDestroy();
    }
}
