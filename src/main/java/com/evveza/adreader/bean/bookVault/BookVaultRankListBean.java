package com.evveza.adreader.bean.bookVault;

/**
 * A book in a rank list (action 76). sort is its 0-based position in the list, set when bound.
 */
public class BookVaultRankListBean {

    private int id;
    private String bookName;
    private String bookPic;
    private String authorName;
    private String intro;
    private String recommend;
    private String classifyName;
    private int fullFlag;
    private String wordsDesc;
    /** Rank value text, e.g. "12.5万人气". */
    private String rankValue;
    private String jumpUrl;
    private int sort;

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

    public String getClassifyName() {
        return classifyName;
    }

    public int getFullFlag() {
        return fullFlag;
    }

    public String getWordsDesc() {
        return wordsDesc;
    }

    public String getRankValue() {
        return rankValue;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
