// Stand-in for the app's servers (part of stubs/backend): products, orders and records. An order is
// created unpaid; it becomes paid only through the Google Play notification path (or a test calling
// ServerState.markOrderPaid), which credits coins (productType 1) or VIP days (productType 5).
package com.evveza.stub.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PayRoutes {
    private PayRoutes() {
    }

    static void register(Map<String, StubBackend.Route> routes) {
        routes.put("/goway/goinfra/app/product/getValidList", PayRoutes::products);
        routes.put("/goway/reader/goway/h5/recharge/android/wap_pay", PayRoutes::createOrder);
        routes.put("/goway/reader/goway/h5/recharge/android/google_pay_notify", PayRoutes::googleNotify);
        routes.put("/api/recharge/checking", PayRoutes::checkOrder);
        routes.put("/goway/ads/app/vip/getUserRcdList", PayRoutes::vipRecords);
        routes.put("/goway/uc/app/account/getYBRechargeList", PayRoutes::rechargeRecords);
        routes.put("/assemble/app/asset/getBookList", PayRoutes::bookConsumptions);
        routes.put("/assemble/app/asset/getBookDetailList", PayRoutes::chapterConsumptions);
        routes.put("/goway/uc/app/withdraw/order/list", PayRoutes::withdrawRecords);
        routes.put("/goway/act/app/coinVip/exchange", PayRoutes::coinVipExchange);
    }

    static Map<String, Object> item(DataSet.Product p) {
        return J.map("id", p.id, "productId", p.productId, "productName", p.productName,
                "productType", p.productType, "cost", p.cost, "discount", p.discount, "amount", p.amount,
                "give", p.give, "days", p.days, "isDft", p.isDft, "logo", "");
    }

    /** The products of one productType (1 coins, 5 VIP); all when none is given. */
    static Reply products(StubRequest req) {
        int type = req.integer("productType", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (DataSet.Product p : StubBackend.data().products) {
            if (type == 0 || p.productType == type) {
                list.add(item(p));
            }
        }
        return Reply.ok(J.map("googleList", list));
    }

    /** Creates an unpaid order for the product named in the `product` JSON. */
    static Reply createOrder(StubRequest req) throws ApiError {
        ServerState.User user = req.requireUser();
        JsonObject product;
        try {
            product = JsonParser.parseString(req.str("product")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(ApiError.BAD_PARAM, "product is not JSON");
        }
        DataSet.Product p = null;
        if (product.has("id")) {
            p = StubBackend.data().product((int) product.get("id").getAsDouble());
        }
        if (p == null && product.has("productId")) {
            p = StubBackend.data().productById(product.get("productId").getAsString());
        }
        if (p == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such product");
        }
        ServerState.Order o = req.state().newOrder(user);
        o.productId = p.id;
        o.storeProductId = p.productId;
        o.productType = p.productType;
        o.cost = p.cost;
        o.amount = p.productType == 5 ? p.days : p.amount;
        o.give = p.give;
        o.chargeWay = req.str("charge_way");
        o.payType = req.str("pay_type");
        Map<String, Object> prepay = J.map("order_id", o.orderId, "product_id", p.productId,
                "product_type", p.productType == 5 ? "subs" : "inapp", "cost", p.cost, "currency", "USD",
                "user_id", user.userId, "create_time", o.createTime);
        return Reply.ok(J.map("order_id", o.orderId, "state", o.state, "prepay", Reply.GSON.toJson(prepay)));
    }

    /**
     * Google Play's word that an order was paid: the order, the purchase token and the product
     * must agree.
     */
    static Reply googleNotify(StubRequest req) throws ApiError {
        String orderId = req.str("order_id", req.str("orderId", req.str("obfuscatedProfileId", "")));
        String token = req.str("purchaseToken", req.str("token", ""));
        ServerState.Order o = req.state().findOrder(orderId);
        if (o == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such order");
        }
        if (token.isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAM, "no purchase token");
        }
        String productId = req.str("product_id", req.str("productId", o.storeProductId));
        if (!productId.equals(o.storeProductId)) {
            throw new ApiError(ApiError.BAD_PARAM, "product does not match the order");
        }
        req.state().payOrder(o, token);
        return Reply.ok(orderView(req.state(), o));
    }

    static Map<String, Object> orderView(ServerState state, ServerState.Order o) {
        ServerState.User u = state.users.get(o.userId);
        return J.map("order_id", o.orderId, "orderId", o.orderId, "state", "paid".equals(o.state) ? 1 : 0,
                "productId", o.storeProductId, "productType", o.productType, "cost", o.cost,
                "amount", o.amount, "give", o.give, "createTime", o.createTime, "payTime", o.payTime,
                "balance", u == null ? 0 : u.balance(), "vipEndTime", u == null ? "" : AccountRoutes.vipEnd(u));
    }

    static Reply checkOrder(StubRequest req) throws ApiError {
        ServerState.User user = req.requireUser();
        ServerState.Order o = req.state().findOrder(req.str("order_id", req.str("orderId", "")));
        if (o == null || !o.userId.equals(user.userId)) {
            throw new ApiError(ApiError.NOT_FOUND, "no such order");
        }
        return Reply.ok(orderView(req.state(), o));
    }

    static Reply pageOf(StubRequest req, List<Map<String, Object>> all) {
        int size = req.integer("psize", req.integer("pageSize", 20));
        return Reply.ok(J.map("count", all.size(), "list", J.page(all, req.integer("page", 1), size)));
    }

    static Reply vipRecords(StubRequest req) throws ApiError {
        ServerState.User user = req.requireUser();
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = user.orders.size() - 1; i >= 0; i--) {
            ServerState.Order o = user.orders.get(i);
            if ("paid".equals(o.state) && o.productType == 5) {
                all.add(J.map("id", o.orderId, "title", o.amount + " days VIP", "days", o.amount,
                        "cost", o.cost, "createTime", o.payTime));
            }
        }
        return pageOf(req, all);
    }

    static Reply rechargeRecords(StubRequest req) throws ApiError {
        ServerState.User user = req.requireUser();
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = user.orders.size() - 1; i >= 0; i--) {
            ServerState.Order o = user.orders.get(i);
            if ("paid".equals(o.state) && o.productType != 5) {
                all.add(J.map("id", o.orderId, "title", o.amount + " coins", "amount", o.amount,
                        "give", o.give, "cost", o.cost, "createTime", o.payTime));
            }
        }
        return pageOf(req, all);
    }

    /** Books the user spent coins on, with the total per book. */
    static Reply bookConsumptions(StubRequest req) throws ApiError {
        ServerState.User user = req.requireUser();
        Map<Integer, Map<String, Object>> byBook = new java.util.LinkedHashMap<>();
        for (int i = user.consumptions.size() - 1; i >= 0; i--) {
            Map<String, Object> c = user.consumptions.get(i);
            int bookId = (Integer) c.get("bookId");
            Map<String, Object> row = byBook.get(bookId);
            if (row == null) {
                // bookState 0: the book is still served (1: gone); status 0: the row opens the
                // per-chapter list.
                DataSet.Book b = StubBackend.data().book(bookId);
                row = J.map("bookId", bookId, "bookName", c.get("bookName"), "bookState", b == null ? 1 : 0,
                        "status", 0, "coins", 0, "chapters", 0, "createTime", c.get("createTime"));
                byBook.put(bookId, row);
            }
            row.put("coins", (Integer) row.get("coins") + (Integer) c.get("coins"));
            row.put("chapters", (Integer) row.get("chapters") + 1);
        }
        return pageOf(req, new ArrayList<>(byBook.values()));
    }

    static Reply chapterConsumptions(StubRequest req) throws ApiError {
        ServerState.User user = req.requireUser();
        int bookId = req.integer("bookId", 0);
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = user.consumptions.size() - 1; i >= 0; i--) {
            Map<String, Object> c = user.consumptions.get(i);
            if (bookId == 0 || (Integer) c.get("bookId") == bookId) {
                all.add(c);
            }
        }
        return pageOf(req, all);
    }

    /**
     * The user's cash withdrawals, newest first (only the seed accounts in users.json have any:
     * no path of this server pays out cash); cost in cents.
     */
    static Reply withdrawRecords(StubRequest req) throws ApiError {
        ServerState.User user = req.requireUser();
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = user.withdrawals.size() - 1; i >= 0; i--) {
            ServerState.Withdrawal w = user.withdrawals.get(i);
            all.add(J.map("id", w.id, "title", String.format(java.util.Locale.US, "Cash withdrawal $%.2f", w.cost / 100.0),
                    "cost", w.cost, "createTime", w.createTime));
        }
        return pageOf(req, all);
    }

    /** Spends coins on VIP days: `days` days at 10 coins a day. */
    static Reply coinVipExchange(StubRequest req) throws ApiError {
        ServerState.User user = req.requireUser();
        int days = req.integer("days", 1);
        int cost = days * 10;
        if (days < 1 || user.balance() < cost) {
            throw new ApiError(2001, "not enough coins");
        }
        int fromGive = Math.min(user.giveCoins, cost);
        user.giveCoins -= fromGive;
        user.coins -= cost - fromGive;
        user.vipEndMillis = Math.max(System.currentTimeMillis(), user.vipEndMillis) + days * 86400000L;
        return Reply.ok(J.map("balance", user.balance(), "vipEndTime", AccountRoutes.vipEnd(user), "days", days));
    }
}
