package com.evveza.adreader.ui.main.rankList.filter.bean;

import java.util.List;

/**
 * A rank tab of the filter; choice 1 marks the selected one.
 */
public class FilterTab {

    public int id;
    public String name;
    public String value;
    public int choice;
    public List<FilterBook> books;
}
