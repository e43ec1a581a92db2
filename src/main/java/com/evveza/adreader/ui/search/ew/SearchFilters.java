/*
 * Models filter and sort options parsed from JSON by Gson: a list of filter groups and one sort
 * group, each holding a key, a maxCount and a list of id/name/value options.
 */
package com.evveza.adreader.ui.search.ew;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchFilters {

    @SerializedName("filter")
    public List<FilterGroup> filter;
    @SerializedName("sort")
    public SortGroup sort;

    public static class SortGroup {

        @SerializedName("key")
        public String key;
        /**
         * Stored as given; no code here checks it against the options in list.
         */
        @SerializedName("maxCount")
        public int maxCount;
        @SerializedName("list")
        public List<SortOption> list;

        public static class SortOption {
            @SerializedName("id")
            public int id;
            @SerializedName("name")
            public String name;
            @SerializedName("value")
            public String value;

        }
    }

    /**
     * Has the same key shape as SortGroup plus a title, but is a separate type, so each group
     * nests its own option class.
     */
    public static class FilterGroup {
        @SerializedName("key")
        public String key;
        @SerializedName("title")
        public String title;
        @SerializedName("maxCount")
        public int maxCount;
        @SerializedName("list")
        public List<FilterOption> list;

        public static class FilterOption {
            @SerializedName("id")
            public int id;
            @SerializedName("name")
            public String name;
            @SerializedName("value")
            public String value;

        }
    }

}
