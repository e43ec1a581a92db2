package com.evveza.adreader.ui.read.readPage.recommend.bean;

/**
 * A book recommended at the end of a chapter. tags are comma-separated.
 */
public class RecommendBook {

    public int bookId;
    public String name;
    public String coverUrl;
    public String intro;
    public String tags;
}
