package com.evveza.adreader.ui.main.bookstore.model;

import java.util.List;

/**
 * A book store rank section with its background.
 */
public class RankSection {

    public int id;
    public String title;
    public String subtitle;
    public String coverUrl;
    public List<RankBook> books;
}
