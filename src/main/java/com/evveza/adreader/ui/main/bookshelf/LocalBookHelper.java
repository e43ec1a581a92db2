package com.evveza.adreader.ui.main.bookshelf;

import android.content.Context;
import android.text.TextUtils;

import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.cache.ShelfManager;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.model.LocalBookItem;
import com.evveza.adreader.service.api.ChapterApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Books imported from local TXT files. Their ids start above 60000000 so they never meet a
 * server id; the file behind each id is kept in the ShelfManager table "LocalBookItem" and the
 * book goes on the shelf as a local book opened at its first chapter (book id + 1).
 */
public final class LocalBookHelper {
    /** Book ids above this are local books. */
    private static final int LOCAL_BOOK_ID_START = 60_000_000;

    public static final Importer importer = new Importer();

    private LocalBookHelper() {
    }

    /** A short line that opens a chapter: "Chapter 2 ...", "第二章 ..." (a number between 第 and 章/节/回). */
    private static final Pattern CHAPTER_LINE = Pattern.compile(
            "^[ \\t\u3000]*(?:chapter\\s+\\S+|第[0-9０-９零〇一二两三四五六七八九十百千万]{1,9}[章节回])[^\\n]{0,40}$",
            Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

    public static boolean isLocalBook(int bookId) {
        return bookId > LOCAL_BOOK_ID_START;
    }

    /**
     * Splits a local book's imported file where a chapter line starts (text ahead of the first one
     * is a chapter too) into the chapters' names and texts. Returns false when the book has no
     * readable file.
     */
    private static boolean split(int bookId, List<String> names, List<String> texts) {
        List<LocalBookItem> imported = new ArrayList<>();
        ShelfManager.getInstance().queryAll(imported, LocalBookItem.class);
        for (LocalBookItem item : imported) {
            if (item.getBookId() != bookId) {
                continue;
            }
            String text;
            try {
                text = new String(Files.readAllBytes(new File(item.getFilePath()).toPath()), StandardCharsets.UTF_8);
            } catch (IOException | RuntimeException e) {
                return false;
            }
            Matcher line = CHAPTER_LINE.matcher(text);
            String name = item.getBookName();
            int from = 0;
            boolean found;
            do {
                found = line.find();
                String body = text.substring(from, found ? line.start() : text.length()).trim();
                if (from > 0 || !body.isEmpty()) {
                    names.add(name);
                    texts.add(body);
                }
                if (found) {
                    name = line.group().trim();
                    from = line.end();
                }
            } while (found);
            return true;
        }
        return false;
    }

    /**
     * The reader's catalogue of a local book: chapter n takes the id bookId + n from the first
     * chapter bookId + 1 that the importer opens.
     */
    public static List<ChapterInfo> catalog(int bookId) {
        List<String> names = new ArrayList<>();
        split(bookId, names, new ArrayList<>());
        List<ChapterInfo> catalog = new ArrayList<>();
        for (int i = 1; i <= names.size(); i++) {
            catalog.add(new ChapterInfo(bookId + i, names.get(i - 1), i > 1 ? bookId + i - 1 : 0,
                    i < names.size() ? bookId + i + 1 : 0));
        }
        return catalog;
    }

    /**
     * Makes a chapter of a local book readable as a download would, from the book's imported file.
     * Returns whether the chapter was stored.
     */
    public static boolean loadChapter(Context context, int bookId, int chapterId) {
        List<String> texts = new ArrayList<>();
        int n = chapterId - bookId;
        return split(bookId, new ArrayList<>(), texts) && n >= 1 && n <= texts.size()
                && ChapterApi.instance().storeChapter(context, bookId, chapterId, texts.get(n - 1));
    }

    /** Imports TXT files onto the shelf. */
    public static final class Importer {
        private Importer() {
        }

        /**
         * Imports the file at path (fileTime: the file's own time, used as the book's shelf time)
         * and puts it first on the shelf. Returns the book id, or -1 when there is no such readable
         * file. A file imported before keeps its id; with reimport set it is registered again.
         */
        public synchronized int importBook(String path, long fileTime, boolean reimport) throws IOException {
            if (TextUtils.isEmpty(path)) {
                return -1;
            }
            File file = new File(path);
            if (!file.isFile() || !file.canRead()) {
                return -1;
            }
            checkReadable(file);

            List<LocalBookItem> imported = new ArrayList<>();
            ShelfManager.getInstance().queryAll(imported, LocalBookItem.class);
            int bookId = 0;
            int maxId = LOCAL_BOOK_ID_START;
            for (LocalBookItem item : imported) {
                maxId = Math.max(maxId, item.getBookId());
                if (path.equals(item.getFilePath())) {
                    bookId = item.getBookId();
                }
            }
            if (bookId != 0 && reimport) {
                ShelfManager.getInstance().delete(LocalBookItem.class.getSimpleName(), "bookId=?",
                        new String[]{String.valueOf(bookId)});
            }
            String name = bookName(file);
            if (bookId == 0 || reimport) {
                if (bookId == 0) {
                    bookId = maxId + 1;
                }
                LocalBookItem item = new LocalBookItem();
                item.setBookId(bookId);
                item.setBookName(name);
                item.setFilePath(path);
                item.setImportTime(System.currentTimeMillis());
                ShelfManager.getInstance().insert(item);
            }

            BookInfo info = new BookInfo();
            info.setSiteBookID(bookId);
            info.setName(name);
            info.setAuthor("");
            info.setSource("local");
            info.setIsRead(0);
            long time = fileTime > 0 ? fileTime : file.lastModified();
            info.setReadTimer(time > 0 ? time / 1000L : System.currentTimeMillis() / 1000L);
            BookShelfManager.getInstance().addBook(info, bookId + 1, true, false);
            return bookId;
        }

        /** Fails with IOException when the file's content cannot be read. */
        private void checkReadable(File file) throws IOException {
            try (InputStream in = new FileInputStream(file)) {
                byte[] head = new byte[64];
                //noinspection ResultOfMethodCallIgnored
                in.read(head);
            }
        }

        private String bookName(File file) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            if (dot > 0) {
                name = name.substring(0, dot);
            }
            return name;
        }
    }
}
