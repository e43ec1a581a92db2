package com.evveza.adreader.cache;

import android.content.Context;

import com.evveza.common.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Local object tables of the shelf: each table holds the rows of one class (the table is named
 * after the class's simple name, e.g. "BookShelfItem", "LocalBookItem") and is kept as a JSON
 * array in a file under the app's files directory.
 */
public final class ShelfManager {
    private static final String DIR = "shelf_store";
    private static final Gson GSON = new Gson();
    private static final Object LOCK = new Object();

    private static volatile ShelfManager instance;

    private final Context context;

    private ShelfManager(Context context) {
        this.context = context;
    }

    /** Sets up the store with the application context. */
    public static void init(Context context) {
        getInstance(context);
    }

    public static ShelfManager getInstance() {
        return getInstance(null);
    }

    public static ShelfManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ShelfManager.class) {
                if (instance == null) {
                    Context app = context != null && context.getApplicationContext() != null
                            ? context.getApplicationContext() : (context != null ? context : Util.getApp());
                    instance = new ShelfManager(app);
                }
            }
        }
        return instance;
    }

    public static ShelfManager from(Context context) {
        return getInstance(context);
    }

    public static ShelfManager with(Context context) {
        return getInstance(context);
    }

    /** Adds every row of type's table to out. */
    public <T> void queryAll(List<? super T> out, Class<T> type) {
        JsonArray rows = load(type.getSimpleName());
        for (JsonElement row : rows) {
            try {
                T item = GSON.fromJson(row, type);
                if (item != null) {
                    out.add(item);
                }
            } catch (RuntimeException e) {
                // A row that no longer fits the class is skipped.
            }
        }
    }

    public <T> void readList(List<? super T> out, Class<T> type) {
        queryAll(out, type);
    }

    /** Replaces type's table with items. */
    public <T> void saveAll(List<? extends T> items, Class<T> type) {
        JsonArray rows = new JsonArray();
        for (T item : items) {
            if (item != null) {
                rows.add(GSON.toJsonTree(item, type));
            }
        }
        synchronized (LOCK) {
            store(type.getSimpleName(), rows);
        }
    }

    /** Appends one row to the table of item's class. */
    public void insert(Object item) {
        if (item == null) {
            return;
        }
        String table = item.getClass().getSimpleName();
        synchronized (LOCK) {
            JsonArray rows = load(table);
            rows.add(GSON.toJsonTree(item));
            store(table, rows);
        }
    }

    /**
     * Deletes the rows of table that match where, a list of "column=?" terms joined by AND whose
     * placeholders take args in order (e.g. "bookId=?" with {"12"}). A null or empty where deletes
     * every row. Returns the number of rows deleted.
     */
    public int delete(String table, String where, String[] args) {
        String[] columns = parseWhere(where);
        synchronized (LOCK) {
            JsonArray rows = load(table);
            JsonArray kept = new JsonArray();
            int deleted = 0;
            for (JsonElement row : rows) {
                if (matches(row, columns, args)) {
                    deleted++;
                } else {
                    kept.add(row);
                }
            }
            if (deleted > 0) {
                store(table, kept);
            }
            return deleted;
        }
    }

    private static String[] parseWhere(String where) {
        if (where == null || where.trim().isEmpty()) {
            return new String[0];
        }
        String[] terms = where.split("(?i)\\s+and\\s+");
        String[] columns = new String[terms.length];
        for (int i = 0; i < terms.length; i++) {
            String term = terms[i].trim();
            int eq = term.indexOf('=');
            if (eq <= 0 || !"?".equals(term.substring(eq + 1).trim())) {
                throw new IllegalArgumentException("Unsupported where clause: " + where);
            }
            columns[i] = term.substring(0, eq).trim();
        }
        return columns;
    }

    private static boolean matches(JsonElement row, String[] columns, String[] args) {
        if (columns.length == 0) {
            return true;
        }
        if (!row.isJsonObject()) {
            return false;
        }
        JsonObject object = row.getAsJsonObject();
        for (int i = 0; i < columns.length; i++) {
            JsonElement value = object.get(columns[i]);
            String arg = args != null && i < args.length ? args[i] : null;
            if (value == null || value.isJsonNull()) {
                if (arg != null) {
                    return false;
                }
                continue;
            }
            if (arg == null || !value.isJsonPrimitive() || !sameValue(value.getAsJsonPrimitive().getAsString(), arg)) {
                return false;
            }
        }
        return true;
    }

    private static boolean sameValue(String stored, String arg) {
        if (stored.equals(arg)) {
            return true;
        }
        try {
            return Double.parseDouble(stored) == Double.parseDouble(arg);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private File file(String table) {
        File dir = new File(context.getFilesDir(), DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, table + ".json");
    }

    private JsonArray load(String table) {
        File file = file(table);
        if (!file.exists()) {
            return new JsonArray();
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            JsonElement element = JsonParser.parseString(new String(data, 0, read, StandardCharsets.UTF_8));
            return element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
        } catch (IOException | RuntimeException e) {
            return new JsonArray();
        }
    }

    private void store(String table, JsonArray rows) {
        File file = file(table);
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(GSON.toJson(rows).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(file)) {
            file.delete();
            tmp.renameTo(file);
        }
    }
}
