package com.evveza.adreader;

import com.evveza.stub.backend.DataSet;
import com.evveza.stub.backend.StubBackend;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the stub backend on a free loopback port and points the app at it (evveza.api.base); with an
 * edit, it serves a copy of the stub's data whose adconfig.json is edited first (evveza.stub.data).
 */
public class StubServer extends ExternalResource {
    /** Turns the text of adconfig.json into the one served. */
    public interface AdConfigEdit {
        String apply(String json) throws Exception;
    }

    private final AdConfigEdit adConfigEdit;
    private File copy;

    public StubServer() {
        this(null);
    }

    public StubServer(AdConfigEdit adConfigEdit) {
        this.adConfigEdit = adConfigEdit;
    }

    @Override
    protected void before() throws Throwable {
        if (adConfigEdit != null) {
            copy = Files.createTempDirectory("stub-data").toFile();
            for (File f : DataSet.findDir().listFiles()) {
                Files.copy(f.toPath(), new File(copy, f.getName()).toPath());
            }
            File config = new File(copy, "adconfig.json");
            String json = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
            Files.write(config.toPath(), adConfigEdit.apply(json).getBytes(StandardCharsets.UTF_8));
            System.setProperty("evveza.stub.data", copy.getPath());
        }
        int port = StubBackend.start(0);
        System.setProperty("evveza.api.base", "http://127.0.0.1:" + port);
    }

    @Override
    protected void after() {
        StubBackend.stop();
        System.clearProperty("evveza.api.base");
        if (copy != null) {
            System.clearProperty("evveza.stub.data");
            for (File f : copy.listFiles()) {
                f.delete();
            }
            copy.delete();
        }
    }
}
