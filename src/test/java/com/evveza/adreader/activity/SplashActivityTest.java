package com.evveza.adreader.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.evveza.adreader.AppStartTest;
import com.evveza.adreader.StubServer;
import com.evveza.sea.ad.AdFlow;
import com.evveza.stub.backend.DataSet;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.RuleChain;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A cold start's splash asks for an ad only when the splash config (site 1) is dynamic. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final TemporaryFolder COPY = new TemporaryFolder();

    /** The stub's data with the splash config not dynamic. */
    private static final ExternalResource NOT_DYNAMIC = new ExternalResource() {
        @Override
        protected void before() throws Throwable {
            File dir = COPY.getRoot();
            for (File f : DataSet.findDir().listFiles()) {
                Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
            }
            File config = new File(dir, "adconfig.json");
            String json = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
            Files.write(config.toPath(), json.replaceFirst("(\"siteId\": 1,[^\\n]*\"dynamic\": )1", "$10")
                    .getBytes(StandardCharsets.UTF_8));
            System.setProperty("evveza.stub.data", dir.getPath());
        }

        @Override
        protected void after() {
            System.clearProperty("evveza.stub.data");
        }
    };

    @ClassRule
    public static final RuleChain SERVER = RuleChain.outerRule(COPY).around(NOT_DYNAMIC).around(new StubServer());

    @Test
    public void aColdStartWithoutADynamicSplashConfigShowsNoAd() throws Exception {
        Activity splash = AppStartTest.launch(null);
        assertNotNull(AppStartTest.awaitMain(splash));
        assertFalse(AdFlow.showsSplashAd(splash));
    }
}
