package com.evveza.adreader.bean.book;

import java.util.ArrayList;
import java.util.List;

/**
 * Books downloaded after a reward video, with the day of each download.
 */
public class DownLoadBooks {

    public List<BookBean> bookList = new ArrayList<>();

    public static class BookBean {
        public int bookId;
        /** Day of the download, as AdUtils.DateFormatter.getToday() gives it. */
        public String simpleData;
    }
}
