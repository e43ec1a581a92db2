package com.evveza.adreader.bean.read;

import java.util.List;

/**
 * Exit popup config (action 49). counts, singleDayCounts and totalCounts limit the shows (-1 no
 * limit); start/endReaderWords are in units of 10 000 words. Each list entry holds the books for a
 * span of reading minutes.
 */
public class NewUserExitCfg {

    private int id;
    private String title;
    private int style;
    private int counts;
    private int singleDayCounts;
    private int totalCounts;
    private int startReaderWords;
    private int endReaderWords;
    private int manExposeCnt;
    private List<ListBeanX> list;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getStyle() {
        return style;
    }

    public int getCounts() {
        return counts;
    }

    public int getSingleDayCounts() {
        return singleDayCounts;
    }

    public int getTotalCounts() {
        return totalCounts;
    }

    public int getStartReaderWords() {
        return startReaderWords;
    }

    public int getEndReaderWords() {
        return endReaderWords;
    }

    public int getManExposeCnt() {
        return manExposeCnt;
    }

    public void setManExposeCnt(int manExposeCnt) {
        this.manExposeCnt = manExposeCnt;
    }

    public List<ListBeanX> getList() {
        return list;
    }

    /**
     * Books for readers who read between startMin and endMin minutes. lastIndex is where the next
     * pick starts.
     */
    public static class ListBeanX {
        private int startMin;
        private int endMin;
        private List<ListBean> list;
        public int lastIndex;

        public int getStartMin() {
            return startMin;
        }

        public int getEndMin() {
            return endMin;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * type 1 is a book, 2 an activity (actId); style 1 single, 2 three books; source 1 is
         * chosen by hand.
         */
        public static class ListBean {
            private int bookId;
            private int actId;
            private int type;
            private int style;
            private String jumpUrl;
            private int source;
            private String imageUrl;
            private String bookName;
            private String bookIntro;
            private String authorName;
            private String copyrightName;
            private String classifyTag;
            private String firstChapterId;

            public int getBookId() {
                return bookId;
            }

            public int getActId() {
                return actId;
            }

            public int getType() {
                return type;
            }

            public int getStyle() {
                return style;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }

            public int getSource() {
                return source;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getBookName() {
                return bookName;
            }

            public String getBookIntro() {
                return bookIntro;
            }

            public String getAuthorName() {
                return authorName;
            }

            public String getCopyrightName() {
                return copyrightName;
            }

            public String getClassifyTag() {
                return classifyTag;
            }

            public String getFirstChapterId() {
                return firstChapterId;
            }
        }
    }
}
