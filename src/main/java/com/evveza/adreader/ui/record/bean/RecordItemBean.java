package com.evveza.adreader.ui.record.bean;

/**
 * A VIP, coin income or cash withdrawal record: what it was, the amount as text (e.g. "+600",
 * "+30 days") and when.
 */
public class RecordItemBean extends RecordBean {

    public String title;
    public String amount;
    public String createTime;
}
