package com.evveza.adreader.bean.bookVault;

/**
 * A book in a classify or condition search list.
 */
public class BookVaultConditionSearchDataBean {

    private int id;
    private String bookName;
    private String bookPic;
    private String authorName;
    private String intro;
    private String recommend;
    /** Classify name or tag shown beside the book. */
    private String classifyOrTag;
    /** 1 finished, 0 serialising. */
    private int fullFlag;
    /** Words text, e.g. "35万字". */
    public String wordsDesc;
    private String jumpUrl;

    public int getId() {
        return id;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookPic() {
        return bookPic;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getIntro() {
        return intro;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getClassifyOrTag() {
        return classifyOrTag;
    }

    public int getFullFlag() {
        return fullFlag;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
