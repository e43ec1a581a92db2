package com.evveza.adreader.bean.book;

/**
 * The first chapter shown in the book detail: its name and text.
 */
public class BookChapterInfo {

    private int id;
    private String name;
    private String content;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
