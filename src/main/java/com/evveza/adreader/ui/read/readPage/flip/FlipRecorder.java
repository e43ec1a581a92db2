package com.evveza.adreader.ui.read.readPage.flip;

/**
 * Counts the page flips of the reading session: all of them, the backward ones, and those in the
 * current chapter.
 */
public final class FlipRecorder {
    private static final FlipRecorder INSTANCE = new FlipRecorder();
    private int flipCount;
    private int backCount;
    private int chapterId;
    private int chapterFlipCount;

    public static FlipRecorder getInstance() {
        return INSTANCE;
    }

    private FlipRecorder() {
    }

    public synchronized void onFlip(int bookId, int chapterId, boolean backward) {
        flipCount++;
        if (backward) {
            backCount++;
        }
        if (this.chapterId != chapterId) {
            this.chapterId = chapterId;
            chapterFlipCount = 0;
        }
        chapterFlipCount++;
    }

    public synchronized int getFlipCount() {
        return flipCount;
    }

    public synchronized int getBackCount() {
        return backCount;
    }

    public synchronized int getChapterFlipCount() {
        return chapterFlipCount;
    }

    public synchronized void reset() {
        flipCount = 0;
        backCount = 0;
        chapterId = 0;
        chapterFlipCount = 0;
    }
}
