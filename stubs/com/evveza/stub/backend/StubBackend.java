// Stand-in for the app's servers (the gateway, H5, BI and download hosts named in ActionUrl; not
// served here): a small HTTP server on 127.0.0.1 that answers every path the app calls by computing
// from the request and the data set under stubs/backend/data. Tests start it in-process and point
// the app at it with the JVM system property evveza.api.base.
package com.evveza.stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubBackend {
    /** A route answers one path: it reads the request and returns what goes back. */
    public interface Route {
        Reply handle(StubRequest request) throws ApiError;
    }

    private static final Map<String, Route> ROUTES = new HashMap<>();
    /** Routes for every path under a prefix (ending in "/"), used when no exact path matches. */
    private static final Map<String, Route> PREFIX_ROUTES = new HashMap<>();
    private static HttpServer server;
    private static ExecutorService executor;
    private static DataSet data;
    private static ServerState state;

    private StubBackend() {
    }

    /**
     * Starts the server on 127.0.0.1. Port 0 picks a free port. Returns the bound port. Starting
     * again while running returns the running server's port.
     */
    public static synchronized int start(int port) {
        if (server != null) {
            return server.getAddress().getPort();
        }
        try {
            data = DataSet.load();
            state = new ServerState(data);
            ROUTES.clear();
            PREFIX_ROUTES.clear();
            AccountRoutes.register(ROUTES);
            ShelfRoutes.register(ROUTES);
            StoreRoutes.register(ROUTES);
            ChapterRoutes.register(ROUTES);
            PayRoutes.register(ROUTES);
            ActivityRoutes.register(ROUTES);
            ReportRoutes.register(ROUTES, PREFIX_ROUTES);
            ChapterRoutes.registerPrefixes(PREFIX_ROUTES);
            // The ad servers' paths (API ad loaders, their files and tracking, and the ad config).
            AdServerRoutes.register(ROUTES, PREFIX_ROUTES);

            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            executor = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stub-backend");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(executor);
            server.createContext("/", StubBackend::serve);
            server.start();
            return server.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException("stub backend could not start on port " + port, e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        state = null;
    }

    /** "http://127.0.0.1:port" of the running server, or null when stopped. */
    public static synchronized String baseUrl() {
        if (server == null) {
            return null;
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static DataSet data() {
        return data;
    }

    /** The running server's users, shelves, orders and records. */
    public static ServerState state() {
        return state;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            StubRequest request = StubRequest.read(exchange, state);
            Route route = ROUTES.get(request.path());
            if (route == null) {
                route = prefixRoute(request.path());
            }
            if (route == null) {
                reply = Reply.notFound(request.path());
            } else {
                synchronized (state) {
                    reply = route.handle(request);
                }
            }
        } catch (ApiError e) {
            reply = Reply.error(e.code, e.getMessage());
        } catch (RuntimeException e) {
            reply = Reply.error(500, "server error: " + e);
        }
        byte[] body = reply.body();
        exchange.getResponseHeaders().set("Content-Type", reply.contentType());
        exchange.sendResponseHeaders(reply.status(), body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static Route prefixRoute(String path) {
        String best = null;
        for (String prefix : PREFIX_ROUTES.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : PREFIX_ROUTES.get(best);
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
