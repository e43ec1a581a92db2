package com.evveza.adreader.bean.book;

import java.util.List;

/**
 * A book as the detail and recommend requests return it.
 */
public class Book {

    private int id;
    private String bookName;
    private String authorName;
    private String bookPic;
    private String iconUrl;
    private String classifySecondName;
    /** 1 finished, 0 serialising. */
    private int fullFlag;
    private int isFee;
    private int isVipFree;
    /** Price per chapter in coins. */
    private int unitCprice;
    private int chapterCount;
    private String copyrightName;
    private String intro;
    private String recommend;
    private String popularityDesc;
    private String readerDesc;
    private String source;
    private String updateTime;
    public int words;
    /** Comma-separated tags. */
    public String tag;
    private int templateId;
    private BookChapterInfo chapterInfo;
    private List<Book> recommendList;

    public int getId() {
        return id;
    }

    public String getBookName() {
        return bookName;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getBookPic() {
        return bookPic;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getClassifySecondName() {
        return classifySecondName;
    }

    public int getFullFlag() {
        return fullFlag;
    }

    public int getIsFee() {
        return isFee;
    }

    public int getIsVipFree() {
        return isVipFree;
    }

    public int getUnitCprice() {
        return unitCprice;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public String getCopyrightName() {
        return copyrightName;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getPopularityDesc() {
        return popularityDesc;
    }

    public String getReaderDesc() {
        return readerDesc;
    }

    public String getSource() {
        return source;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getWords() {
        return words;
    }

    public int getTemplateId() {
        return templateId;
    }

    public BookChapterInfo getChapterInfo() {
        return chapterInfo;
    }

    public List<Book> getRecommendList() {
        return recommendList;
    }
}
