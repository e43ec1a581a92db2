// Stand-in for the app's servers (part of stubs/backend): the ad host's config paths of the ad
// framework (com.evveza.sea.ad.api.AdConfigApi): each site's ad config (its dispatch mode, pool
// sizes, settings and ad sources: the stand-in SDK networks and the API-ad platforms), the
// full-screen click rules, the cpc ordering, the reserved splash, the app-enter pop-up and the
// reward report, all computed from adconfig.json and the user (no ads but reward videos for VIP
// users; a reward on a chapter-unlock site unlocks chapters, on site 14 ad-free minutes).
package com.evveza.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AdConfigRoutes {
    /** The site whose reward grants ad-free minutes (settings.freeTime). */
    static final int AD_FREE_SITE = 14;

    private AdConfigRoutes() {
    }

    static void register(Map<String, StubBackend.Route> routes) {
        routes.put("/app/ad/config", AdConfigRoutes::adConfig);
        routes.put("/app/ad/touchConfig", AdConfigRoutes::touchConfig);
        routes.put("/app/ad/cpcConfig", AdConfigRoutes::cpcConfig);
        routes.put("/app/ad/reservedConfig", AdConfigRoutes::reservedConfig);
        routes.put("/app/ad/popConfig", AdConfigRoutes::popConfig);
        routes.put("/app/ad/rewardReport", AdConfigRoutes::rewardReport);
    }

    static JsonObject cfg() {
        return StubBackend.data().adConfig;
    }

    static JsonObject site(int siteId) {
        for (JsonElement e : cfg().getAsJsonArray("sites")) {
            if (e.getAsJsonObject().get("siteId").getAsInt() == siteId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The site with what it takes from the site named by sameAs (its own fields win). */
    static JsonObject resolved(JsonObject site) {
        if (!site.has("sameAs")) {
            return site;
        }
        JsonObject merged = site(site.get("sameAs").getAsInt()).deepCopy();
        for (Map.Entry<String, JsonElement> e : site.entrySet()) {
            merged.add(e.getKey(), e.getValue());
        }
        merged.remove("sameAs");
        return merged;
    }

    static int intOf(JsonObject o, String key, int def) {
        return o != null && o.has(key) ? o.get(key).getAsInt() : def;
    }

    static boolean isApiPlatform(String cp) {
        return StubBackend.data().adServers.has(cp);
    }

    /** A source as AdContent2 reads it, for the site asking (onlyUseSite: the site it came from). */
    static Map<String, Object> source(JsonObject s, int siteId, int fromSite, int timeoutSec) {
        String cp = s.get("cp").getAsString();
        String placeId = s.get("placeId").getAsString();
        int adType = s.get("adType").getAsInt();
        Map<String, String> extras = new LinkedHashMap<>();
        if (s.has("extras")) {
            for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("extras").entrySet()) {
                extras.put(e.getKey(), e.getValue().getAsString());
            }
        }
        if (isApiPlatform(cp)) {
            // An API-ad slot under every name its clients read (ApiSlot: slotId, tagId, adUnitId,
            // appId, appKey, adWidth, adHeight).
            for (String key : new String[]{"slotId", "tagId", "adUnitId", "code"}) {
                extras.putIfAbsent(key, placeId);
            }
            extras.putIfAbsent("appId", s.get("appKey").getAsString());
            extras.putIfAbsent("appKey", s.get("appKey").getAsString());
            if (extras.containsKey("width")) {
                extras.putIfAbsent("adWidth", extras.get("width"));
            }
            if (extras.containsKey("height")) {
                extras.putIfAbsent("adHeight", extras.get("height"));
            }
        }
        return J.map("cp", cp, "cpCode", cp, "sourceName", isApiPlatform(cp) ? AdServerRoutes.serverName(cp) : cp,
                "appKey", s.get("appKey").getAsString(), "placeId", placeId, "unitId", placeId, "adUnitId", placeId,
                "adConfig", placeId, "key", cp + "_" + placeId, "siteId", siteId, "onlyUseSite", fromSite == siteId ? 0 : fromSite,
                "adType", adType, "requestType", adType, "level", s.get("level").getAsInt(), "stage", s.get("level").getAsInt(),
                "mode", s.get("mode").getAsInt(), "price", s.get("price").getAsInt(), "insuredEcpm", s.get("price").getAsInt(),
                "weight", intOf(s, "weight", 100), "priority", intOf(s, "priority", 1), "count", 1, "requestCount", 1,
                "timeout", timeoutSec, "loadTimeout", timeoutSec, "refreshTime", intOf(s, "refreshTime", 0),
                "expireTime", 30, "enabled", 1, "bidRatio", 100, "renderType", 1, "extras", extras);
    }

    /** The sources of a site: its own, or those of the sites of its pool (poolOf). */
    static List<Map<String, Object>> sources(JsonObject site, int askingSite) {
        JsonObject s = resolved(site);
        List<Map<String, Object>> list = new ArrayList<>();
        if (s.has("poolOf")) {
            for (JsonElement id : s.getAsJsonArray("poolOf")) {
                list.addAll(sources(site(id.getAsInt()), askingSite));
            }
            return list;
        }
        int fromSite = s.get("siteId").getAsInt();
        for (JsonElement e : s.getAsJsonArray("sources")) {
            list.add(source(e.getAsJsonObject(), askingSite, fromSite, intOf(s, "requestTimeoutSec", 5)));
        }
        return list;
    }

    /** VIP as the request says (vip=1) or as the user is. */
    static boolean vip(StubRequest req) {
        ServerState.User user = req.user();
        return "1".equals(req.str("vip")) || user != null && user.vip();
    }

    static void checkBook(StubRequest req) throws ApiError {
        int bookId = req.integer("bookId", 0);
        if (bookId != 0 && StubBackend.data().book(bookId) == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such book: " + bookId);
        }
    }

    /**
     * A site's ad config (AdConfigItem; the debug screen reads adList / extraList). A VIP user
     * gets no ad sources except on reward sites.
     */
    static Reply adConfig(StubRequest req) throws ApiError {
        int siteId = req.integer("siteId", -1);
        JsonObject site = site(siteId);
        if (site == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no ad config for site " + siteId);
        }
        checkBook(req);
        JsonObject s = resolved(site);
        boolean reward = s.get("reward").getAsBoolean();
        List<Map<String, Object>> adList = !reward && vip(req) ? new ArrayList<>() : sources(site, siteId);
        JsonObject set = s.getAsJsonObject("settings");
        int configId = s.get("configId").getAsInt();
        Map<String, Object> settings = J.map("configId", configId, "configName", s.get("name").getAsString(),
                "refreshTime", intOf(set, "refreshTime", 30), "reportEnabled", true, "logEnabled", true,
                "freeTime", intOf(set, "freeTime", 20), "preload", intOf(set, "preload", 0),
                "requestStrategy", intOf(set, "requestStrategy", 1), "fillConfig", J.map("lowerLimit", intOf(set, "lowerLimit", 1)),
                "layerTimeout", intOf(set, "layerTimeout", 5), "pageInterval", intOf(set, "pageInterval", 5));
        return Reply.ok(J.map("configId", configId, "configCode", "site" + siteId + "-" + configId,
                "mode", s.get("mode").getAsInt(), "adList", adList, "extraList", new ArrayList<>(),
                "cacheConfig", s.get("cacheConfig"), "settings", settings, "sceneFlags", intOf(s, "sceneFlags", 3),
                "poolSwitch", intOf(s, "poolSwitch", 0), "rtlSwitch", intOf(s, "rtlSwitch", 0), "dynamicSwitch", 0,
                "dynamic", intOf(s, "dynamic", 0), "firstLoad", intOf(s, "firstLoad", 0), "reorder", intOf(s, "reorder", 0),
                "requestTimeoutSec", intOf(s, "requestTimeoutSec", 5), "bidWaitTimeSec", intOf(s, "bidWaitTimeSec", 2),
                "poolReportEnabled", true));
    }

    /** Every source of the sites that list their own, in site order. */
    static List<JsonObject> allSources() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : cfg().getAsJsonArray("sites")) {
            JsonObject site = e.getAsJsonObject();
            if (site.has("sources")) {
                for (JsonElement src : site.getAsJsonArray("sources")) {
                    list.add(src.getAsJsonObject());
                }
            }
        }
        return list;
    }

    /**
     * The full-screen click rules: one entry per SDK network with its unit ids (each with the
     * daily click limit) and the network's limit; off for VIP users.
     */
    static Reply touchConfig(StubRequest req) {
        JsonObject t = cfg().getAsJsonObject("touch");
        Map<String, List<String>> byCp = new LinkedHashMap<>();
        for (JsonObject src : allSources()) {
            String cp = src.get("cp").getAsString();
            if (isApiPlatform(cp)) {
                continue;
            }
            List<String> ids = byCp.computeIfAbsent(cp, k -> new ArrayList<>());
            if (!ids.contains(src.get("placeId").getAsString())) {
                ids.add(src.get("placeId").getAsString());
            }
        }
        List<Map<String, Object>> cpList = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : byCp.entrySet()) {
            List<Map<String, Object>> places = new ArrayList<>();
            for (String id : e.getValue()) {
                places.add(J.map("placeId", id, "limitCount", t.get("placeLimit").getAsInt()));
            }
            cpList.add(J.map("cp", e.getKey(), "placeIdsStr", J.join(e.getValue(), ","), "placeIds", e.getValue(),
                    "maxClicks", t.get("maxClickCount").getAsInt(), "placeList", places,
                    "limitList", J.list(t.get("cpLimit"))));
        }
        return Reply.ok(J.map("configId", t.get("configId").getAsInt(),
                "switchEnabled", vip(req) ? 0 : t.get("switchEnabled").getAsInt(),
                "featureSwitch", t.get("featureSwitch").getAsInt(), "rtlSwitch", t.get("rtlSwitch").getAsInt(),
                "totalFullScreenLimit", t.get("totalFullScreenLimit").getAsInt(), "maxClickCount", t.get("maxClickCount").getAsInt(),
                "defaultCurrentTime", t.get("defaultCurrentTime").getAsInt(), "defaultInterval", t.get("defaultInterval").getAsInt(),
                "slideLimit", t.get("slideLimit").getAsInt(), "defaultCacheTime", t.get("defaultCacheTime").getAsInt(),
                "minIntervalTime", t.get("minIntervalTime").getAsInt(), "cpList", cpList,
                "filterList", t.get("filterList"), "timeRanges", t.get("timeRanges")));
    }

    /**
     * The cpc ordering of a book's reader ads (BiddingConfig, snake-case keys): the bidding units
     * of the reader sites (5, 15) with their eCPM, the API-ad units, the blocked units, and the
     * networks by their best price.
     */
    static Reply cpcConfig(StubRequest req) throws ApiError {
        checkBook(req);
        JsonObject c = cfg().getAsJsonObject("cpc");
        List<String> black = new ArrayList<>();
        for (JsonElement e : c.getAsJsonArray("blackPlaceIds")) {
            black.add(e.getAsString());
        }
        List<Map<String, Object>> places = new ArrayList<>();
        List<Map<String, Object>> apiPlaces = new ArrayList<>();
        List<Map<String, Object>> blackPlaces = new ArrayList<>();
        Map<String, Integer> best = new LinkedHashMap<>();
        for (int siteId : new int[]{5, 15}) {
            for (JsonElement e : resolved(site(siteId)).getAsJsonArray("sources")) {
                JsonObject src = e.getAsJsonObject();
                String cp = src.get("cp").getAsString();
                String placeId = src.get("placeId").getAsString();
                int price = src.get("price").getAsInt();
                Map<String, Object> place = J.map("cp", cp, "ecpm", price, "place_id", placeId);
                if (black.contains(placeId)) {
                    blackPlaces.add(place);
                    continue;
                }
                if (isApiPlatform(cp)) {
                    apiPlaces.add(place);
                }
                if (src.get("mode").getAsInt() == 1) {
                    places.add(place);
                }
                best.merge(cp, price, Math::max);
            }
        }
        List<String> rank = new ArrayList<>(best.keySet());
        rank.sort((a, b) -> best.get(b) - best.get(a));
        return Reply.ok(J.map("type", c.get("type").getAsInt(), "priority_trigger", c.get("priorityTrigger").getAsInt(),
                "bidding_hit_logic", c.get("biddingHitLogic").getAsInt(), "black_place_list", blackPlaces,
                "bd_ecpm_list", apiPlaces, "place_list", places, "cp_title_rank_list", rank));
    }

    /** The reserved (hot start) splash of a book: on (type from adconfig.json) unless VIP. */
    static Reply reservedConfig(StubRequest req) throws ApiError {
        checkBook(req);
        int type = vip(req) ? 0 : cfg().getAsJsonObject("reserved").get("type").getAsInt();
        return Reply.ok(J.map("bookId", req.integer("bookId", 0), "fetchedConfig", J.map("type", type)));
    }

    /**
     * The app-enter pop-up rules: the defaults, changed by the first of the user's tags (tags,
     * comma separated) that has its own; no pop-ups for VIP users.
     */
    static Reply popConfig(StubRequest req) {
        JsonObject p = cfg().getAsJsonObject("popup");
        JsonObject rules = new JsonObject();
        for (String key : new String[]{"popCount", "popTime", "readTime", "reqTimeLimit"}) {
            rules.add(key, p.get(key));
        }
        JsonObject byTag = p.getAsJsonObject("byTag");
        for (String tag : req.str("tags").split(",")) {
            if (byTag.has(tag.trim())) {
                for (Map.Entry<String, JsonElement> e : byTag.getAsJsonObject(tag.trim()).entrySet()) {
                    rules.add(e.getKey(), e.getValue());
                }
                break;
            }
        }
        if (vip(req)) {
            rules.addProperty("popCount", 0);
        }
        return Reply.ok(rules);
    }

    /** bookId and chapterId named by the report: in its params, or in extra (JSON or a=b&c=d). */
    static int[] namedChapter(StubRequest req) {
        int bookId = req.integer("bookId", 0);
        int chapterId = req.integer("chapterId", 0);
        String extra = req.str("extra").trim();
        if (chapterId == 0 && extra.startsWith("{")) {
            try {
                JsonObject o = JsonParser.parseString(extra).getAsJsonObject();
                bookId = AdViews.integer(o, "bookId");
                chapterId = AdViews.integer(o, "chapterId");
            } catch (RuntimeException ignored) {
                // not JSON after all
            }
        } else if (chapterId == 0 && extra.contains("chapterId=")) {
            Map<String, String> kv = StubRequest.parseForm(extra);
            bookId = StoreRoutes.parseInt(kv.getOrDefault("bookId", "0"), 0);
            chapterId = StoreRoutes.parseInt(kv.getOrDefault("chapterId", "0"), 0);
        }
        return new int[]{bookId, chapterId};
    }

    /**
     * A reward was granted on a site. It is kept with the reports. On the ad-free site (14) the
     * user gets settings.freeTime ad-free minutes; on a chapter-unlock site (config.json
     * chapterUnlock.sites) unlockPer chapters from the chapter named (or, when none is named, the
     * locked chapter last served to the user) are unlocked, at most unlockTotal times a day.
     */
    static Reply rewardReport(StubRequest req) throws ApiError {
        ServerState.User u = req.requireUser();
        int siteId = req.integer("siteId", -1);
        JsonObject site = site(siteId);
        if (site == null || !resolved(site).get("reward").getAsBoolean()) {
            throw new ApiError(ApiError.BAD_PARAM, "no reward site: " + siteId);
        }
        ReportRoutes.record(req);
        List<Integer> unlocked = new ArrayList<>();
        if (siteId == AD_FREE_SITE) {
            int minutes = intOf(resolved(site).getAsJsonObject("settings"), "freeTime", 20);
            u.adFreeEndMillis = Math.max(System.currentTimeMillis(), u.adFreeEndMillis) + minutes * 60000L;
        }
        JsonObject unlock = ActivityRoutes.config().getAsJsonObject("chapterUnlock");
        boolean unlockSite = false;
        for (JsonElement e : unlock.getAsJsonArray("sites")) {
            unlockSite |= e.getAsInt() == siteId;
        }
        if (unlockSite) {
            int[] named = namedChapter(req);
            int chapterId = named[1] != 0 ? named[1] : u.pendingChapterId;
            DataSet.Book b = StubBackend.data().book(named[0]);
            if (b == null) {
                b = StubBackend.data().bookOfChapter(chapterId);
            }
            DataSet.Chapter c = b == null ? null : b.chapter(chapterId);
            if (c != null) {
                if (u.adUnlocksToday() >= unlock.get("unlockTotal").getAsInt()) {
                    throw new ApiError(3005, "no reward unlocks left today");
                }
                u.adUnlocksToday++;
                for (int i = c.index; i < c.index + unlock.get("unlockPer").getAsInt() && i <= b.chapters.size(); i++) {
                    DataSet.Chapter next = b.chapters.get(i - 1);
                    if (next.locked() && u.adUnlockedChapters.add(next.id)) {
                        unlocked.add(next.id);
                    }
                }
            }
        }
        return Reply.ok(J.map("siteId", siteId, "unlockedChapterIds", unlocked,
                "adFreeEndTime", u.adFreeEndMillis));
    }
}
