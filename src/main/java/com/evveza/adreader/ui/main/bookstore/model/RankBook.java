package com.evveza.adreader.ui.main.bookstore.model;

/**
 * A book in a book store rank section. bookType 3 is an audio book; finishState 1 finished.
 */
public class RankBook {

    public int bookId;
    public int bookType;
    public String name;
    public String author;
    public String info;
    public String score;
    public String classify;
    public String wordCount;
    public int finishState;
    public String coverUrl;
    public String tagIcon;
    public String tagText;
}
