// Stand-in for the app's servers (part of stubs/backend): how a book from the data set is written
// into answers (the key names the app's beans read: id, bookName, bookPic, authorName, ...), and
// the orderings and filters the store, rank and search paths share.
package com.evveza.stub.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class BookViews {
    private BookViews() {
    }

    static String wordsDesc(int words) {
        if (words >= 1000) {
            return String.format(Locale.US, "%.1fK words", words / 1000.0);
        }
        return words + " words";
    }

    static String countDesc(long n) {
        if (n >= 1000000) {
            return String.format(Locale.US, "%.1fM", n / 1000000.0);
        }
        if (n >= 1000) {
            return String.format(Locale.US, "%.1fK", n / 1000.0);
        }
        return String.valueOf(n);
    }

    static String jumpUrl(DataSet.Book b) {
        return "evveza://bookStore/bookDetail?bookId=" + b.id;
    }

    /** First sentence of the intro. */
    static String recommend(DataSet.Book b) {
        int dot = b.intro.indexOf(". ");
        return dot > 0 ? b.intro.substring(0, dot + 1) : b.intro;
    }

    /** A book as the list and card beans read it. */
    static Map<String, Object> card(DataSet data, DataSet.Book b) {
        DataSet.Classify c = data.classify(b.classifyId);
        String classifyName = c == null ? "" : c.name;
        DataSet.Chapter last = b.last();
        Map<String, Object> m = J.map(
                "id", b.id,
                "bookId", b.id,
                "bookName", b.name,
                "bookPic", b.cover,
                "authorId", Math.abs(b.author.hashCode() % 100000),
                "authorName", b.author,
                "fullFlag", b.fullFlag,
                "words", b.words(),
                "wordsDesc", wordsDesc(b.words()),
                "intro", b.intro,
                "recommend", recommend(b),
                "tag", J.join(b.tags, " · "),
                "classify", b.classifyId,
                "classifyId", b.classifyId,
                "classifyName", classifyName,
                "classifySecond", b.classifyId,
                "classifySecondName", classifyName,
                "classifyOrTag", classifyName,
                "readers", b.readers,
                "readerDesc", countDesc(b.readers),
                "readerOrScore", String.format(Locale.US, "%.1f", b.score),
                "introOrRec", b.intro,
                "score", b.score,
                "popularity", b.popularity,
                "popularityDesc", countDesc(b.popularity),
                "chapterCount", b.chapters.size(),
                "maxFreeCount", b.freeChapters,
                "firstChapterId", b.first() == null ? 0 : b.first().id,
                "latestChapterId", last == null ? 0 : last.id,
                "latestChapterName", last == null ? "" : last.name,
                "source", b.source,
                "copyrightName", b.copyrightName,
                "updateTime", b.updateTime,
                "isFee", b.chapterPrice > 0 ? 1 : 0,
                "isVipFree", b.isVipFree,
                "state", b.fullFlag,
                "jumpUrl", jumpUrl(b),
                "iconUrl", "");
        return m;
    }

    static List<Map<String, Object>> cards(DataSet data, List<DataSet.Book> books) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (DataSet.Book b : books) {
            list.add(card(data, b));
        }
        return list;
    }

    /** Orders by one of readers, score, popularity, updateTime, words (highest first). */
    static Comparator<DataSet.Book> order(String sort) {
        if (sort == null) {
            sort = "";
        }
        switch (sort) {
            case "score":
                return Comparator.comparingDouble((DataSet.Book b) -> b.score).reversed();
            case "popularity":
                return Comparator.comparingLong((DataSet.Book b) -> b.popularity).reversed();
            case "updateTime":
                return Comparator.comparing((DataSet.Book b) -> b.updateTime).reversed();
            case "words":
                return Comparator.comparingInt(DataSet.Book::words).reversed();
            case "readers":
            default:
                return Comparator.comparingLong((DataSet.Book b) -> b.readers).reversed();
        }
    }

    /** Books of a channel (1 girl, 2 boy; anything else: all), in the given order. */
    static List<DataSet.Book> channel(DataSet data, int gender, String sort) {
        List<DataSet.Book> list = new ArrayList<>();
        for (DataSet.Book b : data.books.values()) {
            if (gender != 1 && gender != 2 || b.gender == gender) {
                list.add(b);
            }
        }
        list.sort(order(sort));
        return list;
    }

    /** The books of a rank, computed from its ordering and filter. */
    static List<DataSet.Book> rank(DataSet data, DataSet.Rank r) {
        List<DataSet.Book> list = new ArrayList<>();
        for (DataSet.Book b : channel(data, r.gender, r.sort)) {
            if (!r.full || b.finished()) {
                list.add(b);
            }
        }
        return list;
    }

    /**
     * The user's sex as the form or the signed params give it ("1"/"girl"/"female" or
     * "2"/"boy"/"male"), else 0.
     */
    static int gender(StubRequest req) {
        String s = req.str("sex", req.str("gender", req.signed().getOrDefault("sex", ""))).trim().toLowerCase(Locale.ROOT);
        switch (s) {
            case "1":
            case "girl":
            case "female":
                return 1;
            case "2":
            case "boy":
            case "male":
                return 2;
            default:
                ServerState.User user = req.user();
                return user != null && (user.sex == 1 || user.sex == 2) ? user.sex : 0;
        }
    }
}
