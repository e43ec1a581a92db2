// Stand-in for the app's servers (part of stubs/backend): the ad servers' paths. Each API-ad
// platform's server answers in its own shape with ads chosen from ads.json for the request (the
// slot must be one the ad config names for that platform; size, floor and count are honoured),
// and the files those ads point at: placeholder images, landing pages, app packages and the
// tracking URLs, whose GETs are recorded (ServerState.trackingHits). The ad framework's config
// paths are in AdConfigRoutes.
package com.evveza.stub.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class AdServerRoutes {
    /** The key the aggregate H5 client signs with (SignedAdRequest.computeSign). */
    static final String AGGREGATE_SIGN_KEY = "YOUR_SIGN_KEY";
    /** The tokens the token-body clients send when the slot names none (ad.model.request.BidRequest). */
    static final String[] DEFAULT_TOKENS = {"YOUR_TOKEN", "YOUR_TEST_TOKEN"};

    private AdServerRoutes() {
    }

    /** routes: exact paths; prefixRoutes: every path under a prefix ending in "/". */
    static void register(Map<String, StubBackend.Route> routes, Map<String, StubBackend.Route> prefixRoutes) {
        routes.put("/app/ad/conf/getApiAd", AdServerRoutes::dsp);
        routes.put("/api/ad/info/get", AdServerRoutes::adInfo);
        routes.put("/aggregate/h5", AdServerRoutes::aggregateH5);
        routes.put("/wave/get_ads", AdServerRoutes::wave);
        routes.put("/ppsadx/getResult", AdServerRoutes::pps);
        routes.put("/pdd/bid", AdServerRoutes::pdd);
        routes.put("/kdxf/ads", AdServerRoutes::kdxf);
        routes.put("/bx/ads", AdServerRoutes::bx);
        routes.put("/lx/ads", AdServerRoutes::lx);
        routes.put("/tairui/ads", AdServerRoutes::tairui);
        prefixRoutes.put("/adtrack/", AdServerRoutes::trackingHit);
        prefixRoutes.put("/adimg/", AdServerRoutes::image);
        prefixRoutes.put("/adland/", AdServerRoutes::landingPage);
        prefixRoutes.put("/adapk/", AdServerRoutes::appPackage);
        AdConfigRoutes.register(routes);
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String serverName(String platform) {
        JsonObject server = StubBackend.data().adServers.getAsJsonObject(platform);
        return server == null ? platform : server.get("name").getAsString();
    }

    // --- own DSP (yydsp) ----------------------------------------------------------------------

    /**
     * The own DSP (PriceAdLoader, PriceSlot body): {code, msg, data: {ads}}, each ad with its
     * price, material, app data and event URLs and the macro names those URLs carry.
     */
    static Reply dsp(StubRequest req) {
        JsonObject b = AdViews.body(req);
        String slotId = AdViews.str(b, "slotId").isEmpty() ? AdViews.str(b, "tagId") : AdViews.str(b, "slotId");
        JsonObject source = AdViews.slot("yydsp", slotId);
        if (source == null) {
            source = AdViews.slot("yydsp", AdViews.str(b, "tagId"));
        }
        if (source == null) {
            return Reply.json(200, J.map("code", 1001, "msg", "unknown slot: " + slotId, "data", null));
        }
        String requestId = AdViews.str(b, "id");
        boolean bidding = b.has("bidding") && b.get("bidding").getAsBoolean();
        List<Map<String, Object>> ads = new ArrayList<>();
        for (DataSet.Ad ad : AdViews.pick(req, "yydsp", slotId, requestId, AdViews.integer(b, "width"),
                AdViews.integer(b, "height"), AdViews.integer(b, "bidFloor"), 1)) {
            int price = AdViews.price("yydsp", ad);
            Map<String, Object> eventUrls = J.map(
                    "exposureUrls", AdViews.tracks("yydsp", "show", ad, requestId, slotId, "&ts=__TS__"),
                    "clickUrls", AdViews.tracks("yydsp", "click", ad, requestId, slotId,
                            "&dx=__DOWN_X__&dy=__DOWN_Y__&ux=__UP_X__&uy=__UP_Y__"),
                    "biddingSuccessUrls", AdViews.tracks("yydsp", "win", ad, requestId, slotId, "&price=__PRICE__"),
                    "biddingFailUrls", AdViews.tracks("yydsp", "loss", ad, requestId, slotId, "&price=__PRICE__"));
            List<Map<String, Object>> apps = new ArrayList<>();
            if (AdViews.isDownload(ad)) {
                eventUrls.put("downloadStartUrls", AdViews.tracks("yydsp", "downloadStart", ad, requestId, slotId, ""));
                eventUrls.put("downloadCompleteUrls", AdViews.tracks("yydsp", "downloadEnd", ad, requestId, slotId, ""));
                eventUrls.put("installStartUrls", AdViews.tracks("yydsp", "install", ad, requestId, slotId, ""));
                apps.add(J.map("appId", String.valueOf(ad.id), "appName", ad.title, "packageName", ad.packageName,
                        "landingUrl", AdViews.landing(ad), "downloadUrl", AdViews.downloadUrl(ad),
                        "trackUrl", AdViews.track("yydsp", "download", ad, requestId, slotId, ""),
                        "extras", J.list(J.map("key", "versionName", "value", ad.appVersion),
                                J.map("key", "developer", "value", ad.advertiser))));
            }
            if (!AdViews.deepLink(ad).isEmpty()) {
                eventUrls.put("startAppUrls", AdViews.tracks("yydsp", "deeplink", ad, requestId, slotId, ""));
            }
            ads.add(J.map("platformCode", "yydsp", "requestId", requestId, "sourceName", serverName("yydsp"),
                    "adType", AdViews.integer(b, "adType"), "biddingType", bidding ? 2 : 1,
                    "behaviorType", AdViews.isDownload(ad) ? 2 : AdViews.deepLink(ad).isEmpty() ? 1 : 4,
                    "creativeType", 1, "materialType", 1, "sensitivity", 0, "refreshTime", 30, "bidRefreshTime", 30,
                    "cacheMinutes", 30, "originalPrice", price,
                    "bidPrice", Base64.getUrlEncoder().withoutPadding().encodeToString(StubBackend.utf8(String.valueOf(price))),
                    "priceMode", 0, "title", ad.title, "description", ad.description, "iconUrl", AdViews.icon(ad),
                    "defaultIconUrl", AdViews.icon(ad), "clickUrl", AdViews.landing(ad), "deepLinkUrl", AdViews.deepLink(ad),
                    "fallbackUrl", AdViews.landing(ad), "packageName", ad.packageName,
                    "images", J.list(AdViews.imageItem(ad, "imageUrl", "width", "height")), "videoItems", J.list(),
                    "appDataList", apps, "eventUrls", eventUrls,
                    "macros", J.map("timestampMacro", "__TS__", "downXMacro", "__DOWN_X__", "downYMacro", "__DOWN_Y__",
                            "upXMacro", "__UP_X__", "upYMacro", "__UP_Y__", "priceMacro", "__PRICE__")));
        }
        return Reply.json(200, J.map("code", 0, "msg", ads.isEmpty() ? "no fill" : "ok", "data", J.map("ads", ads)));
    }

    // --- own ad server (evveza) ---------------------------------------------------------------

    /**
     * The own ad server's info endpoint (AdInfoLoader; the slot's code in the query): {code, msg,
     * data} with one ad, portrait for a splash slot (adType 10).
     */
    static Reply adInfo(StubRequest req) {
        String code = req.query().getOrDefault("code", "");
        JsonObject source = AdViews.slot("evveza", code);
        if (source == null) {
            return Reply.json(200, J.map("code", 1001, "msg", "unknown code: " + code, "data", null));
        }
        String requestId = AdViews.str(AdViews.body(req), "id");
        boolean splash = source.get("adType").getAsInt() == 10;
        List<DataSet.Ad> ads = AdViews.pick(req, "evveza", code, requestId, splash ? 1080 : 1280, splash ? 1920 : 720, 0, 1);
        if (ads.isEmpty()) {
            return Reply.json(200, J.map("code", 0, "msg", "no fill", "data", null));
        }
        DataSet.Ad ad = ads.get(0);
        return Reply.json(200, J.map("code", 0, "msg", "ok", "data", J.map(
                "id", ad.id, "code", code, "type", 1, "title", ad.title, "with", ad.width, "height", ad.height,
                "icon", AdViews.icon(ad), "image", AdViews.image(ad), "video", "", "gotoUrl", AdViews.landing(ad),
                "description", ad.description, "downloadable", AdViews.isDownload(ad) ? 1 : 0,
                "showReport", AdViews.track("evveza", "show", ad, requestId, code, ""),
                "clickReport", AdViews.track("evveza", "click", ad, requestId, code, ""),
                "apkUrl", AdViews.downloadUrl(ad), "deepLinkUrl", AdViews.deepLink(ad))));
    }

    // --- aggregate H5 (toutiaoapi) ------------------------------------------------------------

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The aggregate H5 endpoint (AggregateH5Provider): checks the MD5 sign over app_id, data,
     * req_id and timestamp, and answers {code, desc, data} with the page to open for the material
     * (data.material_id): an H5 link, or the full-screen / seven-split-screen links when the slot's
     * linkType extra says so.
     */
    static Reply aggregateH5(StubRequest req) {
        JsonObject b = AdViews.body(req);
        String appId = AdViews.str(b, "app_id");
        String data = AdViews.str(b, "data");
        String reqId = AdViews.str(b, "req_id");
        String timestamp = b.has("timestamp") ? String.valueOf(b.get("timestamp").getAsLong()) : "";
        String expected = md5("app_id=" + appId + "&data=" + data + "&req_id=" + reqId + "&timestamp=" + timestamp
                + AGGREGATE_SIGN_KEY);
        if (!expected.equals(AdViews.str(b, "sign"))) {
            return Reply.json(200, J.map("code", 40002, "desc", "sign mismatch", "data", null));
        }
        String material;
        try {
            material = AdViews.str(JsonParser.parseString(data).getAsJsonObject(), "material_id");
        } catch (RuntimeException e) {
            return Reply.json(200, J.map("code", 40001, "desc", "data is not JSON", "data", null));
        }
        JsonObject source = AdViews.slot("toutiaoapi", material);
        if (source == null) {
            return Reply.json(200, J.map("code", 40004, "desc", "unknown material: " + material, "data", null));
        }
        List<DataSet.Ad> ads = AdViews.pick(req, "toutiaoapi", material, reqId, 0, 0, 0, 1);
        if (ads.isEmpty()) {
            return Reply.json(200, J.map("code", 20001, "desc", "no fill", "data", null));
        }
        DataSet.Ad ad = ads.get(0);
        String page = AdViews.landing(ad) + "?cp=toutiaoapi&req=" + AdViews.enc(reqId);
        Map<String, Object> out = new LinkedHashMap<>();
        String linkType = AdViews.extra(source, "linkType");
        Map<String, Object> link = J.map("deeplink", page, "zlink", page + "&z=1");
        if ("full_screen".equals(linkType)) {
            out.put("full_screen", link);
        } else if ("seven_split_screen".equals(linkType)) {
            out.put("seven_split_screen", link);
        } else {
            out.put("h5_page_link", page);
        }
        return Reply.json(200, J.map("code", 0, "desc", "success", "data", out));
    }

    // --- wave (zyghapi) -----------------------------------------------------------------------

    /** The wave DSP (WaveFeedLoader, WaveAdData body): {requestId, code, msg, ads}, adCount ads. */
    static Reply wave(StubRequest req) {
        JsonObject b = AdViews.body(req);
        String requestId = AdViews.str(b, "requestId").isEmpty() ? newId() : AdViews.str(b, "requestId");
        JsonObject imp = AdViews.first(b, "imp");
        String unit = AdViews.str(imp, "adunitId");
        if (AdViews.slot("zyghapi", unit) == null) {
            return Reply.json(200, J.map("requestId", requestId, "code", 1002, "msg", "unknown ad unit: " + unit, "ads", J.list()));
        }
        List<Map<String, Object>> ads = new ArrayList<>();
        int count = Math.max(1, AdViews.integer(imp, "adCount"));
        for (DataSet.Ad ad : AdViews.pick(req, "zyghapi", unit, requestId, AdViews.integer(imp, "adw"),
                AdViews.integer(imp, "adh"), AdViews.integer(imp, "bidFloor"), count)) {
            String material = Reply.GSON.toJson(J.map("title", ad.title, "icon", AdViews.icon(ad), "desc", ad.description,
                    "btnLabel", ad.button, "width", String.valueOf(ad.width), "height", String.valueOf(ad.height),
                    "url", AdViews.image(ad), "cover", "", "duration", ""));
            Map<String, Object> tracking = J.map(
                    "impressUrls", AdViews.tracks("zyghapi", "show", ad, requestId, unit, ""),
                    "clickUrls", AdViews.tracks("zyghapi", "click", ad, requestId, unit, ""));
            if (!AdViews.deepLink(ad).isEmpty()) {
                tracking.put("deepLinkSuccessUrls", AdViews.tracks("zyghapi", "deeplink", ad, requestId, unit, ""));
            }
            if (AdViews.isDownload(ad)) {
                tracking.put("downloadStartTrackUrls", AdViews.tracks("zyghapi", "downloadStart", ad, requestId, unit, ""));
                tracking.put("downloadEndTrackUrls", AdViews.tracks("zyghapi", "downloadEnd", ad, requestId, unit, ""));
            }
            // A bidding request (bidType 1) asks for both notices (noticeType 4), others for none.
            ads.add(J.map("adunitId", unit, "crid", "cr" + ad.id, "price", AdViews.price("zyghapi", ad),
                    "noticeType", AdViews.integer(imp, "bidType") == 1 ? 4 : 0,
                    "noticeUrl", AdViews.track("zyghapi", "notice", ad, requestId, unit, "&price=__BIDDING_PRICE__&t=__TYPE__"),
                    "adm", J.map("template", 1,
                            "deliveryType", AdViews.isDownload(ad) ? 3 : AdViews.deepLink(ad).isEmpty() ? 1 : 4,
                            "creativeContent", material, "landingPage", AdViews.landing(ad),
                            "deepLink", AdViews.deepLink(ad), "downloadUrl", AdViews.downloadUrl(ad),
                            "appName", ad.title, "appIconUrl", AdViews.icon(ad), "packageName", ad.packageName,
                            "developer", ad.advertiser, "appVersion", ad.appVersion),
                    "tracking", tracking));
        }
        return Reply.json(200, J.map("requestId", requestId, "code", 0, "msg", ads.isEmpty() ? "no fill" : "ok", "ads", ads));
    }

    // --- PPS ADX (huaweiapi) ------------------------------------------------------------------

    static String hmacHex(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte x : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fields of a "Digest a=b,c=d" header. */
    static Map<String, String> digestFields(String header) {
        Map<String, String> map = new LinkedHashMap<>();
        if (header == null || !header.startsWith("Digest ")) {
            return map;
        }
        for (String part : header.substring(7).split(",")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                map.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
        return map;
    }

    /**
     * The PPS ADX endpoint (HmsAdsFetcher): checks the Digest Authorization (HMAC-SHA256 of
     * "nonce:POST:/ppsadx/getResult" under "appId:realm:key", the key being the slot's hwKey
     * extra) and answers {retcode, reason, multiad} with one content for the first slot.
     */
    static Reply pps(StubRequest req) {
        JsonObject b = AdViews.body(req);
        JsonObject slot = AdViews.first(b, "multislot");
        String slotId = AdViews.str(slot, "slotid");
        JsonObject source = AdViews.slot("huaweiapi", slotId);
        if (source == null) {
            return Reply.json(200, J.map("retcode", 400, "reason", "unknown slot: " + slotId));
        }
        Map<String, String> auth = digestFields(req.header("Authorization"));
        String appId = auth.getOrDefault("username", "");
        String realm = auth.getOrDefault("realm", "");
        String nonce = auth.getOrDefault("nonce", "");
        String expected = hmacHex(nonce + ":POST:/" + realm, appId + ":" + realm + ":" + AdViews.extra(source, "hwKey"));
        if (!"ppsadx/getResult".equals(realm) || !expected.equals(auth.get("response"))) {
            return Reply.json(200, J.map("retcode", 401, "reason", "authorization failed"));
        }
        String requestId = AdViews.str(b, "reqid");
        List<Map<String, Object>> contents = new ArrayList<>();
        for (DataSet.Ad ad : AdViews.pick(req, "huaweiapi", slotId, requestId, AdViews.integer(slot, "w"),
                AdViews.integer(slot, "h"), 0, 1)) {
            Map<String, Object> meta = J.map("title", ad.title, "clickUrl", AdViews.landing(ad),
                    "intent", AdViews.deepLink(ad), "label", "Ad",
                    "imageInfo", J.list(AdViews.imageItem(ad, "url", "width", "height")));
            List<Map<String, Object>> monitors = J.list(
                    J.map("eventType", "imp", "url", AdViews.tracks("huaweiapi", "show", ad, requestId, slotId, "")),
                    J.map("eventType", "click", "url", AdViews.tracks("huaweiapi", "click", ad, requestId, slotId, "")),
                    J.map("eventType", "userclose", "url", AdViews.tracks("huaweiapi", "close", ad, requestId, slotId, "")));
            if (AdViews.isDownload(ad)) {
                meta.put("apkInfo", J.map("appName", ad.title, "appDesc", ad.description, "appIcon", AdViews.icon(ad),
                        "developerName", ad.advertiser, "packageName", ad.packageName, "url", AdViews.downloadUrl(ad),
                        "versionName", ad.appVersion, "permissions", AdViews.permissions(ad)));
                meta.put("privacyUrl", AdViews.landing(ad) + "?page=privacy");
                monitors.add(J.map("eventType", "install", "url", AdViews.tracks("huaweiapi", "install", ad, requestId, slotId, "")));
            }
            contents.add(J.map("contentid", "hw" + ad.id, "creativetype", 2,
                    "interactiontype", AdViews.isDownload(ad) ? 2 : 1,
                    "price", AdViews.price("huaweiapi", ad) / 100.0, "metaData", meta, "monitor", monitors));
        }
        return Reply.json(200, J.map("retcode", 200, "reason", "ok", "multiad", J.list(J.map("slotid", slotId,
                "retcode30", contents.isEmpty() ? 204 : 200, "content", contents))));
    }

    // --- OpenRTB-like servers (pdd, kdxf) -----------------------------------------------------

    /** The PDD bidder (ad.bid.request.BidRequest body): {nbr, request_id, seatbid}; nbr 16 bad slot, 14 no bid. */
    static Reply pdd(StubRequest req) {
        JsonObject b = AdViews.body(req);
        String requestId = AdViews.str(b, "id");
        JsonObject imp = AdViews.first(b, "imp");
        String tagId = AdViews.str(imp, "tagid");
        if (AdViews.slot("pdd", tagId) == null) {
            return Reply.json(200, J.map("nbr", 16, "request_id", requestId));
        }
        List<Map<String, Object>> bids = new ArrayList<>();
        for (DataSet.Ad ad : AdViews.pick(req, "pdd", tagId, requestId, AdViews.integer(imp, "w"),
                AdViews.integer(imp, "h"), AdViews.integer(imp, "bidfloor"), 1)) {
            bids.add(J.map("impid", AdViews.str(imp, "id"), "bid", "b" + ad.id + "-" + requestId,
                    "price", AdViews.price("pdd", ad), "tagid", tagId, "pdd_adid", String.valueOf(ad.id),
                    "nurl", AdViews.track("pdd", "win", ad, requestId, tagId, "&p=%%PRICE%%"),
                    "iurl", AdViews.tracks("pdd", "show", ad, requestId, tagId, "&p=%%PRICE%%"),
                    "curl", AdViews.tracks("pdd", "click", ad, requestId, tagId, ""),
                    "click_url", AdViews.landing(ad), "deeplink_url", AdViews.deepLink(ad),
                    "app_bundle", ad.packageName, "app_name", ad.title, "content_type", 1,
                    "adm", J.map("title", ad.title, "desc", ad.description, "button", ad.button,
                            "image_url", J.list(AdViews.image(ad)), "icon_url", AdViews.icon(ad),
                            "width", ad.width, "height", ad.height)));
        }
        if (bids.isEmpty()) {
            return Reply.json(200, J.map("nbr", 14, "request_id", requestId));
        }
        return Reply.json(200, J.map("nbr", 0, "request_id", requestId, "bid_id", newId(), "adx_id", "pdd",
                "seatbid", J.list(J.map("seat", "pdd", "bid", bids))));
    }

    /**
     * The KDXF server (same body): {id, requestId, templateId, ads}; templateId 70200 is a good
     * answer (70400 for an unknown slot), prices in yuan.
     */
    static Reply kdxf(StubRequest req) {
        JsonObject b = AdViews.body(req);
        String requestId = AdViews.str(b, "id");
        JsonObject imp = AdViews.first(b, "imp");
        String tagId = AdViews.str(imp, "tagid");
        if (AdViews.slot("kdxf", tagId) == null) {
            return Reply.json(200, J.map("id", newId(), "requestId", requestId, "templateId", 70400, "ads", J.list()));
        }
        List<Map<String, Object>> ads = new ArrayList<>();
        for (DataSet.Ad ad : AdViews.pick(req, "kdxf", tagId, requestId, AdViews.integer(imp, "w"),
                AdViews.integer(imp, "h"), AdViews.integer(imp, "bidfloor"), 1)) {
            Map<String, Object> tracking = J.map(
                    "impressionUrls", AdViews.tracks("kdxf", "show", ad, requestId, tagId, "&p=${AUCTION_PRICE}"),
                    "clickUrls", AdViews.tracks("kdxf", "click", ad, requestId, tagId, ""),
                    "biddingUrl", AdViews.track("kdxf", "bid", ad, requestId, tagId, "&t=__TYPE__"));
            if (AdViews.isDownload(ad)) {
                tracking.put("installUrls", AdViews.tracks("kdxf", "install", ad, requestId, tagId, ""));
            }
            if (!AdViews.deepLink(ad).isEmpty()) {
                tracking.put("invokeSuccessUrls", AdViews.tracks("kdxf", "deeplink", ad, requestId, tagId, ""));
            }
            ads.add(J.map("title", ad.title, "iconUrl", AdViews.icon(ad),
                    "image", AdViews.imageItem(ad, "url", "width", "height"),
                    "actionType", AdViews.isDownload(ad) ? 3 : AdViews.deepLink(ad).isEmpty() ? 2 : 9,
                    "clickUrl", AdViews.landing(ad), "landing", J.map("url", AdViews.landing(ad)),
                    "trackUrl", AdViews.downloadUrl(ad), "deepLink", AdViews.deepLink(ad),
                    "fallbackUrl", AdViews.landing(ad), "price", AdViews.price("kdxf", ad) / 100.0,
                    "appName", ad.title, "appVersion", ad.appVersion, "developer", ad.advertiser,
                    "tracking", tracking));
        }
        return Reply.json(200, J.map("id", newId(), "requestId", requestId, "templateId", 70200, "ads", ads));
    }

    // --- token-body servers (bx, lx, tairui) --------------------------------------------------

    /**
     * The slot of a token body (ad.model.request.BidRequest: tagid, appkey, token) when the tag is
     * one the ad config names for the platform and the token is the slot's (or the client's
     * default when the slot names none); else null.
     */
    static JsonObject tokenSlot(String platform, JsonObject b) {
        JsonObject source = AdViews.slot(platform, AdViews.str(b, "tagid"));
        if (source == null) {
            return null;
        }
        String token = AdViews.str(b, "token");
        String expected = AdViews.extra(source, "token");
        if (!expected.isEmpty()) {
            return expected.equals(token) ? source : null;
        }
        for (String t : DEFAULT_TOKENS) {
            if (t.equals(token)) {
                return source;
            }
        }
        return null;
    }

    /** The BX server: {id, code, groups[{ads}]}; code 1001 for an unknown tag or token. */
    static Reply bx(StubRequest req) {
        JsonObject b = AdViews.body(req);
        String requestId = newId();
        if (tokenSlot("bx", b) == null) {
            return Reply.json(200, J.map("id", requestId, "code", 1001, "groups", J.list()));
        }
        String tagId = AdViews.str(b, "tagid");
        JsonObject imp = AdViews.first(b, "imp");
        List<Map<String, Object>> ads = new ArrayList<>();
        for (DataSet.Ad ad : AdViews.pick(req, "bx", tagId, requestId, AdViews.integer(imp, "aw"),
                AdViews.integer(imp, "ah"), 0, 1)) {
            Map<String, Object> item = J.map("price", AdViews.price("bx", ad), "actionType", AdViews.isDownload(ad) ? 1 : 0,
                    // A download ad's click URL answers with the package URL (downloadType 1).
                    "clickUrl", AdViews.isDownload(ad) ? AdViews.track("bx", "download", ad, requestId, tagId, "&x=__clk_x__&y=__clk_y__")
                            : AdViews.landing(ad) + "?x=__clk_x__&y=__clk_y__", "landingUrl", AdViews.landing(ad),
                    "deepLink", AdViews.deepLink(ad),
                    "material", J.map("title", ad.title, "iconUrl", AdViews.icon(ad),
                            "images", J.list(AdViews.imageItem(ad, "url", "width", "height"))),
                    "noticeUrl", AdViews.track("bx", "notice", ad, requestId, tagId, "&p=__bid_price__&id=__bid_id__&t=__TYPE__"),
                    "exposureUrls", AdViews.tracks("bx", "show", ad, requestId, tagId, "&p=__bid_price_plain__"),
                    "clickReportUrls", AdViews.tracks("bx", "click", ad, requestId, tagId, ""));
            if (!AdViews.deepLink(ad).isEmpty()) {
                item.put("deepLinkSuccessUrls", AdViews.tracks("bx", "deeplink", ad, requestId, tagId, ""));
            }
            if (AdViews.isDownload(ad)) {
                item.put("app", J.map("downloadType", 1, "appName", ad.title, "versionName", ad.appVersion,
                        "packageName", ad.packageName,
                        "downloadStartUrls", AdViews.tracks("bx", "downloadStart", ad, requestId, tagId, ""),
                        "downloadCompleteUrls", AdViews.tracks("bx", "downloadEnd", ad, requestId, tagId, ""),
                        "installStartUrls", AdViews.tracks("bx", "install", ad, requestId, tagId, "")));
            }
            ads.add(item);
        }
        return Reply.json(200, J.map("id", requestId, "code", 0, "groups", J.list(J.map("ads", ads))));
    }

    /** The LX server: {ret, msg, ads}; ret 1001 for an unknown tag or token. */
    static Reply lx(StubRequest req) {
        JsonObject b = AdViews.body(req);
        if (tokenSlot("lx", b) == null) {
            return Reply.json(200, J.map("ret", 1001, "msg", "unknown tag or token", "ads", J.list()));
        }
        String requestId = newId();
        String tagId = AdViews.str(b, "tagid");
        JsonObject imp = AdViews.first(b, "imp");
        List<Map<String, Object>> ads = new ArrayList<>();
        for (DataSet.Ad ad : AdViews.pick(req, "lx", tagId, requestId, AdViews.integer(imp, "aw"),
                AdViews.integer(imp, "ah"), 0, 1)) {
            Map<String, Object> item = J.map("price", AdViews.price("lx", ad), "adType", 1, "title", ad.title,
                    "content", ad.description, "interact", AdViews.isDownload(ad) ? 2 : 1, "curl", AdViews.landing(ad),
                    "deeplink", AdViews.deepLink(ad), "icon", AdViews.icon(ad), "ctype", 1, "crid", "cr" + ad.id,
                    "bundle", ad.packageName, "dwld_link", AdViews.downloadUrl(ad),
                    "images", J.list(AdViews.imageItem(ad, "url", "w", "h")),
                    "imp_tracks", AdViews.tracks("lx", "show", ad, requestId, tagId, ""),
                    "click_tracks", AdViews.tracks("lx", "click", ad, requestId, tagId, "&cid=__CLICK_ID__"));
            if (AdViews.isDownload(ad)) {
                item.put("dwst_tracks", AdViews.tracks("lx", "downloadStart", ad, requestId, tagId, ""));
                item.put("dwcp_tracks", AdViews.tracks("lx", "downloadEnd", ad, requestId, tagId, ""));
                item.put("install_tracks", AdViews.tracks("lx", "install", ad, requestId, tagId, ""));
            }
            if (!AdViews.deepLink(ad).isEmpty()) {
                item.put("dp_click_tracks", AdViews.tracks("lx", "deeplink", ad, requestId, tagId, ""));
            }
            ads.add(item);
        }
        return Reply.json(200, J.map("ret", 0, "msg", ads.isEmpty() ? "no fill" : "ok", "ads", ads));
    }

    /** The Tairui server: {code, request_id, ad}; code 1001 for an unknown tag or token, 204 no fill. */
    static Reply tairui(StubRequest req) {
        JsonObject b = AdViews.body(req);
        String requestId = newId();
        if (tokenSlot("tairui", b) == null) {
            return Reply.json(200, J.map("code", 1001, "request_id", requestId));
        }
        String tagId = AdViews.str(b, "tagid");
        JsonObject imp = AdViews.first(b, "imp");
        List<DataSet.Ad> ads = AdViews.pick(req, "tairui", tagId, requestId, AdViews.integer(imp, "aw"),
                AdViews.integer(imp, "ah"), 0, 1);
        if (ads.isEmpty()) {
            return Reply.json(200, J.map("code", 204, "request_id", requestId));
        }
        DataSet.Ad ad = ads.get(0);
        Map<String, Object> item = J.map("interaction_type", AdViews.isDownload(ad) ? 3 : AdViews.deepLink(ad).isEmpty() ? 1 : 2,
                "title", ad.title, "desc", ad.description, "price", AdViews.price("tairui", ad),
                "target_url", AdViews.landing(ad), "deeplink", AdViews.deepLink(ad), "icon", AdViews.icon(ad),
                "img", AdViews.imageItem(ad, "img_url", "width", "height"),
                "imp_track_url", AdViews.tracks("tairui", "show", ad, requestId, tagId, ""),
                "click_track_url", AdViews.tracks("tairui", "click", ad, requestId, tagId, ""),
                "notice_url", AdViews.track("tairui", "win", ad, requestId, tagId, ""));
        if (!AdViews.deepLink(ad).isEmpty()) {
            item.put("deeplink_track_url", AdViews.tracks("tairui", "deeplink", ad, requestId, tagId, ""));
        }
        if (AdViews.isDownload(ad)) {
            item.put("download", J.map("name", ad.title, "version", ad.appVersion, "bundle", ad.packageName));
            item.put("start_download_track_url", AdViews.tracks("tairui", "downloadStart", ad, requestId, tagId, ""));
            item.put("finish_download_track_url", AdViews.tracks("tairui", "downloadEnd", ad, requestId, tagId, ""));
            item.put("start_install_track_url", AdViews.tracks("tairui", "install", ad, requestId, tagId, ""));
        }
        return Reply.json(200, J.map("code", 0, "request_id", requestId, "ad", item));
    }

    // --- the files the ads point at -----------------------------------------------------------

    /**
     * A tracking URL was fetched (/adtrack/{platform}/{event}?ad=...&req=...&slot=...): it is
     * recorded. A download ad's "download" URL answers with the click id and the package URL
     * ({data: {resultUrl, downloadUrl}}), every other one with {code: 0}.
     */
    static Reply trackingHit(StubRequest req) throws ApiError {
        String[] parts = req.path().split("/");
        if (parts.length < 4) {
            throw new ApiError(ApiError.NOT_FOUND, "no such tracking path: " + req.path());
        }
        DataSet.Ad ad = StubBackend.data().ad(req.integer("ad", 0));
        if (ad == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such ad: " + req.str("ad"));
        }
        ServerState.TrackingHit hit = new ServerState.TrackingHit();
        hit.platform = parts[2];
        hit.event = parts[3];
        if ("notice".equals(hit.event)) {
            // One notice URL for both outcomes (bx, wave): its type macro tells a loss (wave 2, bx
            // 101 or 106) from a win.
            String type = req.str("t");
            hit.event = "2".equals(type) || type.startsWith("10") ? "loss" : "win";
        }
        hit.adId = ad.id;
        hit.requestId = req.str("req");
        hit.slotId = req.str("slot");
        hit.params = new LinkedHashMap<>(req.params());
        hit.time = ServerState.now();
        req.state().trackingHits.add(hit);
        if ("download".equals(hit.event) && AdViews.isDownload(ad)) {
            return Reply.json(200, J.map("code", 0, "msg", "ok", "data", J.map(
                    "resultUrl", "clk" + req.state().trackingHits.size() + "-" + ad.id,
                    "downloadUrl", AdViews.downloadUrl(ad))));
        }
        return Reply.json(200, J.map("code", 0, "msg", "ok"));
    }

    /** A placeholder image: /adimg/{adId}/{width}x{height}.png, the ad's colour, at most 1920 a side. */
    static Reply image(StubRequest req) throws ApiError {
        String[] parts = req.path().split("/");
        DataSet.Ad ad = parts.length == 4 ? StubBackend.data().ad(StoreRoutes.parseInt(parts[2], 0)) : null;
        if (ad == null || !parts[3].matches("[0-9]+x[0-9]+\\.png")) {
            throw new ApiError(ApiError.NOT_FOUND, "no such image: " + req.path());
        }
        String[] size = parts[3].substring(0, parts[3].length() - 4).split("x");
        int w = Math.max(1, Math.min(1920, StoreRoutes.parseInt(size[0], 1)));
        int h = Math.max(1, Math.min(1920, StoreRoutes.parseInt(size[1], 1)));
        return Reply.raw(200, "image/png", Png.solid(w, h, Integer.parseInt(ad.color.substring(1), 16)));
    }

    /** An ad's landing page: /adland/{adId}. */
    static Reply landingPage(StubRequest req) throws ApiError {
        DataSet.Ad ad = StubBackend.data().ad(StoreRoutes.parseInt(req.path().substring("/adland/".length()), 0));
        if (ad == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such page: " + req.path());
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + ActivityRoutes.html(ad.title)
                + "</title></head><body style=\"background:" + ad.color + ";color:#fff\"><h1>" + ActivityRoutes.html(ad.title)
                + "</h1><p>" + ActivityRoutes.html(ad.description) + "</p><p>" + ActivityRoutes.html(ad.advertiser)
                + "</p></body></html>";
        return Reply.raw(200, "text/html; charset=utf-8", StubBackend.utf8(page));
    }

    /** A download ad's app package: /adapk/{packageName}.apk (a small stand-in file, no real app). */
    static Reply appPackage(StubRequest req) throws ApiError {
        String name = req.path().substring("/adapk/".length());
        for (DataSet.Ad ad : StubBackend.data().ads) {
            if (AdViews.isDownload(ad) && name.equals(ad.packageName + ".apk")) {
                return Reply.raw(200, "application/vnd.android.package-archive",
                        StubBackend.utf8("stand-in package " + ad.packageName + " " + ad.appVersion + "\n"));
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "no such package: " + name);
    }
}
