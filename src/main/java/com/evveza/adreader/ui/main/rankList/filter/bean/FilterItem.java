package com.evveza.adreader.ui.main.rankList.filter.bean;

import java.util.List;

/**
 * A classify of the rank filter with its tabs.
 */
public class FilterItem {

    public int id;
    public String name;
    public List<FilterTab> tabs;
}
