package com.evveza.data.conf;

/**
 * Counters of the exit recommend dialog: the config id and date of the last show, the shows on
 * that date and the shows for that config id.
 */
public interface ExitCounterConf {
    int getLastId();

    void setLastId(int id);

    String getLastDate();

    void setLastDate(String date);

    int getDayCount();

    void setDayCount(int count);

    int getTotalCount();

    void setTotalCount(int count);
}
