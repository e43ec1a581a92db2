package com.evveza.sea.ad.lifecycle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.evveza.adreader.AppStartTest;
import com.evveza.adreader.StubServer;
import com.evveza.adreader.Taps;
import com.evveza.adreader.activity.SplashActivity;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.sea.ad.AdFlow;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.partner.base.views.splash.YYSplashContainer;
import com.evveza.sea.ad.pool.manager.ReaderPoolTest;
import com.evveza.sea.ad.reader.activity.YYAdHotSplashActivity;
import com.evveza.sea.ad.store.AdPrefs;
import com.evveza.stub.backend.StubBackend;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import mmad.bridge.core.MmadBridge;

/**
 * Back from the background after the server's interval, the app opens the hot-start splash,
 * which shows a splash ad from the splash pool (site 1).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleTrackerTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    static void background(ActivityController<MainActivity> main) {
        main.pause().stop();
    }

    static Intent foreground(ActivityController<MainActivity> main) {
        main.restart().resume();
        return AppStartTest.started(main.get(), YYAdHotSplashActivity.class);
    }

    @Test
    public void hotSplashShowsAfterTheBackgroundInterval() throws Exception {
        Taps.fresh();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        Intent next = AppStartTest.awaitStarted(splash.get(), MainActivity.class, 10000);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        splash.pause().stop().destroy();
        // The ad framework's start (AdManager.init) started the mmad bridge too.
        assertTrue(MmadBridge.isReady());
        // The app config turned the hot start splash on and sent its interval.
        assertTrue(AdFlow.await(() -> AdManager.isNotificationEnabled() && AdPrefs.getHotStartSplashTime() > 0, 10000));
        ReaderPoolTest.installAwardOver();
        // The server's interval (30 s) made short for the test.
        AdPrefs.putHotStartSplashTime(1);

        background(main);
        assertNull("back within the interval", foreground(main));
        background(main);
        Thread.sleep(1100);
        Intent hot = foreground(main);
        assertNotNull(hot);

        Activity screen = Robolectric.buildActivity(YYAdHotSplashActivity.class, hot).setup().visible().get();
        assertTrue(AdFlow.await(() -> screen.getWindow().getDecorView().findViewById(
                com.evveza.sea.ad.R.id.yyad_mix_splash_ad_container) instanceof YYSplashContainer, 5000));
        assertFalse(screen.isFinishing());
        // The splash ad's impression was reported (the events go in batches).
        assertTrue(AdFlow.await(() -> StubBackend.state().reports().toString()
                .matches("(?s).*\\{\"eventId\":\"ad_show\",[^}]*\"adType\":\"10\"[^}]*\"siteId\":\"1\".*"), 5000));
    }
}
