package com.evveza.adreader.ui.bookdetail.model;

/**
 * The rank a book holds, e.g. rankDesc "人气榜第3名" with rankNum 3. A non-zero rankType with a
 * rankTag or rankTitle is a special rank.
 */
public class BookRank {

    public String title;
    public String rankTitle;
    public String rankTag;
    public String rankDesc;
    public int rankNum;
    public int rankType;
    public String jumpUrl;
}
