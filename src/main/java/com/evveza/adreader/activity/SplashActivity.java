package com.evveza.adreader.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evveza.adreader.AppGlobals;
import com.evveza.adreader.R;
import com.evveza.adreader.login.LoginContract;
import com.evveza.adreader.login.LoginPresenter;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.data.ee.UserSaveInfo;
import com.evveza.sea.ad.reader.activity.SplashAdShow;

/**
 * The launcher: signs the device in (action 7), then loads the app info, the sign-in popup config,
 * the ad tab type and the pull-activity award (actions 35, 114, 87, 107) and opens the main
 * screen once the app info and the award answer are in and the start splash ad is over, or after
 * MAX_WAIT_MS at the latest unless the splash ad is on screen: then when it ends. The launch
 * intent's extras and link go on to the main screen.
 */
public class SplashActivity extends AppCompatActivity implements LoginContract.View2 {
    /** Longest time the splash waits for the startup config before opening the main screen. */
    private static final long MAX_WAIT_MS = 3000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable openMainRunnable = this::openMain;
    private LoginContract.Presenter presenter;
    private boolean appInfoLoaded;
    private boolean pullActAwardLoaded;
    private boolean mainOpened;
    private SplashAdShow splashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppGlobals.splashTime = System.currentTimeMillis();
        TextView name = new TextView(this);
        name.setText(R.string.app_name);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        name.setTextColor(Color.BLACK);
        name.setGravity(Gravity.CENTER);
        name.setBackgroundColor(Color.WHITE);
        FrameLayout page = new FrameLayout(this);
        page.addView(name);
        setContentView(page);

        // The cold-start splash ad over the page.
        splashAd = new SplashAdShow(this, page, this::onSplashAdEnd);
        splashAd.start(true);
        new LoginPresenter(this);
        presenter.loadAuthLogin();
        handler.postDelayed(openMainRunnable, MAX_WAIT_MS);
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void authLoginSuccess(UserSaveInfo info) {
        // The other requests are signed with the user the sign-in returned.
        presenter.loadAppInfo();
        presenter.loadSignConfig();
        presenter.loadAdTabType();
        presenter.loadPullActAward();
    }

    @Override
    public void getAppInfoSuccess() {
        appInfoLoaded = true;
        openMainIfReady();
    }

    @Override
    public void onGetPullActAwardFinish() {
        pullActAwardLoaded = true;
        openMainIfReady();
    }

    private void openMainIfReady() {
        if (appInfoLoaded && pullActAwardLoaded && splashAd.isOver()) {
            openMain();
        }
    }

    /** After an ad the main screen comes at once; without one, as the config allows. */
    private void onSplashAdEnd() {
        if (splashAd.hasAd()) {
            openMain();
        } else {
            openMainIfReady();
        }
    }

    private void openMain() {
        if (mainOpened || isFinishing() || splashAd.isShowing()) {
            return;
        }
        mainOpened = true;
        splashAd.close();
        handler.removeCallbacks(openMainRunnable);
        Intent intent = new Intent(this, MainActivity.class);
        Intent launch = getIntent();
        if (launch != null) {
            if (launch.getExtras() != null) {
                intent.putExtras(launch.getExtras());
            }
            Uri link = launch.getData();
            if (link != null) {
                intent.setData(link);
                intent.putExtra("intent_deep_link_uri", link.toString());
            }
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(openMainRunnable);
        splashAd.destroy();
        // The startup requests other than the pull-activity award stop with the splash. The main
        // screen is open by then, or the user left the app.
        if (presenter != null && !mainOpened) {
            presenter.cancel();
        }
        super.onDestroy();
    }
}
