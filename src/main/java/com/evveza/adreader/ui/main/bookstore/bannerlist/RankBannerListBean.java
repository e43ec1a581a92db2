package com.evveza.adreader.ui.main.bookstore.bannerlist;

import com.evveza.adreader.ui.main.bookstore.model.RankBook;

import java.util.List;

/**
 * Banner list sections (action 91): a section's style 10 or 12 picks the banner row, and each item
 * is a titled row of books.
 */
public class RankBannerListBean {

    public static class RankBannerSection {
        public int id;
        public String title;
        public int style;
        public List<RankBannerItem> items;
    }

    public static class RankBannerItem {
        public String name;
        public List<RankBook> books;
    }
}
