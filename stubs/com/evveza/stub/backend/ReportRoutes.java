// Stand-in for the app's servers (part of stubs/backend): the BI host's report paths. Each report is
// kept (path, user and params) so a test can read what the app reported; the answer says how many
// reports the server holds.
package com.evveza.stub.backend;

import java.util.LinkedHashMap;
import java.util.Map;

final class ReportRoutes {
    static final String[] PATHS = {
            "/api/lastRead/create.do",
            "/api/uland/button/create",
            "/app/evt/deeplink/create",
            "/api/reactLogin/create.do",
            "/api/tts/button/creat",
            "/api/history/button/create",
            "/api/shelf/logTop",
            "/api/shelf/logBook",
            "/api/bus/create",
            "/api/bus/createSyncly",
            "/api/errLog/create.do",
            "/api/turnPage/create",
            "/goway/goread/h5/share/report",
    };

    private ReportRoutes() {
    }

    static void register(Map<String, StubBackend.Route> routes, Map<String, StubBackend.Route> prefixRoutes) {
        for (String path : PATHS) {
            routes.put(path, ReportRoutes::record);
        }
        // Facebook's conversions API (graph.facebook.com/v18.0/{pixelId}/events), sent by the
        // purchase reporter.
        prefixRoutes.put("/v18.0/", ReportRoutes::graphEvents);
    }

    /** Records the events posted for a pixel; answers as the Graph API does. */
    static Reply graphEvents(StubRequest req) {
        if (!req.path().endsWith("/events")) {
            return Reply.json(404, J.map("error", J.map("message", "Unknown path " + req.path(), "code", 803)));
        }
        int received = 0;
        try {
            received = com.google.gson.JsonParser.parseString(req.str("data", "[]")).getAsJsonArray().size();
        } catch (RuntimeException e) {
            return Reply.json(400, J.map("error", J.map("message", "data is not a JSON list", "code", 100)));
        }
        record(req);
        return Reply.json(200, J.map("events_received", received, "fbtrace_id", Integer.toHexString(req.state().reports.size())));
    }

    static Reply record(StubRequest req) {
        Map<String, String> entry = new LinkedHashMap<>(req.params());
        entry.remove("_p");
        entry.put("path", req.path());
        ServerState.User user = req.user();
        entry.put("userId", user == null ? "" : user.userId);
        if (req.body().length > 0 && entry.size() <= 2) {
            entry.put("body", new String(req.body(), java.nio.charset.StandardCharsets.UTF_8));
        }
        req.state().reports.add(entry);
        return Reply.ok(J.map("count", req.state().reports.size()));
    }
}
