package com.evveza.adreader;

import com.evveza.stub.backend.StubBackend;

import org.junit.rules.ExternalResource;

/** Starts the stub backend on a free loopback port and points the app at it (evveza.api.base). */
public class StubServer extends ExternalResource {
    @Override
    protected void before() {
        int port = StubBackend.start(0);
        System.setProperty("evveza.api.base", "http://127.0.0.1:" + port);
    }

    @Override
    protected void after() {
        StubBackend.stop();
        System.clearProperty("evveza.api.base");
    }
}
