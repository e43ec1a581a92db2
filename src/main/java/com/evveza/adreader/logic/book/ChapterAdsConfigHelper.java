package com.evveza.adreader.logic.book;

/**
 * Per-book facts the chapter ad config is applied with: the book's chapter count (as reported
 * with its chapters) and a chapter's number in the book.
 */
public class ChapterAdsConfigHelper {
    private final int bookId;
    private int chapterCount;

    public ChapterAdsConfigHelper(int bookId) {
        this.bookId = bookId;
    }

    /** A chapter of the book came with the book's chapter count. */
    public synchronized void updateChapterCount(int chapterId, int chapterCount) {
        if (chapterCount <= 0) {
            return;
        }
        this.chapterCount = Math.max(this.chapterCount, chapterCount);
    }

    public int getBookId() {
        return bookId;
    }

    /** The book's chapter count (0 until a chapter reported it). */
    public synchronized int getChapterCount() {
        return chapterCount;
    }

    /** The chapter's number in the book (1 for the first chapter, whose id is the book id + 1). */
    public int getChapterNumber(int chapterId) {
        return chapterId - bookId;
    }
}
