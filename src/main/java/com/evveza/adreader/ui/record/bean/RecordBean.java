package com.evveza.adreader.ui.record.bean;

/**
 * A row of a record list. A row with a marker is not a record: "-1" network error, "-2" no more.
 */
public class RecordBean {

    public String marker;
}
