package com.evveza.adreader.viewHolder.bookShelf;

import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.model.BookShelfItem;

/**
 * One row of the shelf list. renderType is the row's view type: 1/2 book, 3 ad, 5 add-more (these
 * carry bookShelfItem), 7 header, 8 recommend banner (bookShelfRecommend), and below the shelf the
 * recommend sections: 10 and 11 section titles, 12 a recommended book, 13 a load error with retry,
 * 14 a jump to more books, 15 the empty-shelf row.
 */
public class BookShelfRenderObject {
    public int renderType;
    public BookShelfItem bookShelfItem;
    public BookShelfRecommend bookShelfRecommend;
    /**
     * Rank list the recommend sections come from (reported with their show event).
     */
    public int rankId;
    /**
     * Header row: whether the sign-in entry shows.
     */
    public boolean isShowSignView;

    /**
     * Recommend section rows: the section, its title and the route its jump row opens.
     */
    public int sectionId;
    public String title;
    public String subTitle;
    public String jumpUrl;
    /**
     * Recommended book rows (type 12).
     */
    public int bookId;
    public String bookName;
    public String bookCover;
    public String author;
    public String intro;
    public String trace;
}
