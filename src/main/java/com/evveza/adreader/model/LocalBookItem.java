package com.evveza.adreader.model;

/**
 * A book imported from a local file, kept by ShelfManager in the table "LocalBookItem".
 */
public class LocalBookItem {
    private int bookId;
    private String bookName;
    private String filePath;
    private long importTime;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getImportTime() {
        return importTime;
    }

    public void setImportTime(long importTime) {
        this.importTime = importTime;
    }
}
