// Stand-in for the app's servers (part of stubs/backend): app configuration and the reward
// activities. Configuration comes from config.json, with the per-user parts computed (unread
// messages, VIP, balance, sign-in streak, minutes read today, tasks taken); rewards credit the
// user's coins once per day or once per user as their rule says.
package com.evveza.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ActivityRoutes {
    private ActivityRoutes() {
    }

    static void register(Map<String, StubBackend.Route> routes) {
        routes.put("/assemble/app/basic/getAppInfo", ActivityRoutes::appInfo);
        routes.put("/goway/goinfra/app/pkg/checkAppUpdate", ActivityRoutes::checkUpdate);
        routes.put("/goway/goinfra/app/config/ads/getConfig", ActivityRoutes::ttsConfig);
        routes.put("/goway/goinfra/app/config/commonSw/getDynamicToggleMode", ActivityRoutes::dynamicToggles);
        routes.put("/goway/retent/app/ads/getAdTabType", ActivityRoutes::adTabType);
        routes.put("/assemble/app/ucenter/home", ActivityRoutes::personal);
        routes.put("/goway/act/app/assemble/getAppCfg", ActivityRoutes::appCfg);
        routes.put("/goway/act/app/sevenSignin/getConf", ActivityRoutes::signConf);
        routes.put("/goway/act/app/sevenSignin/award", ActivityRoutes::signAward);
        routes.put("/goway/act/app/sevenSignin/checkVideoCB", ActivityRoutes::signVideo);
        routes.put("/goway/act/app/signin/getSignInState", ActivityRoutes::signState);
        routes.put("/goway/act/app/assemble/getShelfBenefit", ActivityRoutes::shelfBenefit);
        routes.put("/goway/act/app/assemble/getReadCfg", ActivityRoutes::readCfg);
        routes.put("/assemble/app/read/getInitCfg", ActivityRoutes::initCfg);
        routes.put("/goway/act/app/task/getReadTask", ActivityRoutes::readTasks);
        routes.put("/goway/act/app/task/getReadAgeTask", ActivityRoutes::readTasks);
        routes.put("/goway/act/app/task/addBatchTimerRcd", ActivityRoutes::addReadTime);
        routes.put("/goway/act/app/task/readAgeReqReward", ActivityRoutes::readTaskReward);
        routes.put("/goway/act/app/task/readAgeCheckVideoCB", ActivityRoutes::readTaskVideo);
        routes.put("/goway/act/app/task/onGoingReadReward", req -> dailyReward(req, "onGoingRead"));
        routes.put("/goway/act/app/task/updateFullScreenStatus", req -> dailyReward(req, "fullScreen"));
        routes.put("/goway/act/app/task/finishEasyGrowAd", req -> dailyReward(req, "easyGrowAd"));
        routes.put("/app/redPacket/finishRedPacketTask", req -> dailyReward(req, "redPacket"));
        routes.put("/goway/act/app/task/newBookReward", req -> dailyReward(req, "newBook"));
        routes.put("/goway/act/app/task/newBookUpload", req -> dailyReward(req, "newBook"));
        routes.put("/goway/act/app/task/firstLogin", req -> onceReward(req, "firstLogin"));
        routes.put("/goway/act/app/comnSw/readerNewAward", req -> onceReward(req, "newReader"));
        routes.put("/goway/act/app/desktopCompAward", req -> onceReward(req, "desktopWidget"));
        routes.put("/assemble/app/video/getSign", ActivityRoutes::videoSign);
        routes.put("/goway/act/app/comnSw/pullActAward", ActivityRoutes::pullActAward);
        routes.put("/goway/act/app/coinsExc/getOffLineDLConf", ActivityRoutes::downloadExchangeConf);
        routes.put("/goway/act/app/coinsExc/exchange", ActivityRoutes::coinExchange);
        routes.put("/goway/act/app/cashRaffle/getConfInfo", ActivityRoutes::raffleConf);
        routes.put("/goway/act/app/cashRaffle/draw", ActivityRoutes::raffleDraw);
        // The H5 host's rewards page (the welfare tab's web page).
        routes.put("/benefit", ActivityRoutes::benefitPage);
    }

    static JsonObject config() {
        return StubBackend.data().config;
    }

    static JsonObject urls() {
        return config().getAsJsonObject("urls");
    }

    static int latestMessageId() {
        int max = 0;
        for (JsonObject m : StubBackend.data().messages) {
            max = Math.max(max, m.get("id").getAsInt());
        }
        return max;
    }

    /** The app's basic configuration; isMsgUpdate says whether messages newer than msgId exist. */
    static Reply appInfo(StubRequest req) {
        JsonObject info = config().getAsJsonObject("appInfo").deepCopy();
        JsonObject appUrls = new JsonObject();
        for (String key : new String[]{"mainSites", "reportUrl", "cancelAccountUrl", "vipUrl", "vipRechargeUrl"}) {
            appUrls.add(key, urls().get(key));
        }
        info.add("urLs", appUrls);
        int latest = latestMessageId();
        info.addProperty("isMsgUpdate", req.integer("msgId", 0) < latest ? 1 : 0);
        info.addProperty("msgVersion", String.valueOf(latest));
        ServerState.User user = req.user();
        if (user != null && user.vip()) {
            info.getAsJsonObject("benefitBubble").addProperty("benefitText", "VIP until " + AccountRoutes.vipEnd(user).substring(0, 10));
        }
        return Reply.ok(info);
    }

    /** A newer version exists when verCode (from the signed URL) is below the latest. */
    static Reply checkUpdate(StubRequest req) {
        JsonObject latest = config().getAsJsonObject("latestApp");
        int current = req.integer("verCode", req.integer("versionCode", 0));
        boolean update = current < latest.get("versionCode").getAsInt();
        return Reply.ok(J.map("hasUpdate", update ? 1 : 0, "versionCode", latest.get("versionCode").getAsInt(),
                "versionName", latest.get("versionName").getAsString(),
                "downloadUrl", update ? latest.get("downloadUrl").getAsString() : "",
                "force", latest.get("force").getAsInt(), "content", latest.get("content").getAsString()));
    }

    static Reply ttsConfig(StubRequest req) {
        JsonObject tts = config().getAsJsonObject("tts");
        ServerState.User user = req.user();
        return Reply.ok(J.map("unlockMinute", tts.get("unlockMinute").getAsInt(),
                "vipJumpUrl", tts.get("vipJumpUrl").getAsString(),
                "isVip", user != null && user.vip() ? 1 : 0));
    }

    static Reply dynamicToggles(StubRequest req) {
        return Reply.ok(config().get("dynamicToggles"));
    }

    static Reply adTabType(StubRequest req) {
        ServerState.User user = req.user();
        // VIP users see no ad tab (type 0).
        return Reply.ok(J.map("type", user != null && user.vip() ? 0 : config().get("adTabType").getAsInt()));
    }

    /** The personal page: the user, coins, minutes read today, VIP, and the page's links. */
    static Reply personal(StubRequest req) throws ApiError {
        ServerState.User u = req.requireUser();
        JsonObject urls = urls();
        Map<String, Object> links = J.map("cancelUrl", urls.get("cancelAccountUrl").getAsString(),
                "bindPhoneUrl", urls.get("bindPhoneUrl").getAsString(), "reportUrl", urls.get("reportUrl").getAsString(),
                "helpUrl", urls.get("helpUrl").getAsString(), "aboutUsUrl", urls.get("aboutUsUrl").getAsString(),
                "readPrefUrl", urls.get("readPrefUrl").getAsString(), "rechargeUrl", urls.get("rechargeUrl").getAsString(),
                "coinListUrl", urls.get("coinListUrl").getAsString(), "cosListUrl", urls.get("cosListUrl").getAsString(),
                "vipUrl", urls.get("vipUrl").getAsString());
        Map<String, Object> userInfo = J.map("loginState", u.guest ? 0 : 1, "avatarUrl", u.avatarUrl,
                "nickname", u.nickname, "guestId", u.guestId,
                "coins", J.map("balance", u.balance(), "coinNum", u.giveCoins));
        List<Map<String, Object>> cells = new ArrayList<>();
        cells.add(J.map("title", "Recharge", "iconUrl", "", "jumpUrl", urls.get("rechargeUrl").getAsString()));
        cells.add(J.map("title", "Coin records", "iconUrl", "", "jumpUrl", urls.get("coinListUrl").getAsString()));
        cells.add(J.map("title", "Help", "iconUrl", "", "jumpUrl", urls.get("helpUrl").getAsString()));
        return Reply.ok(J.map("urls", links,
                "data", J.map("readMinutes", (int) (u.readSecondsToday() / 60), "userInfo", userInfo),
                // vipType 1: no membership (the account screen then shows no end date); 2: VIP.
                "vip", J.map("vipEndDate", AccountRoutes.vipEnd(u), "vipType", u.vip() ? 2 : 1),
                "sections", J.list(J.map("title", "Services", "listCell", J.map("list", cells)))));
    }

    /** The sign-in pop-up rules; no pop-up needed once today's sign-in is done. */
    static Reply appCfg(StubRequest req) {
        JsonObject popup = config().getAsJsonObject("signIn").getAsJsonObject("popup").deepCopy();
        ServerState.User user = req.user();
        boolean signed = req.integer("isSignInCurDay", 0) == 1 || user != null && user.signDays.contains(ServerState.today());
        if (signed) {
            popup.addProperty("showTimes", 0);
        }
        return Reply.ok(J.map("sevenSignPopUpCfg", popup));
    }

    /** Days signed in a row up to today (or up to yesterday when today is not signed yet). */
    static int streak(ServerState.User u) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar day = Calendar.getInstance();
        if (!u.signDays.contains(f.format(day.getTime()))) {
            day.add(Calendar.DAY_OF_YEAR, -1);
        }
        int n = 0;
        while (u.signDays.contains(f.format(day.getTime()))) {
            n++;
            day.add(Calendar.DAY_OF_YEAR, -1);
        }
        return n;
    }

    static Map<String, Object> signData(ServerState.User u) {
        JsonArray prizes = config().getAsJsonObject("signIn").getAsJsonArray("prizes");
        boolean today = u.signDays.contains(ServerState.today());
        int streak = streak(u);
        int level = today ? ((streak - 1) % prizes.size()) + 1 : (streak % prizes.size()) + 1;
        return J.map("isTodaySign", today ? 1 : 0,
                "isTodayWatchTV", u.claimed.contains("signVideo:" + ServerState.today()) ? 1 : 0,
                "levelId", level, "days", streak, "prizes", prizes, "balance", u.balance());
    }

    static Reply signConf(StubRequest req) throws ApiError {
        return Reply.ok(signData(req.requireUser()));
    }

    /** Signs in for today and credits the day's prize (once a day). */
    static Reply signAward(StubRequest req) throws ApiError {
        ServerState.User u = req.requireUser();
        if (u.signDays.contains(ServerState.today())) {
            throw new ApiError(3001, "already signed in today");
        }
        u.signDays.add(ServerState.today());
        JsonArray prizes = config().getAsJsonObject("signIn").getAsJsonArray("prizes");
        int level = ((streak(u) - 1) % prizes.size()) + 1;
        int amount = prizes.get(level - 1).getAsJsonObject().get("amount").getAsInt();
        u.giveCoins += amount;
        Map<String, Object> data = signData(u);
        data.put("amount", amount);
        return Reply.ok(data);
    }

    /** The bonus for watching a video after today's sign-in (once a day). */
    static Reply signVideo(StubRequest req) throws ApiError {
        ServerState.User u = req.requireUser();
        if (!u.signDays.contains(ServerState.today())) {
            throw new ApiError(3002, "sign in first");
        }
        if (!u.claimed.add("signVideo:" + ServerState.today())) {
            throw new ApiError(3001, "already taken today");
        }
        int amount = config().getAsJsonObject("signIn").get("videoBonus").getAsInt();
        u.giveCoins += amount;
        Map<String, Object> data = signData(u);
        data.put("amount", amount);
        return Reply.ok(data);
    }

    static Reply signState(StubRequest req) throws ApiError {
        ServerState.User u = req.requireUser();
        return Reply.ok(J.map("isTodaySign", u.signDays.contains(ServerState.today()) ? 1 : 0, "days", streak(u)));
    }

    /** The shelf's reading-time benefit: minutes read today. */
    static Reply shelfBenefit(StubRequest req) throws ApiError {
        ServerState.User u = req.requireUser();
        return Reply.ok(J.map("daliReadAgeInfo", J.map("jumpUrl", urls().get("benefitUrl").getAsString(),
                "dailyReadAge", (int) (u.readSecondsToday() / 60))));
    }

    static void resetExchanges(ServerState.User u) {
        if (!ServerState.today().equals(u.exchangeDay)) {
            u.exchangeDay = ServerState.today();
            u.exchangesToday = 0;
        }
    }

    /** Coin exchange terms (and the exchanges left today) and the user's coins. */
    static Reply readCfg(StubRequest req) {
        JsonObject ex = config().getAsJsonObject("coinExchange");
        ServerState.User u = req.user();
        int left = ex.get("dailyCount").getAsInt();
        if (u != null) {
            resetExchanges(u);
            left = Math.max(0, left - u.exchangesToday);
        }
        return Reply.ok(J.map("coinExchange", J.map("exchangeFreeAds", J.map("coins", ex.get("coins").getAsInt(),
                        "minutes", ex.get("minutes").getAsInt(), "userDailyExchangeCnt", left)),
                "acct", J.map("coins", u == null ? 0 : u.balance())));
    }

    static Reply initCfg(StubRequest req) {
        ServerState.User u = req.user();
        return Reply.ok(J.map("mode", req.integer("mode", 1), "coins", u == null ? 0 : u.balance(),
                "isVip", u != null && u.vip() ? 1 : 0, "autoBuy", u != null && u.autoBuy ? 1 : 0));
    }

    /** Reading-time tasks: 0 not reached, 1 ready to take, 2 taken today. */
    static Reply readTasks(StubRequest req) throws ApiError {
        ServerState.User u = req.requireUser();
        long minutes = u.readSecondsToday() / 60;
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : config().getAsJsonArray("readTasks")) {
            JsonObject t = e.getAsJsonObject();
            int id = t.get("id").getAsInt();
            int duration = t.get("duration").getAsInt();
            int status = u.claimed.contains("task:" + ServerState.today() + ":" + id) ? 2 : minutes >= duration ? 1 : 0;
            list.add(J.map("id", id, "duration", duration, "coins", t.get("coins").getAsInt(), "status", status));
        }
        return Reply.ok(J.map("readAge", J.map("list", list), "readMinutes", minutes));
    }

    /**
     * Adds reading time: `seconds`, or the records in `data` (a JSON list whose items carry
     * seconds / secondTime / duration).
     */
    static Reply addReadTime(StubRequest req) throws ApiError {
        ServerState.User u = req.requireUser();
        long add = req.longValue("seconds", 0);
        String data = req.str("data", req.str("records", ""));
        if (!data.isEmpty()) {
            try {
                for (JsonElement e : com.google.gson.JsonParser.parseString(data).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    for (String key : new String[]{"seconds", "secondTime", "duration"}) {
                        if (o.has(key)) {
                            add += o.get(key).getAsLong();
                            break;
                        }
                    }
                }
            } catch (RuntimeException e) {
                throw new ApiError(ApiError.BAD_PARAM, "data is not a JSON list");
            }
        }
        if (add < 0 || add > 86400) {
            throw new ApiError(ApiError.BAD_PARAM, "bad reading time");
        }
        u.readSecondsToday();
        u.readSecondsToday += add;
        return Reply.ok(J.map("readSeconds", u.readSecondsToday, "readMinutes", u.readSecondsToday / 60));
    }

    static JsonObject task(int id) throws ApiError {
        for (JsonElement e : config().getAsJsonArray("readTasks")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "no such task");
    }

    /** Takes a reading-time task's coins once a day, when enough minutes were read today. */
    static Reply readTaskReward(StubRequest req) throws ApiError {
        ServerState.User u = req.requireUser();
        JsonObject t = task(req.integer("id", req.integer("taskId", 0)));
        if (u.readSecondsToday() / 60 < t.get("duration").getAsInt()) {
            throw new ApiError(3003, "not enough reading time yet");
        }
        if (!u.claimed.add("task:" + ServerState.today() + ":" + t.get("id").getAsInt())) {
            throw new ApiError(3001, "already taken today");
        }
        u.giveCoins += t.get("coins").getAsInt();
        return Reply.ok(J.map("coins", t.get("coins").getAsInt(), "balance", u.balance()));
    }

    /** Doubles a taken task's coins after a video (once per task a day). */
    static Reply readTaskVideo(StubRequest req) throws ApiError {
        ServerState.User u = req.requireUser();
        JsonObject t = task(req.integer("id", req.integer("taskId", 0)));
        String key = "task:" + ServerState.today() + ":" + t.get("id").getAsInt();
        if (!u.claimed.contains(key)) {
            throw new ApiError(3002, "take the task first");
        }
        if (!u.claimed.add(key + ":video")) {
            throw new ApiError(3001, "already doubled");
        }
        u.giveCoins += t.get("coins").getAsInt();
        return Reply.ok(J.map("coins", t.get("coins").getAsInt(), "balance", u.balance()));
    }

    static int rewardAmount(String name) {
        return config().getAsJsonObject("rewards").get(name).getAsInt();
    }

    /** A reward that may be taken once a day. */
    static Reply dailyReward(StubRequest req, String name) throws ApiError {
        ServerState.User u = req.requireUser();
        if (!u.claimed.add(name + ":" + ServerState.today())) {
            throw new ApiError(3001, "already taken today");
        }
        int amount = rewardAmount(name);
        u.giveCoins += amount;
        return Reply.ok(J.map("coins", amount, "balance", u.balance()));
    }

    /** A reward that may be taken once per user. */
    static Reply onceReward(StubRequest req, String name) throws ApiError {
        ServerState.User u = req.requireUser();
        if (!u.claimed.add(name)) {
            throw new ApiError(3001, "already taken");
        }
        int amount = rewardAmount(name);
        u.giveCoins += amount;
        return Reply.ok(J.map("coins", amount, "balance", u.balance()));
    }

    /** A proof for a rewarded video: an MD5 over user, scene and time, checked by nothing else. */
    static Reply videoSign(StubRequest req) throws ApiError {
        ServerState.User u = req.requireUser();
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String scene = req.str("scene", req.str("type", "read"));
        return Reply.ok(J.map("sign", md5(u.userId + ":" + scene + ":" + ts), "timestamp", ts, "extra", scene));
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The install award: once per device (android id / oaid / imei in the form); an ad-free
     * period in hours (prizeType 2) for the user.
     */
    static Reply pullActAward(StubRequest req) throws ApiError {
        String device = req.str("aid", "") + "|" + req.str("oaid", "") + "|" + req.str("imei", "");
        if ("||".equals(device)) {
            device = req.deviceId();
        }
        if (!req.state().pullActDevices.add(device)) {
            throw new ApiError(3001, "this device already had the award");
        }
        JsonObject act = config().getAsJsonObject("pullAct");
        ServerState.User u = req.user();
        if (u != null && act.get("prizeType").getAsInt() == 2) {
            u.adFreeEndMillis = Math.max(System.currentTimeMillis(), u.adFreeEndMillis)
                    + act.get("amount").getAsInt() * 3600000L;
        }
        return Reply.ok(act);
    }

    static Reply downloadExchangeConf(StubRequest req) {
        JsonObject ex = config().getAsJsonObject("coinExchange");
        ServerState.User u = req.user();
        return Reply.ok(J.map("coins", ex.get("downloadCoins").getAsInt(), "chapters", ex.get("downloadChapters").getAsInt(),
                "credits", u == null ? 0 : u.downloadCredits, "balance", u == null ? 0 : u.balance()));
    }

    /**
     * Spends coins: type 6 (or `download`) buys download credits, anything else ad-free minutes,
     * within today's exchange count.
     */
    static Reply coinExchange(StubRequest req) throws ApiError {
        ServerState.User u = req.requireUser();
        JsonObject ex = config().getAsJsonObject("coinExchange");
        resetExchanges(u);
        boolean download = req.integer("type", 0) == 6 || "download".equals(req.str("kind"));
        int cost = download ? ex.get("downloadCoins").getAsInt() : ex.get("coins").getAsInt();
        if (req.integer("coins", cost) != cost) {
            throw new ApiError(2002, "the price is now " + cost + " coins");
        }
        if (!download && u.exchangesToday >= ex.get("dailyCount").getAsInt()) {
            throw new ApiError(3004, "no exchanges left today");
        }
        if (u.balance() < cost) {
            throw new ApiError(2001, "not enough coins");
        }
        int fromGive = Math.min(u.giveCoins, cost);
        u.giveCoins -= fromGive;
        u.coins -= cost - fromGive;
        if (download) {
            u.downloadCredits += ex.get("downloadChapters").getAsInt();
        } else {
            u.exchangesToday++;
            u.adFreeEndMillis = Math.max(System.currentTimeMillis(), u.adFreeEndMillis) + ex.get("minutes").getAsInt() * 60000L;
        }
        return Reply.ok(J.map("balance", u.balance(), "minutes", download ? 0 : ex.get("minutes").getAsInt(),
                "credits", u.downloadCredits, "adFreeEndTime", u.adFreeEndMillis,
                "exchangesLeft", ex.get("dailyCount").getAsInt() - u.exchangesToday));
    }

    static Reply raffleConf(StubRequest req) throws ApiError {
        ServerState.User u = req.requireUser();
        JsonObject r = config().getAsJsonObject("cashRaffle");
        return Reply.ok(J.map("activateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(u.createdMillis),
                "lastDrawTime", u.claimed.contains("raffle:" + ServerState.today()) ? ServerState.today() : "",
                "drawnCnt", u.raffleDraws, "condType", r.get("condType").getAsInt(), "condList", r.get("condList"),
                "readMinutes", u.readSecondsToday() / 60));
    }

    /**
     * One draw a day once enough minutes were read (the first condition); the prize goes round the
     * prize list by the number of draws so far.
     */
    static Reply raffleDraw(StubRequest req) throws ApiError {
        ServerState.User u = req.requireUser();
        JsonObject r = config().getAsJsonObject("cashRaffle");
        int need = r.getAsJsonArray("condList").get(0).getAsJsonObject().get("am").getAsInt();
        if (u.readSecondsToday() / 60 < need) {
            throw new ApiError(3003, "read " + need + " minutes first");
        }
        if (!u.claimed.add("raffle:" + ServerState.today())) {
            throw new ApiError(3001, "already drawn today");
        }
        JsonArray prizes = r.getAsJsonArray("prizes");
        int amount = prizes.get(u.raffleDraws % prizes.size()).getAsInt();
        u.raffleDraws++;
        u.giveCoins += amount;
        return Reply.ok(J.map("amount", amount, "drawnCnt", u.raffleDraws, "balance", u.balance()));
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * The rewards page: the seven-day sign-in prizes and the reading-time tasks from config.json,
     * with the user's streak and minutes read today when the request names a user.
     */
    static Reply benefitPage(StubRequest req) {
        ServerState.User u = req.user();
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<title>Rewards</title></head><body><h1>Rewards</h1>");
        if (u != null) {
            sb.append("<p>").append(html(u.nickname)).append(": ").append(u.balance()).append(" coins, signed in ")
                    .append(streak(u)).append(" days in a row, ").append(u.readSecondsToday() / 60)
                    .append(" minutes read today</p>");
        }
        sb.append("<h2>Seven-day sign-in</h2><ol>");
        for (JsonElement e : config().getAsJsonObject("signIn").getAsJsonArray("prizes")) {
            JsonObject p = e.getAsJsonObject();
            sb.append("<li>").append(html(p.get("title").getAsString())).append(": ")
                    .append(p.get("amount").getAsInt()).append(" coins</li>");
        }
        sb.append("</ol><h2>Reading tasks</h2><ul>");
        for (JsonElement e : config().getAsJsonArray("readTasks")) {
            JsonObject t = e.getAsJsonObject();
            sb.append("<li>Read ").append(t.get("duration").getAsInt()).append(" minutes: ")
                    .append(t.get("coins").getAsInt()).append(" coins</li>");
        }
        sb.append("</ul></body></html>");
        return Reply.raw(200, "text/html; charset=utf-8", StubBackend.utf8(sb.toString()));
    }
}
