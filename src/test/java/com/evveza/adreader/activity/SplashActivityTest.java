package com.evveza.adreader.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.evveza.adreader.AppStartTest;
import com.evveza.adreader.StubServer;
import com.evveza.sea.ad.AdFlow;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A cold start's splash asks for an ad only when the splash config (site 1) is dynamic. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /** The stub's data with the splash config not dynamic. */
    @ClassRule
    public static final StubServer SERVER = new StubServer(json -> json.replaceFirst("(\"siteId\": 1,[^\\n]*\"dynamic\": )1", "$10"));

    @Test
    public void aColdStartWithoutADynamicSplashConfigShowsNoAd() throws Exception {
        Activity splash = AppStartTest.launch(null);
        assertNotNull(AppStartTest.awaitMain(splash));
        assertFalse(AdFlow.showsSplashAd(splash));
    }
}
