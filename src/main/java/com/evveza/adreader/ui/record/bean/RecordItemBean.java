package com.evveza.adreader.ui.record.bean;

/**
 * A VIP, coin income or cash withdrawal record: what it was (e.g. "600 coins", "30 days VIP"),
 * the money paid or withdrawn in cents, and when.
 */
public class RecordItemBean extends RecordBean {

    public String title;
    public int cost;
    public String createTime;
}
