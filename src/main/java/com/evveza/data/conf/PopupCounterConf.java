package com.evveza.data.conf;

/**
 * Counters of the widget pin prompt: the date of the last prompt, the prompts on that date and
 * the prompts in total.
 */
public interface PopupCounterConf {
    String getLastDate();

    void setLastDate(String date);

    int getDayCount();

    void setDayCount(int count);

    int getTotalCount();

    void setTotalCount(int count);
}
