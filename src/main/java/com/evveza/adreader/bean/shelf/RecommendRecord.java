package com.evveza.adreader.bean.shelf;

/**
 * Today's shelf recommend exposures: the count and the comma-separated book and activity ids.
 */
public class RecommendRecord {

    /** The day, as AdUtils.DateFormatter.getToday() gives it. */
    public String simpleData;
    public int count;
    public String exposeBookIds;
    public String exposeActivityCfgIds;

    public void addBook(int bookId) {
        exposeBookIds = append(exposeBookIds, bookId);
    }

    public void addActive(int cfgId) {
        exposeActivityCfgIds = append(exposeActivityCfgIds, cfgId);
    }

    private static String append(String ids, int id) {
        if (ids == null || ids.isEmpty()) {
            return String.valueOf(id);
        }
        return ids + "," + id;
    }
}
