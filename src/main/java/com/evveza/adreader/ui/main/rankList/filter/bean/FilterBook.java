package com.evveza.adreader.ui.main.rankList.filter.bean;

/**
 * A book in the rank filter results.
 */
public class FilterBook {

    public int bookId;
    public String bookName;
    public String bookPic;
    public String authorName;
    public String intro;
    public String jumpUrl;
}
