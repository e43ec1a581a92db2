// Stand-in for the app's servers (part of stubs/backend): the server's data set, read from the
// JSON files under stubs/backend/data (found from the working directory, which is the project root
// under `mvn test`, or its parents; the JVM system property evveza.stub.data may name the folder).
package com.evveza.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DataSet {
    /** One book. Chapter ids are the book id plus the chapter number (1, 2, ...). */
    public static final class Book {
        public int id;
        public String name;
        public String author;
        public int gender;
        public int classifyId;
        public List<String> tags = new ArrayList<>();
        public String intro;
        public String cover;
        public int fullFlag;
        public double score;
        public long readers;
        public long popularity;
        public String updateTime;
        public int source;
        public String copyrightName;
        public int freeChapters;
        public int chapterPrice;
        /** 1 when VIP members read the book free. */
        public int isVipFree;
        public List<Chapter> chapters = new ArrayList<>();

        public int words() {
            int n = 0;
            for (Chapter c : chapters) {
                n += c.words();
            }
            return n;
        }

        public Chapter chapter(int chapterId) {
            int index = chapterId - id;
            if (index < 1 || index > chapters.size()) {
                return null;
            }
            return chapters.get(index - 1);
        }

        public Chapter first() {
            return chapters.isEmpty() ? null : chapters.get(0);
        }

        public Chapter last() {
            return chapters.isEmpty() ? null : chapters.get(chapters.size() - 1);
        }

        public boolean finished() {
            return fullFlag == 1;
        }
    }

    public static final class Chapter {
        public transient Book book;
        public int id;
        public int index;
        public String name;
        public String content;
        /** Coins to unlock; 0 for a free chapter. */
        public int price;

        public int words() {
            String t = content.trim();
            return t.isEmpty() ? 0 : t.split("\\s+").length;
        }

        public boolean locked() {
            return price > 0;
        }

        public int prevId() {
            return index > 1 ? id - 1 : 0;
        }

        public int nextId() {
            return index < book.chapters.size() ? id + 1 : 0;
        }
    }

    public static final class Classify {
        public int id;
        public String name;
        public int gender;
        public String icon;
    }

    public static final class Rank {
        public int id;
        public String name;
        public int gender;
        public String sort;
        public boolean full;
        public String desc;
    }

    public static final class Product {
        public int id;
        public String productId;
        public String productName;
        public int productType;
        /** Price in cents. */
        public int cost;
        /** Percent off or extra. */
        public int discount;
        /** Coins (productType 1) or VIP days (productType 5). */
        public int amount;
        public int give;
        public int days;
        public int isDft;
    }

    /**
     * A sample ad the ad servers hand out. Its images are placeholders the server draws in its
     * colour; its price is the advertiser's bid (cents per thousand shows) times the share the
     * ad server passes on.
     */
    public static final class Ad {
        public int id;
        public String title;
        public String description;
        public String advertiser;
        public String button;
        /** The placeholder images' colour, "#RRGGBB". */
        public String color;
        /** Size of the main image. */
        public int width;
        public int height;
        /** "web" (opens the landing page), "download" (an app) or "deeplink" (opens an app). */
        public String action;
        public String packageName;
        public String appVersion;
        public int bid;
        /** A download ad's app permissions: name to what it is used for. */
        public Map<String, String> permissions = new LinkedHashMap<>();

        public boolean portrait() {
            return height > width;
        }
    }

    public final Map<Integer, Book> books = new LinkedHashMap<>();
    public final List<JsonObject> channels = new ArrayList<>();
    public final List<Classify> classifies = new ArrayList<>();
    public final List<Rank> ranks = new ArrayList<>();
    public final JsonObject search;
    public final List<Product> products = new ArrayList<>();
    public final List<JsonObject> messages = new ArrayList<>();
    public final List<JsonObject> users = new ArrayList<>();
    public final JsonObject config;
    public final List<Ad> ads = new ArrayList<>();
    /** The ad servers by API-ad platform key: name and share (percent of the bid passed on). */
    public final JsonObject adServers;
    /** The ad framework's config: sites with their ad sources, click rules, pop-up, cpc. */
    public final JsonObject adConfig;
    /** Every tag of the books, in book order; a tag's id is its place in this list plus one. */
    public final List<String> tags = new ArrayList<>();

    private DataSet(File dir) throws IOException {
        for (JsonElement e : read(dir, "books.json").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Book b = Reply.GSON.fromJson(o, Book.class);
            b.chapters = new ArrayList<>();
            JsonArray chapters = o.getAsJsonArray("chapters");
            for (int i = 0; i < chapters.size(); i++) {
                JsonObject co = chapters.get(i).getAsJsonObject();
                Chapter c = new Chapter();
                c.book = b;
                c.index = i + 1;
                c.id = b.id + c.index;
                c.name = co.get("name").getAsString();
                c.content = co.get("content").getAsString();
                c.price = c.index > b.freeChapters ? b.chapterPrice : 0;
                b.chapters.add(c);
            }
            books.put(b.id, b);
            for (String t : b.tags) {
                if (!tags.contains(t)) {
                    tags.add(t);
                }
            }
        }
        JsonObject classify = read(dir, "classify.json").getAsJsonObject();
        for (JsonElement e : classify.getAsJsonArray("channels")) {
            channels.add(e.getAsJsonObject());
        }
        for (JsonElement e : classify.getAsJsonArray("classifies")) {
            classifies.add(Reply.GSON.fromJson(e, Classify.class));
        }
        for (JsonElement e : read(dir, "ranks.json").getAsJsonArray()) {
            ranks.add(Reply.GSON.fromJson(e, Rank.class));
        }
        search = read(dir, "search.json").getAsJsonObject();
        for (JsonElement e : read(dir, "products.json").getAsJsonArray()) {
            products.add(Reply.GSON.fromJson(e, Product.class));
        }
        for (JsonElement e : read(dir, "messages.json").getAsJsonArray()) {
            messages.add(e.getAsJsonObject());
        }
        for (JsonElement e : read(dir, "users.json").getAsJsonArray()) {
            users.add(e.getAsJsonObject());
        }
        config = read(dir, "config.json").getAsJsonObject();
        JsonObject adFile = read(dir, "ads.json").getAsJsonObject();
        adServers = adFile.getAsJsonObject("servers");
        for (JsonElement e : adFile.getAsJsonArray("ads")) {
            ads.add(Reply.GSON.fromJson(e, Ad.class));
        }
        adConfig = read(dir, "adconfig.json").getAsJsonObject();
    }

    static DataSet load() throws IOException {
        return new DataSet(findDir());
    }

    /** The folder holding the data files. */
    public static File findDir() throws IOException {
        String named = System.getProperty("evveza.stub.data");
        if (named != null && !named.isEmpty()) {
            return new File(named);
        }
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File candidate = new File(dir, "stubs/backend/data");
            if (new File(candidate, "books.json").isFile()) {
                return candidate;
            }
            dir = dir.getParentFile();
        }
        throw new IOException("stubs/backend/data not found from " + System.getProperty("user.dir"));
    }

    private static JsonElement read(File dir, String name) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(dir, name).toPath());
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
    }

    public Book book(int id) {
        return books.get(id);
    }

    /** The book a chapter id belongs to (the book with the greatest id not above it). */
    public Book bookOfChapter(int chapterId) {
        Book found = null;
        for (Book b : books.values()) {
            if (b.id < chapterId && (found == null || b.id > found.id)) {
                found = b;
            }
        }
        return found;
    }

    public List<Book> allBooks() {
        return Collections.unmodifiableList(new ArrayList<>(books.values()));
    }

    public Classify classify(int id) {
        for (Classify c : classifies) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    public Rank rank(int id) {
        for (Rank r : ranks) {
            if (r.id == id) {
                return r;
            }
        }
        return null;
    }

    public Product product(int id) {
        for (Product p : products) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    /** The id of a tag (see tags), 0 when no book has it. */
    public int tagId(String tag) {
        return tags.indexOf(tag) + 1;
    }

    /** The tag with this id, or null. */
    public String tagName(int tagId) {
        return tagId < 1 || tagId > tags.size() ? null : tags.get(tagId - 1);
    }

    public Ad ad(int id) {
        for (Ad a : ads) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    public Product productById(String productId) {
        for (Product p : products) {
            if (p.productId.equals(productId)) {
                return p;
            }
        }
        return null;
    }
}
