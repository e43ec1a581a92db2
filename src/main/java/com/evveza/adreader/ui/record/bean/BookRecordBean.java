package com.evveza.adreader.ui.record.bean;

/**
 * A purchase record of a book. bookState 0 is on sale; status 1 has no per-chapter detail.
 */
public class BookRecordBean extends RecordBean {

    public int bookId;
    public String bookName;
    public int bookState;
    public int status;
    public int coins;
    public String createTime;
}
