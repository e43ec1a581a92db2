package com.evveza.adreader.service.api.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evveza.adreader.AppFlow;
import com.evveza.adreader.StubServer;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.login.LoginContract;
import com.evveza.adreader.login.LoginPresenter;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.data.ee.UserSaveInfo;
import com.evveza.data.store.UserInfoStore;
import com.evveza.stub.backend.StubBackend;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The app's requests go out through ApiEngine, signed, and come back as beans. */
@RunWith(RobolectricTestRunner.class)
public class ApiEngineTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    private static UserSaveInfo login() {
        AtomicReference<UserSaveInfo> user = new AtomicReference<>();
        new LoginPresenter(new LoginContract.View2() {
            @Override
            public void authLoginSuccess(UserSaveInfo info) {
                user.set(info);
            }

            @Override
            public void getAppInfoSuccess() {
            }

            @Override
            public void onGetPullActAwardFinish() {
            }

            @Override
            public void setPresenter(LoginContract.Presenter presenter) {
            }
        }).loadAuthLogin();
        assertTrue(AppFlow.await(() -> user.get() != null, 10000));
        return user.get();
    }

    /**
     * The start-up login (action 7) brings back the user bean, which is kept; the next signed call
     * (VIP state, action 14) is answered for that user, and the VIP end time it brings is stored.
     */
    @Test
    public void loginBeanComesBackAndSignsTheNextCall() {
        UserSaveInfo user = login();
        assertFalse(user.getUserId().isEmpty());
        assertFalse(user.getToken().isEmpty());
        assertEquals(user.userId, AppSettingsCache.getUserId());

        StubBackend.state().user(user.userId).vipEndMillis = System.currentTimeMillis() + 86400000L;
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        UserApi.instance().getUserVipInfo(null, 0, (c, data) -> code.set(c));
        assertTrue(AppFlow.await(() -> code.get() != Integer.MIN_VALUE, 10000));
        assertEquals(0, code.get());
        assertTrue(AppSettingsCache.isVipValid());
    }

    /**
     * A refused call (a session the server doesn't know) reaches the listener as its code; a
     * server that can't be reached is reported once, as -1, after the retry.
     */
    @Test
    public void refusalsAndTransportFailuresReachTheListener() throws Exception {
        UserSaveInfo stale = new UserSaveInfo();
        stale.userId = "1";
        stale.token = "expired";
        UserInfoStore.saveUserInfo(stale);
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        UserApi.instance().getUserVipInfo(null, 0, (c, data) -> code.set(c));
        assertTrue(AppFlow.await(() -> code.get() != Integer.MIN_VALUE, 10000));
        assertTrue(code.get() != 0);

        int deadPort;
        try (ServerSocket s = new ServerSocket(0)) {
            deadPort = s.getLocalPort();
        }
        String base = System.getProperty("evveza.api.base");
        System.setProperty("evveza.api.base", "http://127.0.0.1:" + deadPort);
        AtomicInteger failures = new AtomicInteger();
        AtomicInteger failCode = new AtomicInteger();
        try {
            ApiEngine.postFormASyncWithTag("t", "https://hw-goway.readerapp.example/x", new HashMap<>(), new ApiListener() {
                @Override
                public void onResponse(ApiResponse response) {
                }

                @Override
                public void onFailure(int c, String msg) {
                    failCode.set(c);
                    failures.incrementAndGet();
                }
            });
            assertTrue(AppFlow.await(() -> failures.get() > 0, 10000));
            AppFlow.await(() -> false, 300);
        } finally {
            System.setProperty("evveza.api.base", base);
        }
        assertEquals(1, failures.get());
        assertEquals(-1, failCode.get());
    }
}
