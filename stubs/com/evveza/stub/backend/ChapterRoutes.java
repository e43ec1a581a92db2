// Stand-in for the app's servers (part of stubs/backend): the download host's chapter paths. Free
// chapters are served to anyone; a locked chapter is served when the user is VIP or has bought it,
// or is bought on the spot when auto-buy is asked for and the balance covers the price; otherwise
// the answer carries the pay info instead of the text (a finished book's chapters offer the reward
// video unlock, an ongoing book's are sold with the configured super unlock).
package com.evveza.stub.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ChapterRoutes {
    private ChapterRoutes() {
    }

    static void register(Map<String, StubBackend.Route> routes) {
        routes.put("/userCenter/v310/downloadChapter", ChapterRoutes::downloadChapter);
        routes.put("/userCenter/batchDLChapter", ChapterRoutes::batchDownload);
        routes.put("/userCenter/v342/batchDLChapter", ChapterRoutes::batchDownload);
        routes.put("/userCenter/downloadChapterList", ChapterRoutes::chapterList);
        routes.put("/asset/updateAuto", ChapterRoutes::updateAutoBuy);
        routes.put("/goway/goread/app/book/checkState", ChapterRoutes::checkState);
    }

    /** The download host's files: the TTS voice packages under /tts/; the image host's pictures. */
    static void registerPrefixes(Map<String, StubBackend.Route> prefixRoutes) {
        prefixRoutes.put("/tts/", ChapterRoutes::voicePackage);
        prefixRoutes.put("/cover/", ChapterRoutes::cover);
        prefixRoutes.put("/act/", ChapterRoutes::picture);
        prefixRoutes.put("/avatar/", ChapterRoutes::picture);
    }

    /** An activity's picture (/act/{name}.png) or a user's avatar (/avatar/{userId}.png): a placeholder. */
    static Reply picture(StubRequest req) throws ApiError {
        if (!req.path().endsWith(".png")) {
            throw new ApiError(ApiError.NOT_FOUND, "no such picture: " + req.path());
        }
        return Reply.raw(200, "image/png", Png.solid(120, 120, 0x404040 + (req.path().hashCode() & 0x7F7F7F)));
    }

    /** A book's cover: /cover/{bookId}.jpg, a placeholder in a colour of its own (PNG bytes). */
    static Reply cover(StubRequest req) throws ApiError {
        String name = req.path().substring("/cover/".length());
        DataSet.Book book = StubBackend.data().book(StoreRoutes.parseInt(name.replaceFirst("\\.jpg$", ""), 0));
        if (book == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such cover: " + req.path());
        }
        int rgb = 0x303030 + (int) ((book.id * 2654435761L) & 0x7F7F7F);
        return Reply.raw(200, "image/png", Png.solid(90, 120, rgb));
    }

    /**
     * A voice package: a gzip file (only names ending in .gz exist) holding a manifest of the
     * package's name and voices.
     */
    static Reply voicePackage(StubRequest req) throws ApiError {
        String name = req.path().substring(req.path().lastIndexOf('/') + 1);
        if (!name.endsWith(".gz")) {
            throw new ApiError(ApiError.NOT_FOUND, "no such file: " + name);
        }
        String manifest = Reply.GSON.toJson(J.map("package", name.substring(0, name.length() - 3),
                "voices", J.list("female-standard", "male-standard", "female-soft", "male-deep")));
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.GZIPOutputStream gz = new java.util.zip.GZIPOutputStream(bytes)) {
            gz.write(StubBackend.utf8(manifest));
        } catch (java.io.IOException e) {
            throw new ApiError(500, "could not pack " + name);
        }
        return Reply.raw(200, "application/gzip", bytes.toByteArray());
    }

    static boolean wantsAutoBuy(StubRequest req, ServerState.User user) {
        String v = req.str("autoBuy", req.str("isAutoBuy", ""));
        if (!v.isEmpty()) {
            return "1".equals(v) || "true".equalsIgnoreCase(v);
        }
        return user != null && user.autoBuy;
    }

    /** Takes the price from the gift coins first, then the bought coins. */
    static void buy(ServerState.User user, DataSet.Chapter c) {
        int price = c.price;
        int fromGive = Math.min(user.giveCoins, price);
        user.giveCoins -= fromGive;
        user.coins -= price - fromGive;
        user.boughtChapters.add(c.id);
        user.consumptions.add(J.map("bookId", c.book.id, "bookName", c.book.name, "chapterId", c.id,
                "chapterName", c.name, "coins", price, "createTime", ServerState.now()));
    }

    static boolean unlocked(ServerState.User user, DataSet.Chapter c) {
        return !c.locked() || user != null && (user.vip() || user.boughtChapters.contains(c.id)
                || user.adUnlockedChapters.contains(c.id));
    }

    /**
     * What stands between the user and a locked chapter: its price and the balance, the reward
     * video unlock (config.json chapterUnlock: unlockPer chapters a video, unlockTotal a day) and
     * the recharge and VIP pages.
     */
    static Map<String, Object> payInfo(ServerState.User user, DataSet.Chapter c) {
        com.google.gson.JsonObject unlock = ActivityRoutes.config().getAsJsonObject("chapterUnlock");
        int used = user == null ? 0 : user.adUnlocksToday();
        int total = unlock.get("unlockTotal").getAsInt();
        // A finished book's chapters are unlocked by reward videos (the reader's ad-unlock page); an
        // ongoing book's are sold, with the configured super unlock.
        boolean adUnlockBook = c.book.finished();
        return J.map("bookId", c.book.id, "chapterId", c.id, "price", c.price,
                "isVipFree", 1, "isOpenVideo", used < total ? unlock.get("isOpenVideo").getAsInt() : 0,
                "isSuperUnlock", adUnlockBook ? 0 : unlock.get("isSuperUnlock").getAsInt(),
                "unlockPer", unlock.get("unlockPer").getAsInt(),
                "unlockTotal", total, "unlockUsed", used,
                "balance", user == null ? 0 : user.balance(),
                "coins", user == null ? 0 : user.coins, "giveCoins", user == null ? 0 : user.giveCoins,
                "autoBuy", user != null && user.autoBuy ? 1 : 0,
                "isLogin", user == null || user.guest ? 0 : 1,
                "rechargeUrl", "https://h5.readerapp.example/recharge?YYFullScreen=1&book_id=" + c.book.id + "&chapter_id=" + c.id,
                "vipUrl", "https://h5.readerapp.example/privilegeVIP?YYFullScreen=1&book_id=" + c.book.id);
    }

    /** One chapter: its text when it may be read, else its pay info. */
    static Map<String, Object> chapter(StubRequest req, ServerState.User user, DataSet.Chapter c) {
        boolean open = unlocked(user, c);
        if (!open && user != null && wantsAutoBuy(req, user) && user.balance() >= c.price) {
            buy(user, c);
            open = true;
        }
        if (!open && user != null) {
            // The locked chapter the user reached: the first one still locked in the book read
            // (a reader also asks for the chapters after it ahead of time).
            DataSet.Chapter pending = StubBackend.data().bookOfChapter(user.pendingChapterId) == c.book
                    ? c.book.chapter(user.pendingChapterId) : null;
            if (pending == null || unlocked(user, pending) || c.id < pending.id) {
                user.pendingChapterId = c.id;
            }
        }
        DataSet.Book b = c.book;
        Map<String, Object> m = J.map(
                "bookId", b.id, "bookName", b.name,
                "chapterId", c.id, "chapterName", c.name, "chapterIndex", c.index,
                "chapterCount", b.chapters.size(), "words", c.words(),
                "prevChapterId", c.prevId(), "nextChapterId", c.nextId(),
                "isFee", c.locked() ? 1 : 0, "price", c.price,
                "isBuy", open ? 1 : 0,
                "content", open ? c.content : null,
                "payInfo", open ? null : payInfo(user, c));
        if (open && user != null) {
            ServerState.CloudEntry e = user.history.get(b.id);
            if (e == null) {
                e = new ServerState.CloudEntry();
                e.bookId = b.id;
                e.source = b.source;
            }
            e.chapterId = c.id;
            e.chapterIndex = c.id;
            e.updateTime = ServerState.now();
            user.history.remove(b.id);
            ShelfRoutes.putFirst(user.history, b.id, e);
        }
        return m;
    }

    static DataSet.Chapter chapterParam(StubRequest req) throws ApiError {
        DataSet data = StubBackend.data();
        int chapterId = req.integer("chapterId", 0);
        DataSet.Book b = data.book(req.integer("bookId", 0));
        if (b == null) {
            b = data.bookOfChapter(chapterId);
        }
        if (b == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such book");
        }
        DataSet.Chapter c = b.chapter(chapterId);
        if (c == null && chapterId == 0) {
            c = b.first();
        }
        if (c == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such chapter: " + chapterId);
        }
        return c;
    }

    static Reply downloadChapter(StubRequest req) throws ApiError {
        DataSet.Chapter c = chapterParam(req);
        return Reply.ok(chapter(req, req.user(), c));
    }

    /**
     * Several chapters: the ids listed in chapterIds, or `count` chapters from chapterId (10 when
     * no count is given).
     */
    static Reply batchDownload(StubRequest req) throws ApiError {
        DataSet.Chapter start = chapterParam(req);
        DataSet.Book b = start.book;
        List<DataSet.Chapter> chapters = new ArrayList<>();
        List<Integer> ids = req.ids("chapterIds");
        if (!ids.isEmpty()) {
            for (int id : ids) {
                DataSet.Chapter c = b.chapter(id);
                if (c != null) {
                    chapters.add(c);
                }
            }
        } else {
            int count = req.integer("count", 10);
            for (int i = start.index; i <= b.chapters.size() && chapters.size() < count; i++) {
                chapters.add(b.chapters.get(i - 1));
            }
        }
        ServerState.User user = req.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (DataSet.Chapter c : chapters) {
            list.add(chapter(req, user, c));
        }
        return Reply.ok(J.map("bookId", b.id, "list", list));
    }

    /** The catalogue of a book, with the lock state for this user. */
    static Reply chapterList(StubRequest req) throws ApiError {
        DataSet.Book b = ShelfRoutes.bookParam(req, "bookId");
        ServerState.User user = req.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (DataSet.Chapter c : b.chapters) {
            list.add(J.map("bookId", b.id, "chapterId", c.id, "chapterName", c.name, "chapterIndex", c.index,
                    "words", c.words(), "isFee", c.locked() ? 1 : 0, "price", c.price,
                    "isBuy", unlocked(user, c) ? 1 : 0, "prevChapterId", c.prevId(), "nextChapterId", c.nextId()));
        }
        return Reply.ok(J.map("bookId", b.id, "bookName", b.name, "chapterCount", b.chapters.size(),
                "fullFlag", b.fullFlag, "list", list));
    }

    static Reply updateAutoBuy(StubRequest req) throws ApiError {
        ServerState.User user = req.requireUser();
        String v = req.str("autoBuy", req.str("isAutoBuy", req.str("auto", "1")));
        user.autoBuy = "1".equals(v) || "true".equalsIgnoreCase(v);
        return Reply.ok(J.map("autoBuy", user.autoBuy ? 1 : 0));
    }

    /**
     * The state of each book in bookIds: a list of {bookId, state (1 served, 0 unknown),
     * chapterCount, latestChapterId, latestChapterName, updateTime, fullFlag}.
     */
    static Reply checkState(StubRequest req) {
        List<Map<String, Object>> list = new ArrayList<>();
        List<Integer> ids = req.ids(req.params().containsKey("bookIds") ? "bookIds" : "bookId");
        for (int id : ids) {
            DataSet.Book b = StubBackend.data().book(id);
            if (b == null) {
                list.add(J.map("bookId", id, "state", 0));
            } else {
                list.add(J.map("bookId", id, "state", 1, "chapterCount", b.chapters.size(),
                        "latestChapterId", b.last().id, "latestChapterName", b.last().name,
                        "updateTime", b.updateTime, "fullFlag", b.fullFlag));
            }
        }
        return Reply.ok(list);
    }
}
