package com.evveza.data.conf;

import com.lrz.multi.MultiStore;

import java.util.Calendar;

/**
 * Time-of-day helpers and the one-time flag of the default read settings migration.
 */
public final class TimeOfDay {
    /** The stored table. */
    public interface TimeOfDayTable {
        boolean isReadSettingApplied();

        void setReadSettingApplied(boolean applied);
    }

    private TimeOfDay() {
    }

    public static boolean isReadSettingApplied() {
        return MultiStore.INSTANCE.get(TimeOfDayTable.class).isReadSettingApplied();
    }

    public static void setReadSettingApplied(boolean applied) {
        MultiStore.INSTANCE.get(TimeOfDayTable.class).setReadSettingApplied(applied);
    }

    /**
     * Seconds since local midnight, e.g. 34200 at 9:30. The user id is accepted for the callers'
     * sake; the time of day is the device's.
     */
    public static int getSeconds(String userId) {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
    }
}
