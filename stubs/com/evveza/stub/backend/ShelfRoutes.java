// Stand-in for the app's servers (part of stubs/backend): the shelf and cloud-shelf paths. Each
// logged-in user has a shelf, a cloud shelf (reading progress per book) and a reading history.
package com.evveza.stub.backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

final class ShelfRoutes {
    private ShelfRoutes() {
    }

    static void register(Map<String, StubBackend.Route> routes) {
        routes.put("/goway/goread/app/shelf/v4/getBookList", ShelfRoutes::builtinBooks);
        routes.put("/goway/goread/app/shelf/v4/pullBook", ShelfRoutes::pullBook);
        routes.put("/goway/goread/app/shelf/v4/getDftOpen", ShelfRoutes::defaultOpenBook);
        routes.put("/goway/goread/app/shelf/getBookDetail", ShelfRoutes::shelfBook);
        routes.put("/goway/goread/app/shelf/getBookByWapId", ShelfRoutes::shelfBook);
        routes.put("/goway/goread/app/shelf/idsPush", ShelfRoutes::pushShelfIds);
        routes.put("/goway/goread/app/shelf/reportFirstBookEvent", ShelfRoutes::firstBook);
        routes.put("/goway/goread/app/shelf/getSection", ShelfRoutes::sections);
        routes.put("/goway/goread/app/shelf/getSecBookList", ShelfRoutes::sectionBooks);
        routes.put("/goway/uland/app/cloudyShelf/save", ShelfRoutes::cloudSave);
        routes.put("/goway/uland/app/cloudyShelf/delete", ShelfRoutes::cloudDelete);
        routes.put("/goway/uland/app/cloudyShelf/query", ShelfRoutes::cloudQuery);
        routes.put("/goway/uland/app/cloudyShelf/pull", ShelfRoutes::cloudPull);
        routes.put("/goway/uland/app/cloudyShelf/get", ShelfRoutes::cloudGet);
    }

    static DataSet.Book bookParam(StubRequest req, String name) throws ApiError {
        int id = req.integer(name, 0);
        DataSet.Book b = StubBackend.data().book(id);
        if (b == null) {
            b = StubBackend.data().bookOfChapter(id);
            if (b == null || b.chapter(id) == null) {
                throw new ApiError(ApiError.NOT_FOUND, "no such book: " + req.str(name));
            }
        }
        return b;
    }

    /** A book card plus the chapter to start reading from. */
    static Map<String, Object> shelfCard(DataSet.Book b, int chapterId) {
        Map<String, Object> card = BookViews.card(StubBackend.data(), b);
        if (b.chapter(chapterId) == null) {
            chapterId = b.first() == null ? 0 : b.first().id;
        }
        card.put("chapterId", chapterId);
        DataSet.Chapter c = b.chapter(chapterId);
        card.put("chapterName", c == null ? "" : c.name);
        return card;
    }

    /**
     * The books a new shelf starts with: the requested book (if any) and the two most read books
     * of the user's channel. They go on the user's shelf too.
     */
    static Reply builtinBooks(StubRequest req) {
        DataSet data = StubBackend.data();
        List<DataSet.Book> books = new ArrayList<>();
        DataSet.Book asked = data.book(req.integer("bookId", 0));
        if (asked != null) {
            books.add(asked);
        }
        for (DataSet.Book b : BookViews.channel(data, BookViews.gender(req), "readers")) {
            if (books.size() >= 3) {
                break;
            }
            if (!books.contains(b)) {
                books.add(b);
            }
        }
        ServerState.User user = req.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = books.size() - 1; i >= 0; i--) {
            if (user != null) {
                ServerState.shelve(user, books.get(i).id);
                onDevice(req, user, books.get(i).id);
            }
        }
        for (DataSet.Book b : books) {
            list.add(shelfCard(b, 0));
        }
        return Reply.ok(J.map("list", list));
    }

    /** Per user: "device:bookId" of the books each device has had on its shelf (given or saved from it). */
    private static final Map<ServerState.User, Set<String>> ON_DEVICE = new WeakHashMap<>();

    static void onDevice(StubRequest req, ServerState.User user, int bookId) {
        if (user != null) {
            synchronized (ON_DEVICE) {
                ON_DEVICE.computeIfAbsent(user, u -> new HashSet<>()).add(req.deviceId() + ":" + bookId);
            }
        }
    }

    static boolean wasOnDevice(StubRequest req, ServerState.User user, int bookId) {
        synchronized (ON_DEVICE) {
            Set<String> seen = ON_DEVICE.get(user);
            return seen != null && seen.contains(req.deviceId() + ":" + bookId);
        }
    }

    /**
     * The book the user was reading last (reading history or cloud shelf) on another device, that is
     * not among the shelf ids sent; code 1 when there is none. A book this device had on its shelf
     * (and so may have deleted) is not pulled back.
     */
    static Reply pullBook(StubRequest req) throws ApiError {
        ServerState.User user = req.requireUser();
        List<Integer> shelf = req.ids("bookIds");
        for (ServerState.CloudEntry e : user.history.values()) {
            if (!shelf.contains(e.bookId) && StubBackend.data().book(e.bookId) != null && !wasOnDevice(req, user, e.bookId)) {
                onDevice(req, user, e.bookId);
                ServerState.shelve(user, e.bookId);
                return Reply.ok(shelfCard(StubBackend.data().book(e.bookId), e.chapterId));
            }
        }
        return Reply.error(1, "no book to pull");
    }

    /**
     * The book to open on first start: the one asked for when it exists, else the most read book of
     * the user's channel (the next one for each failed attempt).
     */
    static Reply defaultOpenBook(StubRequest req) {
        DataSet data = StubBackend.data();
        DataSet.Book b = data.book(req.integer("bookId", 0));
        int chapterId = req.integer("chapterId", 0);
        if (b == null) {
            List<DataSet.Book> top = BookViews.channel(data, BookViews.gender(req), "readers");
            b = top.get(Math.min(top.size() - 1, Math.max(0, req.integer("failCount", 0))));
            chapterId = 0;
        }
        ServerState.User user = req.user();
        if (user != null) {
            ServerState.shelve(user, b.id);
            onDevice(req, user, b.id);
        }
        return Reply.ok(shelfCard(b, chapterId));
    }

    /** One book by id (also a chapter id of it), to put on the shelf; the user's shelf gets it. */
    static Reply shelfBook(StubRequest req) throws ApiError {
        DataSet.Book b = bookParam(req, "bookId");
        int chapterId = req.integer("chapterId", 0);
        if (b.chapter(chapterId) == null && b.chapter(req.integer("bookId", 0)) != null) {
            chapterId = req.integer("bookId", 0);
        }
        ServerState.User user = req.user();
        if (user != null) {
            ServerState.shelve(user, b.id);
            onDevice(req, user, b.id);
        }
        return Reply.ok(shelfCard(b, chapterId));
    }

    /** The app's whole shelf: the server's shelf becomes the ids sent (known books only). */
    static Reply pushShelfIds(StubRequest req) throws ApiError {
        ServerState.User user = req.requireUser();
        user.shelf.clear();
        for (int id : req.ids(req.params().containsKey("bookIds") ? "bookIds" : "ids")) {
            if (StubBackend.data().book(id) != null && !user.shelf.contains(id)) {
                user.shelf.add(id);
            }
        }
        return Reply.ok(J.map("count", user.shelf.size(), "bookIds", user.shelf));
    }

    static Reply firstBook(StubRequest req) throws ApiError {
        DataSet.Book b = bookParam(req, "bookId");
        ServerState.User user = req.user();
        if (user != null) {
            ServerState.shelve(user, b.id);
            onDevice(req, user, b.id);
        }
        return Reply.ok(J.map("bookId", b.id));
    }

    /** Shelf sections: the ranks of the user's channel. */
    static Reply sections(StubRequest req) {
        DataSet data = StubBackend.data();
        int gender = BookViews.gender(req);
        List<Map<String, Object>> list = new ArrayList<>();
        for (DataSet.Rank r : data.ranks) {
            if (gender != 0 && r.gender != gender) {
                continue;
            }
            List<DataSet.Book> books = BookViews.rank(data, r);
            list.add(J.map("sectionId", r.id, "id", r.id, "title", r.name, "rankId", r.id,
                    "list", BookViews.cards(data, J.page(books, 1, 3)),
                    "lastIndex", Math.min(3, books.size()), "lastLoad", books.size() <= 3 ? 1 : 0));
        }
        return Reply.ok(J.map("list", list));
    }

    /** More books of a shelf section after lastIndex, leaving out the ids sent. */
    static Reply sectionBooks(StubRequest req) throws ApiError {
        DataSet data = StubBackend.data();
        DataSet.Rank r = data.rank(req.integer("rankId", req.integer("sectionId", 0)));
        if (r == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such section");
        }
        List<Integer> skip = req.ids("ids");
        List<DataSet.Book> books = new ArrayList<>();
        for (DataSet.Book b : BookViews.rank(data, r)) {
            if (!skip.contains(b.id)) {
                books.add(b);
            }
        }
        int lastIndex = Math.max(0, req.integer("lastIndex", 0));
        int size = req.integer("psize", 3);
        List<DataSet.Book> page = lastIndex >= books.size() ? new ArrayList<>()
                : books.subList(lastIndex, Math.min(books.size(), lastIndex + size));
        int next = lastIndex + page.size();
        return Reply.ok(J.map("sectionId", r.id, "list", BookViews.cards(data, page), "lastIndex", next,
                "lastLoad", next >= books.size() ? 1 : 0));
    }

    /** Records reading progress of one book on the cloud shelf and in the reading history. */
    static Reply cloudSave(StubRequest req) throws ApiError {
        ServerState.User user = req.requireUser();
        DataSet.Book b = bookParam(req, "bookId");
        ServerState.CloudEntry e = new ServerState.CloudEntry();
        e.bookId = b.id;
        e.chapterIndex = req.integer("chapterIndex", req.integer("chapterId", b.first().id));
        e.chapterId = b.chapter(e.chapterIndex) != null ? e.chapterIndex : b.first().id;
        e.displayOffset = req.integer("displayOffset", 0);
        e.updateTime = req.str("updateTime", ServerState.now());
        e.source = req.integer("source", b.source);
        onDevice(req, user, b.id);
        user.cloud.remove(b.id);
        putFirst(user.cloud, b.id, e);
        user.history.remove(b.id);
        putFirst(user.history, b.id, e);
        return Reply.ok(J.map("bookId", b.id, "chapterId", e.chapterId, "count", user.cloud.size()));
    }

    static void putFirst(java.util.LinkedHashMap<Integer, ServerState.CloudEntry> map, int key, ServerState.CloudEntry e) {
        java.util.LinkedHashMap<Integer, ServerState.CloudEntry> copy = new java.util.LinkedHashMap<>(map);
        map.clear();
        map.put(key, e);
        map.putAll(copy);
    }

    static Reply cloudDelete(StubRequest req) throws ApiError {
        ServerState.User user = req.requireUser();
        List<Integer> ids = req.ids(req.params().containsKey("ids") ? "ids" : "bookIds");
        if (ids.isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAM, "no ids");
        }
        int removed = 0;
        for (int id : ids) {
            if (user.cloud.remove(id) != null) {
                removed++;
            }
        }
        return Reply.ok(J.map("deleted", removed, "count", user.cloud.size()));
    }

    static Map<String, Object> cloudItem(ServerState.CloudEntry e) {
        DataSet.Book b = StubBackend.data().book(e.bookId);
        DataSet.Chapter c = b.chapter(e.chapterId);
        return J.map("bookId", b.id, "bookName", b.name, "authorName", b.author,
                "copyrightName", b.copyrightName, "chapterCount", b.chapters.size(), "bookCover", b.cover,
                "source", e.source, "updateTime", e.updateTime, "chapterId", e.chapterId,
                "chapterIndex", e.chapterIndex, "chapterName", c == null ? "" : c.name,
                "displayOffset", e.displayOffset, "fullFlag", b.fullFlag);
    }

    /** One page of the cloud shelf, most recent first. */
    static Reply cloudQuery(StubRequest req) throws ApiError {
        ServerState.User user = req.requireUser();
        List<Map<String, Object>> all = new ArrayList<>();
        for (ServerState.CloudEntry e : user.cloud.values()) {
            all.add(cloudItem(e));
        }
        int size = req.integer("psize", req.integer("pageSize", req.integer("size", 10)));
        return Reply.ok(J.map("count", all.size(), "list", J.page(all, req.integer("page", 1), size)));
    }

    /** The whole cloud shelf, for pulling onto a new device's shelf. */
    static Reply cloudPull(StubRequest req) throws ApiError {
        ServerState.User user = req.requireUser();
        List<Map<String, Object>> all = new ArrayList<>();
        for (ServerState.CloudEntry e : user.cloud.values()) {
            all.add(cloudItem(e));
        }
        return Reply.ok(J.map("count", all.size(), "list", all));
    }

    /** The cloud progress of one book; data is null when the book is not on the cloud shelf. */
    static Reply cloudGet(StubRequest req) throws ApiError {
        ServerState.User user = req.requireUser();
        DataSet.Book b = bookParam(req, "bookId");
        ServerState.CloudEntry e = user.cloud.get(b.id);
        return Reply.ok(e == null ? null : cloudItem(e));
    }
}
