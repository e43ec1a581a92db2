package com.evveza.adreader.bean.cloudyShelf;

import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.model.BookShelfItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reading progress to be saved on the cloud shelf, kept as JSON until the save succeeds.
 */
public class CloudyBookReportBean {

    private int bookId;
    private int chapterIndex;
    private int displayOffset;
    private String updateTime;
    private String source;

    public CloudyBookReportBean() {
    }

    /**
     * Progress at the start of a book: its first chapter (book id + 1), offset 0.
     */
    public CloudyBookReportBean(BookInfo bookInfo) {
        this.bookId = bookInfo.getSiteBookID();
        this.chapterIndex = bookInfo.getSiteBookID() + 1;
        this.displayOffset = 0;
        this.updateTime = now();
        this.source = bookInfo.getSource();
    }

    public CloudyBookReportBean(BookShelfItem bookItem) {
        this.bookId = bookItem.getBookId();
        this.chapterIndex = bookItem.getChapterIndex();
        this.displayOffset = bookItem.getDisplayOffset();
        this.updateTime = now();
        this.source = bookItem.getSource();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    public int getBookId() {
        return bookId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getDisplayOffset() {
        return displayOffset;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getSource() {
        return source;
    }
}
