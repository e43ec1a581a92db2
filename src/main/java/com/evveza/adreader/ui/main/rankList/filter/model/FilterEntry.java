package com.evveza.adreader.ui.main.rankList.filter.model;

/**
 * One chosen filter condition: the filter key, and the name and value of the choice.
 */
public class FilterEntry {

    public String key;
    public String name;
    public String value;
}
