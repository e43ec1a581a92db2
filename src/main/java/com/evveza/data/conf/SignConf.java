package com.evveza.data.conf;

import com.lrz.multi.MultiStore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sign records per user id and the number of times the sign popup has been shown, kept in a
 * MultiStore table.
 */
public final class SignConf {
    /** The stored table. */
    public interface SignConfTable {
        Map<String, PopupConf.SignRecord> getRecords();

        int getShowCount();

        void setShowCount(int count);
    }

    /** One record instance per user, so changes made to it are kept until saveRecord stores them. */
    private static final Map<String, PopupConf.SignRecord> RECORDS = new ConcurrentHashMap<>();

    private SignConf() {
    }

    private static SignConfTable table() {
        return MultiStore.INSTANCE.get(SignConfTable.class);
    }

    private static String key(String userId) {
        return userId == null ? "" : userId;
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(millis);
    }

    /** The user's record; a user without one gets an empty record. Never null. */
    public static PopupConf.SignRecord getRecord(String userId) {
        return RECORDS.computeIfAbsent(key(userId), k -> {
            PopupConf.SignRecord stored = table().getRecords().get(k);
            return stored != null ? stored : new PopupConf.SignRecord();
        });
    }

    public static PopupConf.SignRecord getSignRecord(String userId) {
        return getRecord(userId);
    }

    /**
     * Stores the user's record for a day the user has signed: today becomes the last sign day,
     * and the consecutive day count is the record's level, or, without a level, grows by one
     * after a sign yesterday and restarts at 1 otherwise.
     */
    public static void saveRecord(String userId) {
        PopupConf.SignRecord record = getRecord(userId);
        String today = day(System.currentTimeMillis());
        if (!today.equals(record.lastDate)) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            String yesterday = day(calendar.getTimeInMillis());
            record.signDays = yesterday.equals(record.lastDate) ? record.signDays + 1 : 1;
        }
        if (record.levelId > 0) {
            record.signDays = record.levelId;
        }
        record.lastDate = today;
        record.lastSignDate = today;
        table().getRecords().put(key(userId), record);
    }

    public static boolean isSignedToday(String userId) {
        return day(System.currentTimeMillis()).equals(getRecord(userId).lastDate);
    }

    public static boolean hasSigned(String userId) {
        return isSignedToday(userId);
    }

    /** How many times the sign popup has been shown. */
    public static int getShowCount() {
        return table().getShowCount();
    }

    /** Counts one show of the sign popup. */
    public static void recordShow() {
        SignConfTable table = table();
        table.setShowCount(table.getShowCount() + 1);
    }
}
