package com.evveza.adreader.ui.main.bookstore.page.assemble;

/**
 * An entry of the assemble page. type 10 and 12 are banner list sections; other types open a
 * level page.
 */
public class AssembleItem {

    public int id;
    public String title;
    public int type;
    public String imageUrl;
}
