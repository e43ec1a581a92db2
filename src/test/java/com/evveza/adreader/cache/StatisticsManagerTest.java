package com.evveza.adreader.cache;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evveza.adreader.AppFlow;
import com.evveza.adreader.StubServer;
import com.evveza.stub.backend.StubBackend;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Map;

/** BI events that could not be sent are kept and go out with the next retry. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    private static boolean pendingKept() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("bi_statistics", Context.MODE_PRIVATE)
                .contains("pending_events");
    }

    private static boolean serverGot(String eventId) {
        for (Map<String, String> report : StubBackend.state().reports()) {
            if ("/api/bus/create".equals(report.get("path")) && String.valueOf(report.get("data")).contains(eventId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void failedEventsAreKeptAndSentOnRetry() throws Exception {
        StatisticsManager stats = StatisticsManager.getInstance();
        String base = System.getProperty("evveza.api.base");
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("evveza.api.base", "http://127.0.0.1:" + s.getLocalPort());
        }
        try {
            stats.report("20-3-1", "show", stats.buildParams(5, "20", (Map<String, ?>) null));
            stats.retryPending();
            assertTrue(AppFlow.await(StatisticsManagerTest::pendingKept, 10000));
        } finally {
            System.setProperty("evveza.api.base", base);
        }
        stats.report("20-3-2", "click", stats.buildParams(6, "20", (Map<String, ?>) null));
        stats.retryPending();
        assertTrue(AppFlow.await(() -> serverGot("20-3-1") && serverGot("20-3-2"), 10000));
        assertTrue(AppFlow.await(() -> !pendingKept(), 10000));
    }
}
