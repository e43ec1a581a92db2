package com.evveza.sea.ad.applovin;

import static org.junit.Assert.assertTrue;

import com.evveza.adreader.StubServer;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.ReadActivityTest;
import com.evveza.sea.ad.AdFlow;
import com.evveza.sea.ad.pool.manager.ReaderPoolTest;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reader with MAX as the only source of its ad page (site 15), under a blank ad unit id. */
@RunWith(RobolectricTestRunner.class)
public class MaxBlankUnitReaderTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer(text -> MaxReaderAdTest.withMaxSource(text, 15, ""));

    @Test
    public void theAdPagesFailedMaxLoadLeavesNoAdPageAndTheReaderReadsOn() throws Exception {
        ReadActivity read = ReaderPoolTest.openReader().get();
        assertTrue(AdFlow.reported("ad_fail", "cp", "MAX", "siteId", "15"));
        int chapter = ReadActivityTest.chapter(read);
        for (int i = 0; i < 3; i++) {
            ReadActivityTest.tapPage(read, 0.9f, 0.15f);
            assertTrue(ReadActivityTest.page(read).pageType != 2);
        }
        assertTrue(ReadActivityTest.chapter(read) > chapter);
    }
}
