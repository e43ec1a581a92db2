// Stand-in for the app's servers (part of stubs/backend): the store, book, search, classify and rank
// paths. Every list is computed from the data set: channel (1 female, 2 male), classify, the ranks'
// orderings, search matching, filters, sort and paging.
package com.evveza.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class StoreRoutes {
    private StoreRoutes() {
    }

    static void register(Map<String, StubBackend.Route> routes) {
        routes.put("/goway/goread/app/bookStore/v4/getMain", StoreRoutes::storePage);
        routes.put("/goway/goread/app/bookStore/v4/getMainByMode", StoreRoutes::storePage);
        routes.put("/goway/goread/app/bookStore/v4/getSecondMain", StoreRoutes::storePage);
        routes.put("/goway/goread/app/bookStore/getSingle", StoreRoutes::storePage);
        routes.put("/goway/goread/app/section/v4/getSectionSet", StoreRoutes::sectionSet);
        routes.put("/goway/goread/app/bookStore/v4/toggle", StoreRoutes::storeToggle);
        routes.put("/goway/goread/app/section/v4/book/list", StoreRoutes::sectionBookList);
        routes.put("/goway/goread/app/section/v4/recommend/list", StoreRoutes::recommendFeed);
        routes.put("/goway/goread/app/feed/getRecFeedList", StoreRoutes::recommendFeed);
        routes.put("/goway/goread/app/feed/getFeedModuleInfo", StoreRoutes::sectionBookList);
        routes.put("/goway/goread/app/feed/click", StoreRoutes::feedClick);
        routes.put("/goway/goread/app/rank/getTreeWithBookByRankId", StoreRoutes::sectionBookList);
        routes.put("/goway/goread/app/clsTag/getBookList", StoreRoutes::classifySearch);
        routes.put("/goway/goread/app/section/bannerList", StoreRoutes::bannerList);
        routes.put("/goway/goread/app/book/detail", StoreRoutes::bookDetail);
        routes.put("/goway/goread/app/book/getDetailRecomList", StoreRoutes::detailRecommend);
        routes.put("/goway/goread/app/book/getShareInfo", StoreRoutes::shareInfo);
        routes.put("/goway/goread/app/book/setShareData", StoreRoutes::shareData);
        routes.put("/goway/retent/app/shelf/getShelfRecommend", StoreRoutes::shelfRecommend);
        routes.put("/goway/retent/app/shelf/toggleAdBanner", StoreRoutes::shelfBannerToggle);
        routes.put("/goway/retent/app/chapter/getEndRecommend", StoreRoutes::chapterEndRecommend);
        routes.put("/goway/retent/app/chapterEndRec/getBookList", StoreRoutes::chapterEndRecommend);
        routes.put("/goway/retent/app/chapterEndRec/getConf", StoreRoutes::chapterEndConf);
        routes.put("/goway/retent/app/ads/item/getList", StoreRoutes::matrixList);
        routes.put("/goway/goread/app/search/index", StoreRoutes::searchIndex);
        routes.put("/goway/goread/app/search/v4/index", StoreRoutes::searchIndex);
        routes.put("/app/search/v4/index", StoreRoutes::searchIndex);
        routes.put("/goway/goread/app/search/v4/getBookByAssociateWord", StoreRoutes::associate);
        routes.put("/goway/goread/app/search/getCondition", StoreRoutes::searchCondition);
        routes.put("/goway/goread/app/search/v4/getBookByKeyword", StoreRoutes::search);
        routes.put("/goway/goread/app/classify/v4/index", StoreRoutes::classifyIndex);
        routes.put("/goway/goread/app/classify/index", StoreRoutes::vaultIndex);
        routes.put("/goway/goread/app/classify/getCondition", StoreRoutes::classifyCondition);
        routes.put("/goway/goread/app/classify/search", StoreRoutes::classifySearch);
        routes.put("/goway/goread/app/classify/v352/search", StoreRoutes::classifySearch);
        routes.put("/goway/goread/app/classify/getNavTab", StoreRoutes::navTab);
        routes.put("/goway/goread/app/rank/v4/index", StoreRoutes::rankIndex);
        routes.put("/goway/goread/app/rank/index", StoreRoutes::rankIndex);
        routes.put("/goway/goread/app/rank/v4/searchBook", StoreRoutes::rankBooks);
        routes.put("/goway/goread/app/rank/searchBook", StoreRoutes::rankBooks);
        routes.put("/goway/goread/app/rank/bookList", StoreRoutes::rankBooks);
        routes.put("/goway/goread/app/message/getList", StoreRoutes::messages);
        routes.put("/goway/goread/app/config/rpExitPopup/getConf", StoreRoutes::exitPopup);
        routes.put("/goway/goread/app/config/newbPop/getCfgInfo", StoreRoutes::exitPopup);
    }

    static DataSet data() {
        return StubBackend.data();
    }

    /** The channel asked for (channelId, channel, sex) or the user's sex; 0 means both. */
    static int channel(StubRequest req) {
        int c = req.integer("channelId", req.integer("channel", -1));
        if (c == 1 || c == 2) {
            return c;
        }
        return BookViews.gender(req);
    }

    // --- store --------------------------------------------------------------------------------

    /** A book as the store's rank sections read it (RankBook). */
    static Map<String, Object> rankBook(DataSet.Book b) {
        DataSet.Classify c = data().classify(b.classifyId);
        return J.map("bookId", b.id, "bookType", 1, "name", b.name, "author", b.author,
                "info", BookViews.recommend(b), "score", String.format(Locale.US, "%.1f", b.score),
                "classify", c == null ? "" : c.name, "wordCount", BookViews.wordsDesc(b.words()),
                "finishState", b.fullFlag, "coverUrl", b.cover, "tagIcon", "",
                "tagText", b.tags.isEmpty() ? "" : b.tags.get(0));
    }

    static Map<String, Object> section(DataSet.Rank r, int page, int size) {
        List<DataSet.Book> books = BookViews.rank(data(), r);
        List<DataSet.Book> shown = J.page(books, page, size);
        List<Map<String, Object>> rankBooks = new ArrayList<>();
        for (DataSet.Book b : shown) {
            rankBooks.add(rankBook(b));
        }
        return J.map("id", r.id, "sectionId", r.id, "rankId", r.id, "title", r.name, "subtitle", r.desc,
                "style", 1, "type", 1, "coverUrl", shown.isEmpty() ? "" : shown.get(0).cover,
                "count", books.size(), "list", BookViews.cards(data(), shown), "books", rankBooks,
                "jumpUrl", "evveza://bookStore/v4/section/bannerList/" + r.id);
    }

    /** A store page: one section per rank of the channel, three books each. */
    static Reply storePage(StubRequest req) {
        int channel = channel(req);
        if (channel == 0) {
            channel = 2;
        }
        List<Map<String, Object>> sections = new ArrayList<>();
        for (DataSet.Rank r : data().ranks) {
            if (r.gender == channel) {
                sections.add(section(r, 1, req.integer("psize", 3)));
            }
        }
        List<Map<String, Object>> banners = new ArrayList<>();
        for (DataSet.Book b : J.page(BookViews.channel(data(), channel, "popularity"), 1, 2)) {
            banners.add(J.map("id", b.id, "name", b.name, "displayName", b.name, "imageUrl", b.cover,
                    "jumpUrl", BookViews.jumpUrl(b)));
        }
        return Reply.ok(J.map("channelId", channel, "pageId", req.integer("pageId", channel),
                "banList", banners, "sections", sections, "list", sections));
    }

    /** Which store channels are on: both, with the user's sex first. */
    static Reply storeToggle(StubRequest req) {
        int sex = BookViews.gender(req);
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject c : data().channels) {
            Map<String, Object> item = J.map("id", c.get("id").getAsInt(), "name", c.get("name").getAsString(), "status", 1);
            if (c.get("id").getAsInt() == sex) {
                list.add(0, item);
            } else {
                list.add(item);
            }
        }
        return Reply.ok(J.map("list", list));
    }

    /** The books of one section (rank), paged. */
    static Reply sectionBookList(StubRequest req) throws ApiError {
        DataSet.Rank r = data().rank(req.integer("rankId", req.integer("sectionId", req.integer("id", 0))));
        if (r == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such section");
        }
        return Reply.ok(section(r, req.integer("page", 1), req.integer("psize", req.integer("pageSize", 10))));
    }

    /** A feed of books the user has not got on the shelf, most popular first, paged. */
    static Reply recommendFeed(StubRequest req) {
        ServerState.User user = req.user();
        List<Integer> skip = req.ids("ignoreBids");
        List<DataSet.Book> books = new ArrayList<>();
        for (DataSet.Book b : BookViews.channel(data(), channel(req), "popularity")) {
            if ((user == null || !user.shelf.contains(b.id)) && !skip.contains(b.id)) {
                books.add(b);
            }
        }
        List<DataSet.Book> page = J.page(books, req.integer("page", 1), req.integer("psize", 10));
        return Reply.ok(J.map("count", books.size(), "list", BookViews.cards(data(), page)));
    }

    static Reply feedClick(StubRequest req) throws ApiError {
        DataSet.Book b = ShelfRoutes.bookParam(req, "bookId");
        return Reply.ok(J.map("bookId", b.id, "jumpUrl", BookViews.jumpUrl(b)));
    }

    /** The block of a channel's classifies on the store's assemble pages. */
    static final int CLASSIFY_BLOCK = 1000;

    /**
     * A page of an assemble page's entries (action 97). Block 0 is a channel's own set: its ranks
     * as banner lists (type 10, the completed rank 12) and an entry for its classifies (type 1,
     * block CLASSIFY_BLOCK + channel), whose level page lists the classifies as banner lists (type
     * 12). A banner list entry's id is the section id action 91 is asked for. Paged by psize; a
     * page past the end is empty.
     */
    static Reply sectionSet(StubRequest req) throws ApiError {
        int blockId = req.integer("blockId", 0);
        List<Map<String, Object>> items = new ArrayList<>();
        if (blockId == 0) {
            int channel = channel(req);
            if (channel == 0) {
                channel = 2;
            }
            for (DataSet.Rank r : data().ranks) {
                if (r.gender == channel) {
                    List<DataSet.Book> books = BookViews.rank(data(), r);
                    items.add(J.map("id", r.id, "title", r.name, "type", r.full ? 12 : 10,
                            "imageUrl", books.isEmpty() ? "" : books.get(0).cover));
                }
            }
            for (JsonObject ch : data().channels) {
                if (ch.get("id").getAsInt() == channel) {
                    items.add(J.map("id", CLASSIFY_BLOCK + channel, "title", ch.get("name").getAsString() + " classifies",
                            "type", 1, "imageUrl", ""));
                }
            }
        } else if (blockId == CLASSIFY_BLOCK + 1 || blockId == CLASSIFY_BLOCK + 2) {
            for (DataSet.Classify c : data().classifies) {
                if (c.gender == blockId - CLASSIFY_BLOCK) {
                    items.add(J.map("id", c.id, "title", c.name, "type", 12, "imageUrl", c.icon));
                }
            }
        } else {
            throw new ApiError(ApiError.NOT_FOUND, "no such block: " + blockId);
        }
        return Reply.ok(J.map("blockId", blockId, "count", items.size(),
                "list", J.page(items, req.integer("page", 1), req.integer("psize", 10))));
    }

    /**
     * One banner list section (action 91): a rank (style 10, the completed rank style 12) or a
     * classify (style 12); an unknown id stands for the user's channel (style 10). Its items are
     * the ranks of the channel, each with its top four books (of the classify, for a classify),
     * paged three items a page.
     */
    static Reply bannerList(StubRequest req) {
        int sectionId = req.integer("sectionId", 0);
        int channel = channel(req);
        DataSet.Rank asked = data().rank(sectionId);
        DataSet.Classify classify = data().classify(sectionId);
        String title = "Ranks";
        int style = 10;
        if (asked != null) {
            channel = asked.gender;
            title = asked.name;
            style = asked.full ? 12 : 10;
        } else if (classify != null) {
            channel = classify.gender;
            title = classify.name;
            style = 12;
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (DataSet.Rank r : data().ranks) {
            if (channel != 0 && r.gender != channel) {
                continue;
            }
            List<Map<String, Object>> books = new ArrayList<>();
            for (DataSet.Book b : BookViews.rank(data(), r)) {
                if (books.size() < 4 && (classify == null || b.classifyId == classify.id)) {
                    books.add(rankBook(b));
                }
            }
            if (!books.isEmpty()) {
                items.add(J.map("id", r.id, "name", r.name, "books", books));
            }
        }
        int page = req.integer("page", 1);
        return Reply.ok(J.map("id", sectionId, "title", title, "style", style, "items", J.page(items, page, 3),
                "hasMore", page * 3 < items.size() ? 1 : 0));
    }

    // --- book ---------------------------------------------------------------------------------

    /** A book as the detail and recommend beans read it (Book). */
    static Map<String, Object> book(DataSet.Book b, boolean withFirstChapter) {
        Map<String, Object> m = BookViews.card(data(), b);
        m.put("unitCprice", b.chapterPrice);
        m.put("templateId", 0);
        DataSet.Chapter first = b.first();
        if (withFirstChapter && first != null) {
            m.put("chapterInfo", J.map("id", first.id, "name", first.name, "content", first.content));
        }
        return m;
    }

    /** Where a book stands in its channel's most read rank. */
    static Map<String, Object> bookRank(DataSet.Book b) {
        for (DataSet.Rank r : data().ranks) {
            if (r.gender == b.gender && "readers".equals(r.sort) && !r.full) {
                int pos = BookViews.rank(data(), r).indexOf(b) + 1;
                return J.map("title", r.name, "rankTitle", r.name, "rankTag", "No." + pos,
                        "rankDesc", "No." + pos + " in " + r.name, "rankNum", pos, "rankType", r.id,
                        "jumpUrl", "evveza://tabV4/rank/index/v4?rankId=" + r.id);
            }
        }
        return null;
    }

    static Reply bookDetail(StubRequest req) throws ApiError {
        String key = req.params().containsKey("bookId") ? "bookId" : "bookIdParam";
        DataSet.Book b = ShelfRoutes.bookParam(req, key);
        Map<String, Object> book = book(b, true);
        book.put("recommendList", recommendations(b, new ArrayList<>(), 3));
        return Reply.ok(J.map("book", book, "bookRank", bookRank(b), "score", b.score));
    }

    /**
     * Books like this one: same channel, same classify first, then the most read, leaving out the
     * ids given; when everything is left out, the list starts over.
     */
    static List<Map<String, Object>> recommendations(DataSet.Book b, List<Integer> exclude, int count) {
        List<DataSet.Book> pool = new ArrayList<>();
        for (DataSet.Book o : data().books.values()) {
            if (o.id != b.id && o.gender == b.gender) {
                pool.add(o);
            }
        }
        for (DataSet.Book o : data().books.values()) {
            if (o.id != b.id && o.gender != b.gender) {
                pool.add(o);
            }
        }
        pool.sort(Comparator.comparingInt((DataSet.Book o) -> o.gender == b.gender ? 0 : 1)
                .thenComparingInt(o -> o.classifyId == b.classifyId ? 0 : 1)
                .thenComparing(BookViews.order("readers")));
        List<DataSet.Book> fresh = new ArrayList<>();
        for (DataSet.Book o : pool) {
            if (!exclude.contains(o.id)) {
                fresh.add(o);
            }
        }
        if (fresh.isEmpty()) {
            fresh = pool;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (DataSet.Book o : fresh.subList(0, Math.min(count, fresh.size()))) {
            list.add(book(o, false));
        }
        return list;
    }

    /** Recommendations for the detail page (position 3001, six books) or the listen page (three). */
    static Reply detailRecommend(StubRequest req) throws ApiError {
        DataSet.Book b = ShelfRoutes.bookParam(req, "bookId");
        List<Integer> exclude = req.ids(req.params().containsKey("excludeIds") ? "excludeIds" : "bookIds");
        int count = "3002".equals(req.str("position")) ? 3 : 6;
        List<Map<String, Object>> list = recommendations(b, exclude, count);
        int templateId = req.integer("templateId", 0);
        for (Map<String, Object> m : list) {
            m.put("templateId", templateId);
        }
        return Reply.ok(list);
    }

    static Reply shareInfo(StubRequest req) throws ApiError {
        DataSet.Book b = ShelfRoutes.bookParam(req, "bookId");
        ServerState.User user = req.user();
        String uid = user == null ? "" : user.userId;
        return Reply.ok(J.map("bookId", b.id, "title", b.name, "content", BookViews.recommend(b),
                "imageUrl", b.cover, "shareUrl", "https://h5.readerapp.example/share?bookId=" + b.id + "&shareUserId=" + uid));
    }

    static Reply shareData(StubRequest req) throws ApiError {
        DataSet.Book b = ShelfRoutes.bookParam(req, "bookId");
        return Reply.ok(J.map("bookId", b.id, "qrUrl", "https://h5.readerapp.example/share/qr?bookId=" + b.id,
                "list", J.list(J.map("channel", "link", "url", "https://h5.readerapp.example/share?bookId=" + b.id))));
    }

    /**
     * The shelf's recommendation blocks by type ("1" banner books, "2" icons, "3" shelf cards,
     * "5" a list of pop-ups with their books, "6" read-next), only those asked for in `types` (all
     * when empty), leaving out books already on the user's shelf.
     */
    static Reply shelfRecommend(StubRequest req) {
        ServerState.User user = req.user();
        List<Integer> shelf = user == null ? new ArrayList<>() : user.shelf;
        List<DataSet.Book> books = new ArrayList<>();
        for (DataSet.Book b : BookViews.channel(data(), channel(req), "popularity")) {
            if (!shelf.contains(b.id)) {
                books.add(b);
            }
        }
        int page = Math.max(0, req.integer("page", 0));
        if (!books.isEmpty()) {
            int shift = page % books.size();
            List<DataSet.Book> rotated = new ArrayList<>(books.subList(shift, books.size()));
            rotated.addAll(books.subList(0, shift));
            books = rotated;
        }
        String types = req.str("types", req.str("type", ""));
        List<String> wanted = new ArrayList<>();
        for (String t : types.split(",")) {
            if (!t.trim().isEmpty()) {
                wanted.add(t.trim());
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        if (wanted.isEmpty() || wanted.contains("1")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (DataSet.Book b : J.page(books, 1, 3)) {
                list.add(J.map("bookId", b.id, "bookName", b.name, "bookCover", b.cover, "jumpUrl", BookViews.jumpUrl(b)));
            }
            out.put("1", J.map("id", 1, "list", list));
        }
        if (wanted.isEmpty() || wanted.contains("2")) {
            List<Map<String, Object>> list = new ArrayList<>();
            int i = 0;
            for (DataSet.Book b : J.page(books, 1, 4)) {
                list.add(J.map("id", ++i, "recomId", 2, "type", 1, "bookId", b.id, "title", b.name,
                        "iconUrl", b.cover, "jumpUrl", BookViews.jumpUrl(b)));
            }
            out.put("2", J.map("list", list));
        }
        if (wanted.isEmpty() || wanted.contains("3")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (DataSet.Book b : J.page(books, 1, 3)) {
                Map<String, Object> m = shelfCard(b);
                m.put("id", b.id);
                m.put("recomId", 3);
                list.add(m);
            }
            out.put("3", J.map("list", list));
        }
        if (wanted.isEmpty() || wanted.contains("5")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (DataSet.Book b : J.page(books, 1, 3)) {
                Map<String, Object> m = shelfCard(b);
                m.put("id", b.id);
                m.put("type", 1);
                m.put("style", 1);
                m.put("intro", b.intro);
                m.put("imageUrl", b.cover);
                m.put("jumpUrl", BookViews.jumpUrl(b));
                m.put("isReadDirect", true);
                list.add(m);
            }
            JsonObject pop = ActivityRoutes.config().getAsJsonObject("shelfPopup");
            out.put("5", J.list(J.map("id", 5, "popCount", pop.get("popCount").getAsInt(),
                    "popPosition", pop.get("popPosition").getAsString(), "list", list)));
        }
        if (wanted.isEmpty() || wanted.contains("6")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (DataSet.Book b : J.page(books, 1, 1)) {
                list.add(J.map("bookId", b.id, "bookName", b.name, "bookCover", b.cover, "author", b.author,
                        "intro", b.intro, "jumpUrl", BookViews.jumpUrl(b)));
            }
            out.put("6", J.map("list", list));
        }
        return Reply.ok(out);
    }

    /** A book as the shelf's recommendation cards read it. */
    static Map<String, Object> shelfCard(DataSet.Book b) {
        DataSet.Classify c = data().classify(b.classifyId);
        return J.map("bookId", b.id, "bookName", b.name, "bookCover", b.cover, "iconUrl", "",
                "author", b.author, "copyrightName", b.copyrightName, "source", b.source,
                "tips", BookViews.recommend(b), "chapterCount", b.chapters.size(),
                "firstChapterId", b.first() == null ? "" : String.valueOf(b.first().id),
                "classifyTag", c == null ? "" : c.name,
                "scoreReaders", String.format(Locale.US, "%.1f", b.score), "unit", "points",
                "bottomColour", "", "bottomText", BookViews.countDesc(b.readers) + " readers");
    }

    /** Whether the shelf's ad banner shows: on for users without VIP. */
    static Reply shelfBannerToggle(StubRequest req) {
        ServerState.User user = req.user();
        return Reply.ok(J.map("status", user != null && user.vip() ? 0 : 1));
    }

    /** What to read after the last chapter of a book: similar books. */
    static Reply chapterEndRecommend(StubRequest req) throws ApiError {
        DataSet.Book b = ShelfRoutes.bookParam(req, "bookId");
        List<Map<String, Object>> list = recommendations(b, req.ids("ignoreBids"), 3);
        for (Map<String, Object> m : list) {
            // The chapter-end card (RecommendBook) names its fields this way.
            DataSet.Book o = data().book((Integer) m.get("id"));
            m.put("name", o.name);
            m.put("coverUrl", o.cover);
            m.put("tags", J.join(o.tags, " · "));
        }
        return Reply.ok(J.map("bookId", b.id, "list", list));
    }

    /** When the chapter-end recommendation shows: after the last chapter, and every 3 chapters. */
    static Reply chapterEndConf(StubRequest req) throws ApiError {
        DataSet.Book b = ShelfRoutes.bookParam(req, "bookId");
        return Reply.ok(J.map("bookId", b.id, "interval", 3, "showAtEnd", 1,
                "lastChapterId", b.last() == null ? 0 : b.last().id, "count", 3));
    }

    /** Cross-promotion items: the most popular books as icons. */
    static Reply matrixList(StubRequest req) {
        List<Map<String, Object>> list = new ArrayList<>();
        int i = 0;
        for (DataSet.Book b : J.page(BookViews.channel(data(), channel(req), "popularity"), 1, 4)) {
            list.add(J.map("id", ++i, "title", b.name, "iconUrl", b.cover, "jumpUrl", BookViews.jumpUrl(b)));
        }
        return Reply.ok(J.map("list", list));
    }

    // --- search -------------------------------------------------------------------------------

    static Map<String, Object> wordItem(int id, String word, String jumpUrl, int style) {
        return J.map("id", id, "subjectId", id, "name", word, "displayName", word, "subTitle", "",
                "style", style, "imageUrl", "", "jumpUrl", jumpUrl);
    }

    /**
     * The search page: prefilled words, hot words and a hot book section, the channel of the book
     * being read first.
     */
    static Reply searchIndex(StubRequest req) {
        JsonObject s = data().search;
        List<Map<String, Object>> prefilled = new ArrayList<>();
        int i = 0;
        for (JsonElement e : s.getAsJsonArray("prefilledWords")) {
            prefilled.add(wordItem(++i, e.getAsString(), "", 0));
        }
        List<Map<String, Object>> hot = new ArrayList<>();
        for (JsonElement e : s.getAsJsonArray("hotWords")) {
            JsonObject o = e.getAsJsonObject();
            String word = o.get("word").getAsString();
            DataSet.Book b = o.has("bookId") ? data().book(o.get("bookId").getAsInt()) : null;
            String jump = b != null ? BookViews.jumpUrl(b) : "appreader://bookStore/search/?keyword=" + word;
            hot.add(wordItem(o.get("id").getAsInt(), word, jump, b != null ? 1 : 0));
        }
        DataSet.Book reading = data().book(req.integer("readerBookId", 0));
        int channel = reading != null ? reading.gender : channel(req);
        List<DataSet.Book> books = BookViews.channel(data(), 0, "popularity");
        if (channel != 0) {
            final int ch = channel;
            books.sort(Comparator.comparingInt((DataSet.Book b) -> b.gender == ch ? 0 : 1)
                    .thenComparing(BookViews.order("popularity")));
        }
        List<Map<String, Object>> section = new ArrayList<>();
        int rank = 0;
        for (DataSet.Book b : books) {
            if (reading != null && b.id == reading.id) {
                continue;
            }
            Map<String, Object> card = BookViews.card(data(), b);
            card.put("sectionId", 1);
            card.put("sectionName", "Hot searches");
            card.put("exponentDesc", BookViews.countDesc(b.popularity));
            card.put("dateNum", ++rank);
            section.add(card);
        }
        return Reply.ok(J.map("id", 1,
                "prefilledWord", J.map("id", 1, "name", "prefilled", "type", 1, "displayName", "", "List", prefilled),
                "searchHotWord", J.map("id", 2, "name", "hot", "type", 2, "displayName", "Hot words", "List", hot),
                "section", J.map("id", 1, "displayName", "Hot searches", "list", section)));
    }

    static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    /** How well a book matches a keyword: 0 none; the name counts most, then author, tags, intro. */
    static double relevance(DataSet.Book b, String keyword) {
        String k = lower(keyword).trim();
        if (k.isEmpty()) {
            return 1;
        }
        double score = 0;
        if (lower(b.name).equals(k)) {
            score += 10;
        } else if (lower(b.name).contains(k)) {
            score += 5;
        }
        if (lower(b.author).contains(k)) {
            score += 3;
        }
        DataSet.Classify c = data().classify(b.classifyId);
        if (c != null && lower(c.name).contains(k)) {
            score += 2;
        }
        for (String t : b.tags) {
            if (lower(t).contains(k)) {
                score += 2;
                break;
            }
        }
        if (lower(b.intro).contains(k)) {
            score += 1;
        }
        return score;
    }

    /** Suggestions while typing: book names and authors that contain the text. */
    static Reply associate(StubRequest req) {
        String k = lower(req.str("keyword", req.str("word", ""))).trim();
        List<Map<String, Object>> list = new ArrayList<>();
        if (!k.isEmpty()) {
            for (DataSet.Book b : BookViews.channel(data(), 0, "readers")) {
                if (lower(b.name).contains(k)) {
                    list.add(J.map("id", b.id, "bookId", b.id, "type", 1, "keyword", b.name, "bookName", b.name,
                            "authorName", b.author, "bookPic", b.cover, "jumpUrl", BookViews.jumpUrl(b)));
                } else if (lower(b.author).contains(k)) {
                    list.add(J.map("id", b.id, "bookId", b.id, "type", 2, "keyword", b.author, "bookName", b.name,
                            "authorName", b.author, "bookPic", b.cover, "jumpUrl", BookViews.jumpUrl(b)));
                }
            }
        }
        return Reply.ok(J.map("keyword", k, "list", list));
    }

    static Reply searchCondition(StubRequest req) {
        JsonObject s = data().search;
        return Reply.ok(J.map("filter", s.get("filters"), "sort", s.get("sort")));
    }

    /** Whether a book passes the filters in the request (fullFlag, gender, words, classifyId or channel). */
    static boolean passes(StubRequest req, DataSet.Book b) {
        String full = req.str("fullFlag");
        if (!full.isEmpty() && !csvContains(full, String.valueOf(b.fullFlag))) {
            return false;
        }
        String gender = req.str("gender");
        if (!gender.isEmpty() && !csvContains(gender, String.valueOf(b.gender))) {
            return false;
        }
        String classify = req.str("classifyId");
        if (!classify.isEmpty() && !csvContains(classify, String.valueOf(b.classifyId))
                && !csvContains(classify, String.valueOf(b.gender))) {
            // A channel id (1, 2) names all of the channel's classifies.
            return false;
        }
        String words = req.str("words");
        if (!words.isEmpty()) {
            boolean any = false;
            for (String range : words.split(",")) {
                String[] ends = range.split("-", -1);
                int lo = ends[0].isEmpty() ? 0 : Integer.parseInt(ends[0].trim());
                int hi = ends.length < 2 || ends[1].isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(ends[1].trim());
                if (b.words() >= lo && b.words() < hi) {
                    any = true;
                }
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    static boolean csvContains(String csv, String value) {
        for (String v : csv.split(",")) {
            if (v.trim().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Search results: the books matching the keyword and the filters, in the sort asked for (by
     * relevance when none), paged; with withRecommend=1, popular books not in the results and not in
     * ignoreRecBIds.
     */
    static Reply search(StubRequest req) {
        String keyword = req.str("keyword");
        List<DataSet.Book> matches = new ArrayList<>();
        Map<Integer, Double> score = new LinkedHashMap<>();
        for (DataSet.Book b : data().books.values()) {
            double r = relevance(b, keyword);
            if (r > 0 && passes(req, b)) {
                matches.add(b);
                score.put(b.id, r);
            }
        }
        String sort = req.str("sort", "relevance");
        if ("relevance".equals(sort)) {
            matches.sort(Comparator.comparingDouble((DataSet.Book b) -> -score.get(b.id)).thenComparing(BookViews.order("readers")));
        } else {
            matches.sort(BookViews.order(sort));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (DataSet.Book b : J.page(matches, req.integer("page", 1), req.integer("psize", 20))) {
            Map<String, Object> card = BookViews.card(data(), b);
            card.put("isMatchAll", lower(b.name).equals(lower(keyword).trim()) ? 1 : 0);
            card.put("originBookName", b.name);
            card.put("tipsStyle", 0);
            list.add(card);
        }
        List<Map<String, Object>> recommend = new ArrayList<>();
        if (req.integer("withRecommend", 0) == 1) {
            List<Integer> ignore = req.ids("ignoreRecBIds");
            for (DataSet.Book b : BookViews.channel(data(), 0, "popularity")) {
                if (!matches.contains(b) && !ignore.contains(b.id) && recommend.size() < 6) {
                    recommend.add(BookViews.card(data(), b));
                }
            }
        }
        // A page without books carries no list: the result page shows "no content" on page 1 and ends paging later.
        return Reply.ok(J.map("count", matches.size(), "list", list.isEmpty() ? null : list, "recommendList", recommend));
    }

    // --- classify -----------------------------------------------------------------------------

    /** The sort tabs of a list of books, each with the books' tags (ids as DataSet.tagId gives them). */
    static List<Map<String, Object>> tabConfigs(List<DataSet.Book> books) {
        List<Map<String, Object>> tags = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (DataSet.Book b : books) {
            for (String t : b.tags) {
                if (!seen.contains(t)) {
                    seen.add(t);
                    tags.add(J.map("id", data().tagId(t), "name", t, "type", 1));
                }
            }
        }
        String[][] orders = {{"Popular", "readers"}, {"Top rated", "score"}, {"Newest", "updateTime"}};
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < orders.length; i++) {
            list.add(J.map("isDefault", i == 0 ? 1 : 0, "name", orders[i][0], "filed", "fullFlag",
                    "orderBy", orders[i][1], "seq", i + 1, "status", 1, "referId", i + 1, "title", orders[i][0],
                    "list", tags));
        }
        return list;
    }

    static List<DataSet.Book> classifyBooks(int classifyId, String sort) {
        List<DataSet.Book> list = new ArrayList<>();
        for (DataSet.Book b : BookViews.channel(data(), 0, sort)) {
            if (b.classifyId == classifyId) {
                list.add(b);
            }
        }
        return list;
    }

    static Map<String, Object> secondTabBook(DataSet.Book b) {
        DataSet.Classify c = data().classify(b.classifyId);
        return J.map("id", b.id, "bookName", b.name, "bookPic", b.cover, "words", b.words(), "units", "words",
                "authorName", b.author, "readerDesc", BookViews.countDesc(b.readers),
                "classifySecondName", c == null ? "" : c.name);
    }

    /**
     * The classify page: one entry per channel, each with its classifies (top books, sort tabs),
     * a banner of its most popular book, its tag modules and the channel navigation.
     */
    static Reply classifyIndex(StubRequest req) {
        int asked = req.integer("classify", 0);
        List<Map<String, Object>> navList = new ArrayList<>();
        int seq = 0;
        for (JsonObject ch : data().channels) {
            navList.add(J.map("id", ch.get("id").getAsInt(), "name", ch.get("name").getAsString(),
                    "navName", ch.get("name").getAsString(), "seq", ++seq));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        List<Map<String, Object>> banList = new ArrayList<>();
        boolean first = true;
        for (JsonObject ch : data().channels) {
            int channelId = ch.get("id").getAsInt();
            List<Map<String, Object>> second = new ArrayList<>();
            List<Map<String, Object>> modules = new ArrayList<>();
            List<DataSet.Book> channelBooks = BookViews.channel(data(), channelId, "readers");
            for (DataSet.Classify c : data().classifies) {
                if (c.gender != channelId) {
                    continue;
                }
                List<DataSet.Book> books = classifyBooks(c.id, "readers");
                List<Map<String, Object>> bookList = new ArrayList<>();
                for (DataSet.Book b : J.page(books, 1, 3)) {
                    bookList.add(secondTabBook(b));
                }
                second.add(J.map("id", c.id, "name", c.name, "parentId", channelId,
                        "recommend", books.isEmpty() ? "" : books.get(0).name, "bookList", bookList,
                        "list", tabConfigs(books)));
                // A tag module per classify: the tags of its books (a tag opens the classify's
                // books with that tag, action 96).
                List<Map<String, Object>> moduleTags = new ArrayList<>();
                List<String> seen = new ArrayList<>();
                for (DataSet.Book b : books) {
                    for (String t : b.tags) {
                        if (seen.contains(t)) {
                            continue;
                        }
                        seen.add(t);
                        List<DataSet.Book> tagged = new ArrayList<>();
                        for (DataSet.Book o : books) {
                            if (o.tags.contains(t)) {
                                tagged.add(o);
                            }
                        }
                        moduleTags.add(J.map("id", data().tagId(t), "classify", c.id, "name", t, "type", 2,
                                "style", 1, "seq", seen.size(), "status", 1, "createUid", 0, "updateUid", 0,
                                "createTime", "", "updateTime", "", "list", tabConfigs(tagged)));
                    }
                }
                modules.add(J.map("id", c.id, "name", c.name, "seq", modules.size() + 1, "list", moduleTags));
            }
            Map<String, Object> banner = null;
            if (!channelBooks.isEmpty()) {
                DataSet.Book top = channelBooks.get(0);
                banner = J.map("id", top.id, "adsPosId", channelId, "name", top.name, "displayName", top.name,
                        "description", BookViews.recommend(top), "imageUrl", top.cover, "jumpUrl", BookViews.jumpUrl(top),
                        "orderNo", 1, "startTime", "", "style", 1, "endTime", "");
                banList.add(banner);
            }
            boolean chosen = asked == channelId || asked == 0 && first;
            list.add(J.map("id", channelId, "name", ch.get("name").getAsString(), "parentId", 0,
                    "recommend", channelBooks.isEmpty() ? "" : channelBooks.get(0).name, "choice", chosen ? 1 : 0,
                    "secondClassify", J.map("id", channelId, "name", ch.get("name").getAsString(), "secondList", second),
                    "ads", J.map("id", channelId, "name", "banner", "displayName", "", "position", 1, "type", 1,
                            "banList", banner == null ? new ArrayList<>() : J.list(banner)),
                    "tagTypeList", modules, "navList", navList));
            first = false;
        }
        return Reply.ok(J.map("banList", banList, "list", list));
    }

    /** The vault's index: each channel with its ranks. */
    static Reply vaultIndex(StubRequest req) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (JsonObject ch : data().channels) {
            int channelId = ch.get("id").getAsInt();
            List<Map<String, Object>> ranks = new ArrayList<>();
            for (DataSet.Rank r : data().ranks) {
                if (r.gender == channelId) {
                    ranks.add(J.map("rankId", r.id, "rankName", r.name));
                }
            }
            items.add(J.map("id", channelId, "name", ch.get("name").getAsString(), "rankList", ranks));
        }
        return Reply.ok(J.map("items", items));
    }

    static Reply classifyCondition(StubRequest req) {
        int channel = channel(req);
        List<Map<String, Object>> classifies = new ArrayList<>();
        int i = 0;
        for (DataSet.Classify c : data().classifies) {
            if (channel == 0 || c.gender == channel) {
                classifies.add(J.map("id", ++i, "name", c.name, "value", String.valueOf(c.id)));
            }
        }
        JsonObject s = data().search;
        List<Object> filters = new ArrayList<>();
        filters.add(J.map("key", "classifyId", "title", "Classify", "maxCount", 1, "list", classifies));
        for (JsonElement e : s.getAsJsonArray("filters")) {
            filters.add(e);
        }
        return Reply.ok(J.map("filter", filters, "sort", s.get("sort")));
    }

    /**
     * The books of a classify (classifyId, or classify with the tag of a tag module, tagId), or of
     * a channel (channelId when no classify is named), filtered, ordered by orderBy, paged. The
     * tags selected (tagIds, tag: comma separated) must all be on a book.
     */
    static Reply classifySearch(StubRequest req) throws ApiError {
        int classifyId = req.integer("classifyId", req.integer("classify", 0));
        int channel = req.integer("channelId", 0);
        String sort = req.str("orderBy", req.str("sort", "readers"));
        List<String> tags = new ArrayList<>();
        List<Integer> tagIds = new ArrayList<>(req.ids("tagIds"));
        if (req.integer("tagId", 0) > 0) {
            tagIds.add(req.integer("tagId", 0));
        }
        for (int id : tagIds) {
            String t = data().tagName(id);
            if (t == null) {
                throw new ApiError(ApiError.NOT_FOUND, "no such tag: " + id);
            }
            tags.add(lower(t));
        }
        for (String t : req.str("tag").split(",")) {
            if (!t.trim().isEmpty() && !tags.contains(lower(t.trim()))) {
                tags.add(lower(t.trim()));
            }
        }
        boolean namedClassify = data().classify(classifyId) != null;
        List<DataSet.Book> books = new ArrayList<>();
        for (DataSet.Book b : BookViews.channel(data(), 0, sort)) {
            boolean inClassify = classifyId == 0 || b.classifyId == classifyId || b.gender == classifyId;
            boolean inChannel = namedClassify || channel != 1 && channel != 2 || b.gender == channel;
            List<String> bookTags = new ArrayList<>();
            for (String t : b.tags) {
                bookTags.add(lower(t));
            }
            if (inClassify && inChannel && bookTags.containsAll(tags) && passes(req, b)) {
                books.add(b);
            }
        }
        List<DataSet.Book> page = J.page(books, req.integer("page", 1), req.integer("psize", 20));
        return Reply.ok(J.map("count", books.size(), "list", BookViews.cards(data(), page)));
    }

    /** The tabs of one classify (or channel): its sort tabs with its tags. */
    static Reply navTab(StubRequest req) throws ApiError {
        int id = req.integer("id", req.integer("classifyId", 0));
        DataSet.Classify c = data().classify(id);
        List<DataSet.Book> books;
        String name;
        if (c != null) {
            books = classifyBooks(c.id, "readers");
            name = c.name;
        } else {
            int channel = req.integer("channelId", id);
            if (channel != 1 && channel != 2) {
                throw new ApiError(ApiError.NOT_FOUND, "no such classify: " + id);
            }
            books = BookViews.channel(data(), channel, "readers");
            name = channel == 1 ? "Female" : "Male";
        }
        return Reply.ok(J.map("id", id, "name", name, "navId", req.integer("channelId", c == null ? id : c.gender),
                "tabList", tabConfigs(books)));
    }

    // --- rank ---------------------------------------------------------------------------------

    /**
     * The rank page: the channels (the one asked for, or the one of the last read book, chosen) with
     * their ranks, the classifies, and the first rank's books. A classify tab asks with its classify's
     * id as channelId; the ranks of that classify's channel (of the first classify when none is asked
     * for) then list the classify's books: the channel's value names it ("classify:ID").
     */
    static Reply rankIndex(StubRequest req) {
        DataSet.Classify chosen = data().classify(req.integer("channelId", 0));
        int channel = chosen != null ? chosen.gender : req.integer("channelId", 0);
        if (channel != 1 && channel != 2) {
            DataSet.Book last = data().book(req.integer("bookId", req.integer("lastReadBookId", 0)));
            channel = last != null ? last.gender : BookViews.gender(req);
        }
        if (channel != 1 && channel != 2) {
            channel = 2;
        }
        for (DataSet.Classify c : data().classifies) {
            chosen = chosen == null && c.gender == channel ? c : chosen;
        }
        List<Map<String, Object>> topNav = new ArrayList<>();
        int seq = 0;
        for (JsonObject ch : data().channels) {
            int channelId = ch.get("id").getAsInt();
            List<Map<String, Object>> ranks = new ArrayList<>();
            int order = 0;
            for (DataSet.Rank r : data().ranks) {
                if (r.gender != channelId) {
                    continue;
                }
                ranks.add(J.map("id", r.id, "name", r.name, "templateId", 0, "parentId", channelId,
                        "parentIdPath", String.valueOf(channelId), "isLeaf", 1, "isShowHead", 1, "multiple", 0,
                        "units", "readers", "unit", "readers", "rankType", 1, "source", 1, "orderNo", ++order,
                        "isMore", 1, "status", 1, "classify", 0, "choice", order == 1 ? 1 : 0,
                        "displayName", r.name, "maxCount", 20, "style", 1, "intro", r.desc, "imageUrl", "",
                        "color", 0, "list", J.list(J.map("id", r.id, "name", r.name,
                                "type", req.integer("navType", 1), "classifyId", 0, "value", String.valueOf(r.id)))));
            }
            topNav.add(J.map("id", channelId, "name", ch.get("name").getAsString(), "type", 1,
                    "value", chosen != null && chosen.gender == channelId ? "classify:" + chosen.id : String.valueOf(channelId),
                    "seq", ++seq, "hide", 0, "rankList", ranks,
                    "choice", channelId == channel ? 1 : 0));
        }
        List<Map<String, Object>> classifyList = new ArrayList<>();
        for (DataSet.Classify c : data().classifies) {
            if (c.gender == channel) {
                List<DataSet.Book> books = classifyBooks(c.id, "readers");
                classifyList.add(J.map("id", c.id, "name", c.name, "choice", classifyList.isEmpty() ? 1 : 0,
                        "parentId", channel, "recommend", books.isEmpty() ? "" : books.get(0).name));
            }
        }
        List<Map<String, Object>> bookList = new ArrayList<>();
        for (DataSet.Rank r : data().ranks) {
            if (r.gender == channel) {
                for (DataSet.Book b : BookViews.rank(data(), r)) {
                    DataSet.Classify c = data().classify(b.classifyId);
                    bookList.add(J.map("id", b.id, "bookName", b.name, "bookPic", b.cover, "iconUrl", "",
                            "iconId", 0, "classifySecondName", c == null ? "" : c.name, "authorName", b.author,
                            "intro", b.intro, "readerDesc", BookViews.countDesc(b.readers),
                            "isGoRead", 0, "units", "readers", "recommend", BookViews.recommend(b), "words", b.words()));
                }
                break;
            }
        }
        return Reply.ok(J.map("topNavList", topNav, "classifyList", classifyList, "bookList", bookList));
    }

    /**
     * The books of a rank (rankId names it when it is a rank, value "classify:ID" then keeping that
     * classify's; else value, where "classify:ID" names a classify), paged, each with its place and
     * the value it is ranked by.
     */
    static Reply rankBooks(StubRequest req) throws ApiError {
        String value = req.str("value", req.str("rankValue", ""));
        List<DataSet.Book> books;
        String sort = "readers";
        DataSet.Rank byId = data().rank(req.integer("rankId", 0));
        if (byId != null) {
            books = BookViews.rank(data(), byId);
            sort = byId.sort;
            if (value.startsWith("classify:")) {
                books.retainAll(classifyBooks(parseInt(value.substring(9), 0), sort));
            }
        } else if (value.startsWith("classify:")) {
            books = classifyBooks(parseInt(value.substring(9), 0), sort);
        } else {
            DataSet.Rank r = data().rank(parseInt(value, 0));
            if (r == null) {
                throw new ApiError(ApiError.NOT_FOUND, "no such rank: " + value);
            }
            books = BookViews.rank(data(), r);
            sort = r.sort;
        }
        int page = req.integer("page", 1);
        int size = req.integer("psize", req.integer("pageSize", 20));
        List<Map<String, Object>> list = new ArrayList<>();
        int place = (Math.max(page, 1) - 1) * size;
        for (DataSet.Book b : J.page(books, page, size)) {
            Map<String, Object> card = BookViews.card(data(), b);
            card.put("rankValue", rankValue(b, sort));
            card.put("sort", ++place);
            list.add(card);
        }
        return Reply.ok(list);
    }

    static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String rankValue(DataSet.Book b, String sort) {
        switch (sort) {
            case "score":
                return String.format(Locale.US, "%.1f points", b.score);
            case "popularity":
                return BookViews.countDesc(b.popularity) + " popularity";
            case "updateTime":
                return b.updateTime.substring(0, 10);
            default:
                return BookViews.countDesc(b.readers) + " readers";
        }
    }

    // --- messages and pop-ups -----------------------------------------------------------------

    /** Messages, newest first, paged by 20 (the app sends only the page); ids lists the ids on the page. */
    static Reply messages(StubRequest req) {
        List<JsonObject> all = new ArrayList<>(data().messages);
        all.sort(Comparator.comparing((JsonObject o) -> o.get("createTime").getAsString()).reversed());
        List<JsonObject> page = J.page(all, req.integer("page", 1), req.integer("psize", 20));
        List<Object> ids = new ArrayList<>();
        for (JsonObject o : page) {
            ids.add(o.get("id").getAsInt());
        }
        return Reply.ok(J.map("list", page, "ids", J.join(ids, ","), "count", all.size()));
    }

    /**
     * The exit / new-user pop-up: books of the reader's channel that are neither on the shelf sent
     * (shelfBookIds) nor the book being read nor in ignoreExposeBids.
     */
    static Reply exitPopup(StubRequest req) {
        List<Integer> skip = new ArrayList<>(req.ids("shelfBookIds"));
        skip.addAll(req.ids("ignoreExposeBids"));
        DataSet.Book reading = data().book(req.integer("readerBookId", 0));
        if (reading != null) {
            skip.add(reading.id);
        }
        int channel = reading != null ? reading.gender : BookViews.gender(req);
        List<Map<String, Object>> books = new ArrayList<>();
        for (DataSet.Book b : BookViews.channel(data(), channel, "popularity")) {
            if (skip.contains(b.id)) {
                continue;
            }
            DataSet.Classify c = data().classify(b.classifyId);
            books.add(J.map("bookId", b.id, "actId", 0, "type", 1, "style", 1, "jumpUrl", BookViews.jumpUrl(b),
                    "source", b.source, "imageUrl", b.cover, "bookName", b.name, "bookIntro", b.intro,
                    "authorName", b.author, "copyrightName", b.copyrightName, "classifyTag", c == null ? "" : c.name,
                    "firstChapterId", b.first() == null ? "" : String.valueOf(b.first().id)));
        }
        int position = req.integer("position", 1);
        return Reply.ok(J.map("id", position, "title", "You may also like", "style", books.size() >= 3 ? 3 : 1,
                "counts", 1, "singleDayCounts", 2, "totalCounts", 10, "startReaderWords", 0, "endReaderWords", 100,
                "manExposeCnt", 3,
                "list", J.list(J.map("startMin", 0, "endMin", 1440, "lastIndex", 0,
                        "list", books.subList(0, Math.min(3, books.size()))))));
    }
}
