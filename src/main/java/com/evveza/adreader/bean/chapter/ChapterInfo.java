package com.evveza.adreader.bean.chapter;

/**
 * A catalog entry of a book.
 */
public class ChapterInfo {

    private int chapterId;
    private String chapterName;
    private int preChapterId;
    private int nextChapterId;
    /** 1 when the chapter must be paid or unlocked. */
    private int isFee;

    public int getChapterID() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getPreChapterId() {
        return preChapterId;
    }

    public int getNextChapterId() {
        return nextChapterId;
    }

    public int getIsFee() {
        return isFee;
    }
}
