package com.evveza.adreader.viewHolder.bookStore;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One row of a book store list. type is the row's view type; the row's content is map.get(mapKey)
 * (a section, its books or a header text, depending on the type). Book traces are kept per section
 * id.
 */
public class BookStoreRenderObject {
    public int type;
    public int id;
    public int mapKey;
    public final Map<Integer, List<Object>> map = new HashMap<>();
    /**
     * Trace of the page the row is on.
     */
    public String preTrace = "";
    public boolean isRankBannerList;
    /**
     * The last row of a card, drawn with the card's rounded bottom.
     */
    public boolean isLast;
    private final Map<Integer, String> bookTraces = new HashMap<>();

    /**
     * Trace the books of section sectionId are clicked with.
     */
    public void addBookTrace(int sectionId, String trace) {
        bookTraces.put(sectionId, trace);
    }

    /**
     * Book trace of this row's section, or the page trace when none was added.
     */
    public String getBookTrace() {
        String trace = bookTraces.get(id);
        return TextUtils.isEmpty(trace) ? preTrace : trace;
    }

    /**
     * Trace of the section row itself: the page trace.
     */
    public String getSectionTrace() {
        return preTrace;
    }

    /**
     * Attributes reported with a book click from this row.
     */
    public HashMap<String, String> getBookAttr() {
        HashMap<String, String> attr = new HashMap<>();
        attr.put("sectionId", String.valueOf(id));
        attr.put("type", String.valueOf(type));
        return attr;
    }
}
