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

    /** The app started from the launcher, its main screen open, the hot splash's interval made short (1 s). */
    static ActivityController<MainActivity> startApp() {
        Taps.fresh();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        Intent next = AppStartTest.awaitMain(splash.get());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        splash.pause().stop().destroy();
        // The app config turned the hot start splash on and sent its interval.
        assertTrue(AdFlow.await(() -> AdManager.isNotificationEnabled() && AdPrefs.getHotStartSplashTime() > 0, 10000));
        ReaderPoolTest.installAwardOver();
        // The server's interval (30 s) made short for the test.
        AdPrefs.putHotStartSplashTime(1);
        return main;
    }

    @Test
    public void hotSplashShowsAfterTheBackgroundInterval() throws Exception {
        ActivityController<MainActivity> main = startApp();
        // The ad framework's start (AdManager.init) started the mmad bridge too.
        assertTrue(MmadBridge.isReady());

        background(main);
        assertNull("back within the interval", foreground(main));
        background(main);
        Thread.sleep(1100);
        Intent hot = foreground(main);
        assertNotNull(hot);

        Activity screen = Robolectric.buildActivity(YYAdHotSplashActivity.class, hot).setup().visible().get();
        assertTrue(AdFlow.await(() -> AdFlow.showsSplashAd(screen), 5000));
        assertFalse(screen.isFinishing());
        // The splash ad's impression was reported (the events go in batches).
        assertTrue(AdFlow.await(() -> StubBackend.state().reports().toString()
                .matches("(?s).*\\{\"eventId\":\"ad_show\",[^}]*\"adType\":\"10\"[^}]*\"siteId\":\"1\".*"), 5000));
    }

    @Test
    public void everyHotSplashOfARunShowsItsAd() throws Exception {
        ActivityController<MainActivity> main = startApp();
        for (int i = 1; i <= 3; i++) {
            background(main);
            long stopped = System.currentTimeMillis();
            AdFlow.await(() -> System.currentTimeMillis() - stopped > 1000, 5000);
            ActivityController<YYAdHotSplashActivity> hot = Robolectric.buildActivity(YYAdHotSplashActivity.class, foreground(main)).setup().visible();
            assertTrue("hot splash " + i, AdFlow.await(() -> AdFlow.showsSplashAd(hot.get()), 5000));
            // The ad ends and the splash closes over the main screen.
            assertTrue(AdFlow.await(hot.get()::isFinishing, 10000));
            hot.pause().stop().destroy();
        }
    }
}
