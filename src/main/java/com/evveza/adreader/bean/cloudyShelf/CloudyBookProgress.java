package com.evveza.adreader.bean.cloudyShelf;

/**
 * Reading progress of one book on the cloud shelf.
 */
public class CloudyBookProgress {

    public int bookId;
    public int chapterIndex;
    public int displayOffset;
    public String updateTime;
    public String source;
}
