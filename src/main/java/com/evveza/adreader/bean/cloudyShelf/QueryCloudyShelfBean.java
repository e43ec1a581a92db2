package com.evveza.adreader.bean.cloudyShelf;

import java.util.List;

/**
 * One page of the cloud shelf (query or pull).
 */
public class QueryCloudyShelfBean {

    private int count;
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A book on the cloud shelf with the chapter last read.
     */
    public static class ListBean {
        private int bookId;
        private String bookName;
        private String authorName;
        private String copyrightName;
        private int chapterCount;
        private String bookCover;
        private String iconUrl;
        private String source;
        private String updateTime;
        private int chapterId;
        private int fullFlag;

        public int getBookId() {
            return bookId;
        }

        public String getBookName() {
            return bookName;
        }

        public String getAuthorName() {
            return authorName;
        }

        public String getCopyrightName() {
            return copyrightName;
        }

        public int getChapterCount() {
            return chapterCount;
        }

        public String getBookCover() {
            return bookCover;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getSource() {
            return source;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public int getChapterId() {
            return chapterId;
        }

        public int getFullFlag() {
            return fullFlag;
        }
    }
}
