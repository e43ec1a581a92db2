package com.evveza.adreader.util.tracker;

import com.evveza.adreader.util.DensityUtil2;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Remembers which recommended books each recommend position (e.g. "5005" exit popup, "1002" shelf,
 * "3001" detail, "8002" search rank) has shown and which were clicked, so the next recommend request
 * can send it as its "data" parameter and the server avoids repeating them. The record is kept for
 * the day (in the key-value store) and holds the latest {@value #MAX_IDS} ids per list.
 * <p>
 * Data format: a JSON object keyed by position, each {"expose":[ids...],"click":[ids...]}.
 */
public final class BookTracker {
    public static final BookTracker INSTANCE = new BookTracker();

    private static final String STORE_KEY = "book_tracker_data";
    private static final int MAX_IDS = 50;
    private static final Gson GSON = new Gson();

    private final Map<String, Tracker> trackers = new LinkedHashMap<>();
    private boolean loaded;
    private String day;

    private BookTracker() {
    }

    /** The record of one recommend position. */
    public Tracker get(String positionId) {
        synchronized (this) {
            load();
            Tracker tracker = trackers.get(positionId);
            if (tracker == null) {
                tracker = new Tracker(positionId);
                trackers.put(positionId, tracker);
            }
            return tracker;
        }
    }

    /** The record of every position (exposures and clicks), as sent with the exit recommend request. */
    public String getExposeData() {
        synchronized (this) {
            load();
            Map<String, Record> all = new LinkedHashMap<>();
            for (Tracker tracker : trackers.values()) {
                if (!tracker.record.isEmpty()) {
                    all.put(tracker.positionId, tracker.record.copy());
                }
            }
            return all.isEmpty() ? "" : GSON.toJson(all);
        }
    }

    /** The record of one position as JSON ("" when it has none). */
    String getData(String positionId) {
        synchronized (this) {
            Tracker tracker = get(positionId);
            if (tracker.record.isEmpty()) {
                return "";
            }
            Map<String, Record> one = new LinkedHashMap<>();
            one.put(positionId, tracker.record.copy());
            return GSON.toJson(one);
        }
    }

    private void load() {
        String today = DensityUtil2.getCurrentDate("yyyy-MM-dd");
        if (loaded && today.equals(day)) {
            return;
        }
        trackers.clear();
        day = today;
        loaded = true;
        Stored stored = DensityUtil2.fromJson(DensityUtil2.getString(STORE_KEY, ""), Stored.class);
        if (stored == null || !today.equals(stored.day) || stored.positions == null) {
            return;
        }
        for (Map.Entry<String, Record> entry : stored.positions.entrySet()) {
            Tracker tracker = new Tracker(entry.getKey());
            if (entry.getValue() != null) {
                tracker.record.addAll(entry.getValue());
            }
            trackers.put(entry.getKey(), tracker);
        }
    }

    private void save() {
        Stored stored = new Stored();
        stored.day = day;
        stored.positions = new LinkedHashMap<>();
        for (Tracker tracker : trackers.values()) {
            stored.positions.put(tracker.positionId, tracker.record.copy());
        }
        DensityUtil2.putString(STORE_KEY, GSON.toJson(stored));
    }

    private void add(Tracker tracker, boolean click, String... bookIds) {
        if (bookIds == null) {
            return;
        }
        synchronized (this) {
            load();
            if (trackers.get(tracker.positionId) != tracker) {
                // The day changed since this tracker was handed out: continue in today's one.
                tracker = get(tracker.positionId);
            }
            boolean changed = false;
            for (String id : bookIds) {
                if (id == null || id.isEmpty() || "0".equals(id)) {
                    continue;
                }
                changed |= tracker.record.add(click, id);
            }
            if (changed) {
                save();
            }
        }
    }

    /**
     * The exposures and clicks of one recommend position. The method names are the ones the
     * different screens use.
     */
    public static final class Tracker {
        final String positionId;
        final Record record = new Record();

        Tracker(String positionId) {
            this.positionId = positionId;
        }

        public void onExpose(String bookId) {
            INSTANCE.add(this, false, bookId);
        }

        public void reportExpose(String bookId) {
            INSTANCE.add(this, false, bookId);
        }

        public void reportShow(String... bookIds) {
            INSTANCE.add(this, false, bookIds);
        }

        public void addExposeBook(String bookId) {
            INSTANCE.add(this, false, bookId);
        }

        public void addBookId(String bookId) {
            INSTANCE.add(this, false, bookId);
        }

        public void onClick(String bookId) {
            INSTANCE.add(this, true, bookId);
        }

        public void reportClick(String bookId) {
            INSTANCE.add(this, true, bookId);
        }

        /** Records a click on the book. */
        public void setBookId(String bookId) {
            INSTANCE.add(this, true, bookId);
        }
    }

    /**
     * Static access by position under the names the screens use.
     */
    public static final class ReportTracker {
        private ReportTracker() {
        }

        public static Tracker getTracker(String positionId) {
            return INSTANCE.get(positionId);
        }

        public static Tracker getPage(String positionId) {
            return INSTANCE.get(positionId);
        }

        public static Tracker getRecorder(String positionId) {
            return INSTANCE.get(positionId);
        }

        public static Tracker create(String positionId) {
            return INSTANCE.get(positionId);
        }

        /** Every position's record as JSON. */
        public static String getTrackData() {
            return INSTANCE.getExposeData();
        }

        /** One position's record as JSON. */
        public static String getReportData(String positionId) {
            return INSTANCE.getData(positionId);
        }
    }

    static final class Record {
        List<String> expose = new ArrayList<>();
        List<String> click = new ArrayList<>();

        boolean isEmpty() {
            return (expose == null || expose.isEmpty()) && (click == null || click.isEmpty());
        }

        boolean add(boolean isClick, String id) {
            List<String> list = isClick ? click : expose;
            LinkedHashSet<String> set = new LinkedHashSet<>(list);
            set.remove(id);
            set.add(id);
            List<String> updated = new ArrayList<>(set);
            while (updated.size() > MAX_IDS) {
                updated.remove(0);
            }
            boolean changed = !updated.equals(list);
            if (isClick) {
                click = updated;
            } else {
                expose = updated;
            }
            return changed;
        }

        void addAll(Record other) {
            if (other.expose != null) {
                expose.addAll(other.expose);
            }
            if (other.click != null) {
                click.addAll(other.click);
            }
        }

        Record copy() {
            Record copy = new Record();
            copy.addAll(this);
            return copy;
        }
    }

    static final class Stored {
        String day;
        Map<String, Record> positions;
    }
}
