package com.evveza.data.database.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One book in the read history, keyed by book id. lastReadTime holds the time of the last read in
 * milliseconds, as text.
 */
@Entity
public class BookReadHistoryItem {
    @PrimaryKey
    public int bookId;
    public String bookName;
    public String bookCover;
    public int chapterCount;
    public int chapterIndex;
    public int displayOffset;
    public String lastReadTime;
    public String source;
    public String author;
    public String copyrightName;
    public String tips;
    public int readCount;
    /** Whether the book may be pushed as a "continue reading" reminder; new rows default to 1. */
    public int pushState = 1;

    public int getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookCover() {
        return bookCover;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getDisplayOffset() {
        return displayOffset;
    }

    @NonNull
    public String getLastReadTime() {
        return lastReadTime == null ? "0" : lastReadTime;
    }

    public String getSource() {
        return source;
    }

    public String getAuthor() {
        return author;
    }

    public String getCopyrightName() {
        return copyrightName;
    }

    public String getTips() {
        return tips;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getPushState() {
        return pushState;
    }
}
