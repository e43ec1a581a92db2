package com.evveza.adreader.ui.read.report;

/**
 * Where the reader stopped, for the read-position report: the book and chapter, the text that
 * follows, the progress within the chapter (percent) and the next chapter ("-1" at the book's end).
 */
public class ReadPosReport {
    private String bookId = "";
    private String chapterId = "";
    private String chapterTitle = "";
    private String nextChapterId = "";
    private String text = "";
    private int progress;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public String getNextChapterId() {
        return nextChapterId;
    }

    public void setNextChapterId(String nextChapterId) {
        this.nextChapterId = nextChapterId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
