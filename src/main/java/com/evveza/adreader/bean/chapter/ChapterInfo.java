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

    public ChapterInfo() {
    }

    /** A free entry of a catalogue made on the device (a local book's chapters). */
    public ChapterInfo(int chapterId, String chapterName, int preChapterId, int nextChapterId) {
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.preChapterId = preChapterId;
        this.nextChapterId = nextChapterId;
    }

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
