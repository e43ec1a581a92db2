// Stand-in for the app's servers (part of stubs/backend): what the server keeps while it runs:
// users (one per login), their shelves, cloud shelves, reading history, bought and reward-unlocked
// chapters, orders, phone codes, the reports sent to the BI host, and the ad servers' requests and
// tracking hits. Seed users come from users.json.
package com.evveza.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ServerState {
    public static final class User {
        public String userId;
        public String token;
        public String guestId;
        public String deviceId;
        public String nickname;
        public String avatarUrl = "";
        public String phone = "";
        /** The Google account's email, when the user logged in with Google. */
        public String email = "";
        /** 0 unknown, 1 girl, 2 boy. */
        public int sex;
        /** How the user last logged in: "auto", "phone", "google", "facebook", "wechat", "qq", "ym". */
        public String loginType = "auto";
        public String thirdId = "";
        public boolean guest = true;
        public int coins;
        public int giveCoins;
        public long vipEndMillis;
        public boolean autoBuy;
        public boolean teen;
        public long createdMillis = System.currentTimeMillis();
        /** Shelf book ids in shelf order (most recent first). */
        public final List<Integer> shelf = new ArrayList<>();
        /** Cloud shelf by book id, most recent first. */
        public final LinkedHashMap<Integer, CloudEntry> cloud = new LinkedHashMap<>();
        /** Reading history by book id, most recent first. */
        public final LinkedHashMap<Integer, CloudEntry> history = new LinkedHashMap<>();
        public final Set<Integer> boughtChapters = new HashSet<>();
        /** Chapters unlocked by reward videos (AdConfigRoutes.rewardReport). */
        public final Set<Integer> adUnlockedChapters = new HashSet<>();
        /** The locked chapter last served to the user (its pay info instead of its text). */
        public int pendingChapterId;
        public int adUnlocksToday;
        public String adUnlockDay = "";
        public final List<Order> orders = new ArrayList<>();
        /** Cash paid out, oldest first. */
        public final List<Withdrawal> withdrawals = new ArrayList<>();
        /** Chapter purchases: bookId, chapterId, coins, time. */
        public final List<Map<String, Object>> consumptions = new ArrayList<>();
        /** Sign-in days (yyyy-MM-dd). */
        public final List<String> signDays = new ArrayList<>();
        public long readSecondsToday;
        public String readDay = "";
        /** One-off rewards and daily tasks already taken ("newReader", "task:2024-05-01:3", ...). */
        public final Set<String> claimed = new HashSet<>();
        public long adFreeEndMillis;
        public int downloadCredits;
        public int exchangesToday;
        public String exchangeDay = "";
        public int raffleDraws;

        /** Seconds read today (resets when the day changes). */
        public long readSecondsToday() {
            if (!ServerState.today().equals(readDay)) {
                readDay = ServerState.today();
                readSecondsToday = 0;
            }
            return readSecondsToday;
        }

        /** Reward-video unlocks used today (resets when the day changes). */
        public int adUnlocksToday() {
            if (!ServerState.today().equals(adUnlockDay)) {
                adUnlockDay = ServerState.today();
                adUnlocksToday = 0;
            }
            return adUnlocksToday;
        }

        public boolean vip() {
            return vipEndMillis > System.currentTimeMillis();
        }

        public int balance() {
            return coins + giveCoins;
        }
    }

    public static final class CloudEntry {
        public int bookId;
        public int chapterId;
        public int chapterIndex;
        public int displayOffset;
        public String updateTime;
        public int source;
    }

    public static final class Withdrawal {
        public String id;
        /** Cents. */
        public int cost;
        public String createTime;
    }

    public static final class Order {
        public String orderId;
        public String userId;
        public int productId;
        public String storeProductId;
        public int productType;
        public int cost;
        public int amount;
        public int give;
        public String chargeWay;
        public String payType;
        /** "unpaid", "paid". */
        public String state = "unpaid";
        public String purchaseToken = "";
        public String createTime;
        public String payTime = "";
    }

    /** One GET of a tracking URL the ad servers handed out. */
    public static final class TrackingHit {
        /** The ad server (API-ad platform key) that handed out the URL. */
        public String platform;
        /**
         * "show", "click", "win", "loss", "download", ... as the URL's path names it (for a notice
         * URL, "win" or "loss" as its type macro tells).
         */
        public String event;
        public int adId;
        public String requestId;
        public String slotId;
        /** Every query parameter of the GET (the app's filled-in macros and tracking params). */
        public Map<String, String> params;
        public String time;
    }

    final DataSet data;
    final Map<String, User> users = new LinkedHashMap<>();
    /** Phone number to the last code sent to it. */
    final Map<String, String> phoneCodes = new LinkedHashMap<>();
    /** Every report the BI host received: path plus its params. */
    final List<Map<String, String>> reports = new ArrayList<>();
    /** Every tracking URL fetched, oldest first. */
    final List<TrackingHit> trackingHits = new ArrayList<>();
    /** Every ad request the ad servers answered: platform, slot, requestId, ads (ids, comma separated). */
    final List<Map<String, String>> adRequests = new ArrayList<>();
    /** Requests so far per ad server and slot, which turn the sample ads round. */
    final Map<String, Integer> adRotation = new LinkedHashMap<>();
    /** Devices that have had the install award. */
    final Set<String> pullActDevices = new HashSet<>();
    private int nextUserId = 30001;
    private int nextOrder = 1;

    ServerState(DataSet data) {
        this.data = data;
        for (JsonObject o : data.users) {
            User u = new User();
            u.userId = o.get("userId").getAsString();
            u.token = newToken();
            u.guestId = "G" + u.userId;
            u.nickname = o.get("nickname").getAsString();
            u.phone = o.get("phone").getAsString();
            u.sex = o.get("sex").getAsInt();
            u.coins = o.get("coins").getAsInt();
            u.giveCoins = o.get("giveCoins").getAsInt();
            u.avatarUrl = o.get("avatarUrl").getAsString();
            int vipDays = o.get("vipDays").getAsInt();
            u.vipEndMillis = vipDays > 0 ? System.currentTimeMillis() + vipDays * 86400000L : 0;
            u.guest = false;
            u.loginType = "phone";
            for (JsonElement e : o.getAsJsonArray("shelf")) {
                u.shelf.add(e.getAsInt());
            }
            if (o.has("withdrawals")) {
                for (JsonElement e : o.getAsJsonArray("withdrawals")) {
                    u.withdrawals.add(Reply.GSON.fromJson(e, Withdrawal.class));
                }
            }
            users.put(u.userId, u);
        }
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A new guest user for a device. */
    User createUser(String deviceId) {
        User u = new User();
        u.userId = String.valueOf(nextUserId++);
        u.token = newToken();
        u.guestId = "G" + u.userId;
        u.deviceId = deviceId == null ? "" : deviceId;
        u.nickname = "Reader " + u.userId;
        users.put(u.userId, u);
        return u;
    }

    User findByPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    User findByThirdId(String type, String thirdId) {
        for (User u : users.values()) {
            if (type.equals(u.loginType) && thirdId.equals(u.thirdId)) {
                return u;
            }
        }
        return null;
    }

    Order newOrder(User user) {
        Order o = new Order();
        o.orderId = "GP" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + String.format(Locale.US, "%06d", nextOrder++);
        o.userId = user.userId;
        o.createTime = now();
        user.orders.add(o);
        return o;
    }

    Order findOrder(String orderId) {
        for (User u : users.values()) {
            for (Order o : u.orders) {
                if (o.orderId.equals(orderId)) {
                    return o;
                }
            }
        }
        return null;
    }

    /** Marks an order paid and credits it: coins for productType 1, VIP days for productType 5. */
    void payOrder(Order order, String purchaseToken) {
        if ("paid".equals(order.state)) {
            return;
        }
        User u = users.get(order.userId);
        order.state = "paid";
        order.purchaseToken = purchaseToken == null ? "" : purchaseToken;
        order.payTime = now();
        if (u == null) {
            return;
        }
        if (order.productType == 5) {
            long from = Math.max(System.currentTimeMillis(), u.vipEndMillis);
            u.vipEndMillis = from + order.amount * 86400000L;
        } else {
            u.coins += order.amount;
            u.giveCoins += order.give;
        }
    }

    /** Adds (or moves to the front) a book on the user's shelf. */
    static void shelve(User u, int bookId) {
        u.shelf.remove((Integer) bookId);
        u.shelf.add(0, bookId);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    // --- for tests -------------------------------------------------------------------------

    /** The user with this id, or null. */
    public User user(String userId) {
        return users.get(userId);
    }

    /** The last code sent to this phone number (a test reads it as the user would read the SMS). */
    public String lastPhoneCode(String phone) {
        return phoneCodes.get(phone);
    }

    /** Pays an order as Google Play's notification would (only a test's own call does this). */
    public boolean markOrderPaid(String orderId, String purchaseToken) {
        synchronized (this) {
            Order o = findOrder(orderId);
            if (o == null) {
                return false;
            }
            payOrder(o, purchaseToken);
            return true;
        }
    }

    /** Copies of the reports received so far. */
    public List<Map<String, String>> reports() {
        synchronized (this) {
            return new ArrayList<>(reports);
        }
    }

    /** The tracking URLs fetched so far (exposure, click, bidding notices, ...), oldest first. */
    public List<TrackingHit> trackingHits() {
        synchronized (this) {
            return new ArrayList<>(trackingHits);
        }
    }

    /**
     * The tracking URLs fetched so far for one ad server and event (e.g. "pdd", "show"); null
     * matches any.
     */
    public List<TrackingHit> trackingHits(String platform, String event) {
        List<TrackingHit> list = new ArrayList<>();
        for (TrackingHit h : trackingHits()) {
            if ((platform == null || platform.equals(h.platform)) && (event == null || event.equals(h.event))) {
                list.add(h);
            }
        }
        return list;
    }

    /** The ad requests the ad servers answered so far (platform, slot, requestId, ads). */
    public List<Map<String, String>> adRequests() {
        synchronized (this) {
            return new ArrayList<>(adRequests);
        }
    }
}
