package com.evveza.adreader.service.api.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.evveza.adreader.AppFlow;
import com.evveza.adreader.StubServer;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.util.PhoneCrypto;
import com.evveza.adreader.util.config.AppInfoHolder;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** The action codes' URLs and the fields ActionUrl signs them with. */
@RunWith(RobolectricTestRunner.class)
public class ActionUrlTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    @Test
    public void signedUrlNamesThisDeviceAndChannel() {
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse(ActionUrl.getUrl(app, 14, new HashMap<>()));
        assertEquals("/assemble/app/read/getVipInfo", uri.getPath());
        assertEquals(AppInfoHolder.getInstance().getConfig().getChannelId(), uri.getQueryParameter("channelId"));
        String p = PhoneCrypto.decrypt(uri.getQueryParameter("_p"));
        assertTrue(p, p.contains("&deviceId=" + DensityUtil2.getDeviceId() + "&"));
    }

    /** Every action code the table maps (112 has none) reaches a path the server answers. */
    @Test
    public void everyActionCodeReachesTheServer() {
        Application app = RuntimeEnvironment.getApplication();
        Map<Integer, Integer> failures = new TreeMap<>();
        int[] done = {0};
        for (int code = 0; code <= 122; code++) {
            if (code == 112) {
                continue;
            }
            int c = code;
            Map<String, String> params = new HashMap<>();
            ApiEngine.postFormASyncWithTag(null, ActionUrl.getUrl(app, code, params), params, new ApiListener() {
                @Override
                public void onResponse(ApiResponse response) {
                    done[0]++;
                }

                @Override
                public void onFailure(int status, String msg) {
                    failures.put(c, status);
                    done[0]++;
                }
            }, false);
        }
        assertTrue(AppFlow.await(() -> done[0] == 122, 20000));
        assertEquals("unanswered action codes (code=HTTP status)", "{}", failures.toString());
    }
}
