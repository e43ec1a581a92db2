// Stand-in for the app's servers (part of stubs/backend): how the ad servers write a sample ad from
// ads.json into their answers: the placeholder image, landing, download and tracking URLs (all on
// *.example hosts, which the app sends to this server), the price an ad server bids, the ad slots
// the ad config names for each ad server, and the choice of ads for a request.
package com.evveza.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AdViews {
    static final String IMAGE_HOST = "https://img.adserver.example";
    static final String LANDING_HOST = "https://landing.adserver.example";
    static final String TRACK_HOST = "https://track.adserver.example";
    static final String DOWNLOAD_HOST = "https://dl.adserver.example";
    static final int ICON_SIZE = 96;

    private AdViews() {
    }

    static DataSet data() {
        return StubBackend.data();
    }

    static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    /** The main image, drawn at the ad's size. */
    static String image(DataSet.Ad ad) {
        return IMAGE_HOST + "/adimg/" + ad.id + "/" + ad.width + "x" + ad.height + ".png";
    }

    static String icon(DataSet.Ad ad) {
        return IMAGE_HOST + "/adimg/" + ad.id + "/" + ICON_SIZE + "x" + ICON_SIZE + ".png";
    }

    static String landing(DataSet.Ad ad) {
        return LANDING_HOST + "/adland/" + ad.id;
    }

    /** The app link of a deep-link ad (empty for other ads). */
    static String deepLink(DataSet.Ad ad) {
        return "deeplink".equals(ad.action) ? "exampleads://open/" + ad.id : "";
    }

    /** The app package of a download ad (empty for other ads). */
    static String downloadUrl(DataSet.Ad ad) {
        return "download".equals(ad.action) ? DOWNLOAD_HOST + "/adapk/" + ad.packageName + ".apk" : "";
    }

    /** A download ad's permissions as the PPS ADX lists them (label and description URL-encoded). */
    static List<Map<String, Object>> permissions(DataSet.Ad ad) {
        List<Map<String, Object>> list = new ArrayList<>();
        ad.permissions.forEach((name, use) -> list.add(J.map("permissionLabel", enc(name), "groupDesc", enc(use))));
        return list;
    }

    static boolean isDownload(DataSet.Ad ad) {
        return "download".equals(ad.action);
    }

    /**
     * A tracking URL: GET it and the server records the event (ServerState.trackingHits). macros
     * ("&p=%%PRICE%%") are left for the app to fill in.
     */
    static String track(String platform, String event, DataSet.Ad ad, String requestId, String slotId, String macros) {
        return TRACK_HOST + "/adtrack/" + platform + "/" + event + "?ad=" + ad.id + "&req=" + enc(requestId)
                + "&slot=" + enc(slotId) + (macros == null ? "" : macros);
    }

    static List<String> tracks(String platform, String event, DataSet.Ad ad, String requestId, String slotId, String macros) {
        return J.list(track(platform, event, ad, requestId, slotId, macros));
    }

    /** What the ad server bids for the ad: the advertiser's bid times the server's share, in cents. */
    static int price(String platform, DataSet.Ad ad) {
        JsonObject server = data().adServers.getAsJsonObject(platform);
        int share = server == null ? 100 : server.get("share").getAsInt();
        return ad.bid * share / 100;
    }

    /**
     * The ad source of the ad config that names this slot for the ad server (its placeId or one of
     * its extras slotId, tagId, adUnitId, code), or null.
     */
    static JsonObject slot(String platform, String slotId) {
        if (slotId == null || slotId.isEmpty()) {
            return null;
        }
        for (JsonElement site : data().adConfig.getAsJsonArray("sites")) {
            if (!site.getAsJsonObject().has("sources")) {
                continue;
            }
            for (JsonElement e : site.getAsJsonObject().getAsJsonArray("sources")) {
                JsonObject source = e.getAsJsonObject();
                if (!platform.equals(source.get("cp").getAsString())) {
                    continue;
                }
                if (slotId.equals(source.get("placeId").getAsString())) {
                    return source;
                }
                JsonObject extras = source.getAsJsonObject("extras");
                if (extras != null) {
                    for (String key : new String[]{"slotId", "tagId", "adUnitId", "code"}) {
                        if (extras.has(key) && slotId.equals(extras.get(key).getAsString())) {
                            return source;
                        }
                    }
                }
            }
        }
        return null;
    }

    /** An extra of the slot's ad source, or "". */
    static String extra(JsonObject source, String key) {
        JsonObject extras = source == null ? null : source.getAsJsonObject("extras");
        return extras != null && extras.has(key) ? extras.get(key).getAsString() : "";
    }

    /**
     * Up to count ads for a request: those the server can bid at least floor cents for, of the
     * slot's orientation when a size is given (any when none fits), taken in turn so that each
     * request to the same slot starts at the next ad. Records the request.
     */
    static List<DataSet.Ad> pick(StubRequest req, String platform, String slotId, String requestId,
                                 int width, int height, int floor, int count) {
        List<DataSet.Ad> all = new ArrayList<>();
        for (DataSet.Ad ad : data().ads) {
            if (price(platform, ad) >= floor) {
                all.add(ad);
            }
        }
        List<DataSet.Ad> fitting = new ArrayList<>();
        if (width > 0 && height > 0) {
            for (DataSet.Ad ad : all) {
                if (ad.portrait() == height > width) {
                    fitting.add(ad);
                }
            }
        }
        List<DataSet.Ad> candidates = fitting.isEmpty() ? all : fitting;
        List<DataSet.Ad> picked = new ArrayList<>();
        ServerState state = req.state();
        String key = platform + "|" + slotId;
        int turn = state.adRotation.getOrDefault(key, 0);
        state.adRotation.put(key, turn + 1);
        for (int i = 0; i < Math.min(count, candidates.size()); i++) {
            picked.add(candidates.get((turn + i) % candidates.size()));
        }
        List<Object> ids = new ArrayList<>();
        for (DataSet.Ad ad : picked) {
            ids.add(ad.id);
        }
        Map<String, String> record = new LinkedHashMap<>();
        record.put("platform", platform);
        record.put("slot", slotId);
        record.put("requestId", requestId);
        record.put("ads", J.join(ids, ","));
        state.adRequests.add(record);
        return picked;
    }

    /** The JSON body of an ad request, or an empty object. */
    static JsonObject body(StubRequest req) {
        JsonElement e = req.jsonBody();
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    static int integer(JsonObject o, String key) {
        try {
            return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? (int) o.get(key).getAsDouble() : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The first object of a JSON list (or the object itself), or null. */
    static JsonObject first(JsonObject o, String key) {
        if (o == null || !o.has(key)) {
            return null;
        }
        JsonElement e = o.get(key);
        if (e.isJsonArray()) {
            return e.getAsJsonArray().size() > 0 && e.getAsJsonArray().get(0).isJsonObject()
                    ? e.getAsJsonArray().get(0).getAsJsonObject() : null;
        }
        return e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** Image entries under the key names a server uses, e.g. image(ad, "url", "width", "height"). */
    static Map<String, Object> imageItem(DataSet.Ad ad, String urlKey, String widthKey, String heightKey) {
        return J.map(urlKey, image(ad), widthKey, ad.width, heightKey, ad.height);
    }
}
