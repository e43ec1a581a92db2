// Stand-in for the app's servers (part of stubs/backend): the place for the ad servers' paths (the
// API ad loaders' endpoints, the ad config and tracking URLs). They are added here, each computing
// its answer like the other routes; the app's own paths are in the other *Routes classes.
package com.evveza.stub.backend;

import java.util.Map;

final class AdServerRoutes {
    private AdServerRoutes() {
    }

    /** routes: exact paths; prefixRoutes: every path under a prefix ending in "/". */
    static void register(Map<String, StubBackend.Route> routes, Map<String, StubBackend.Route> prefixRoutes) {
        // Ad server paths go here.
    }
}
