package com.evveza.adreader.bean.shelf;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Shelf recommendations (action 19), keyed by section: "1" the shelf recommend list, "2" the
 * banner, "3" books added to the shelf once a day, "5" the recommend popups, "6" the popular book.
 */
public class BookShelfRecommend {

    @SerializedName("1")
    private _$1Bean _$1;
    @SerializedName("2")
    private _$2Bean _$2;
    @SerializedName("3")
    private _$3Bean _$3;
    @SerializedName("5")
    private List<_$5Bean> _$5;
    @SerializedName("6")
    private _$6Bean _$6;

    public _$1Bean get_$1() {
        return _$1;
    }

    public void set_$1(_$1Bean _$1) {
        this._$1 = _$1;
    }

    public _$2Bean get_$2() {
        return _$2;
    }

    public void set_$2(_$2Bean _$2) {
        this._$2 = _$2;
    }

    public _$3Bean get_$3() {
        return _$3;
    }

    public void set_$3(_$3Bean _$3) {
        this._$3 = _$3;
    }

    public List<_$5Bean> get_$5() {
        return _$5;
    }

    public void set_$5(List<_$5Bean> _$5) {
        this._$5 = _$5;
    }

    public _$6Bean get_$6() {
        return _$6;
    }

    public void set_$6(_$6Bean _$6) {
        this._$6 = _$6;
    }

    public static class _$1Bean {
        private int id;
        private List<ListBean> list;

        public int getId() {
            return id;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int bookId;
            private String bookName;
            private String bookCover;
            private String jumpUrl;

            public int getBookId() {
                return bookId;
            }

            public String getBookName() {
                return bookName;
            }

            public String getBookCover() {
                return bookCover;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }
        }
    }

    /**
     * Banner rows; type 1 is a book, others an activity.
     */
    public static class _$2Bean {
        private List<ListBeanXX> list;

        public List<ListBeanXX> getList() {
            return list;
        }

        public static class ListBeanXX {
            private int id;
            private int recomId;
            private int type;
            private int bookId;
            private String title;
            private String iconUrl;
            private String jumpUrl;

            public int getId() {
                return id;
            }

            public int getRecomId() {
                return recomId;
            }

            public int getType() {
                return type;
            }

            public int getBookId() {
                return bookId;
            }

            public String getTitle() {
                return title;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }
        }
    }

    /**
     * Books put on the shelf for the user.
     */
    public static class _$3Bean {
        private List<ListBeanX> list;

        public List<ListBeanX> getList() {
            return list;
        }

        public static class ListBeanX {
            private int id;
            private int recomId;
            private int bookId;
            private String bookName;
            private String bookCover;
            private String iconUrl;
            private String author;
            private String copyrightName;
            private String source;
            private String tips;
            private int chapterCount;
            private String firstChapterId;
            private String classifyTag;
            private String scoreReaders;
            private String unit;
            private String bottomColour;
            private String bottomText;

            public int getId() {
                return id;
            }

            public int getRecomId() {
                return recomId;
            }

            public int getBookId() {
                return bookId;
            }

            public String getBookName() {
                return bookName;
            }

            public String getBookCover() {
                return bookCover;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public String getAuthor() {
                return author;
            }

            public String getCopyrightName() {
                return copyrightName;
            }

            public String getSource() {
                return source;
            }

            public String getTips() {
                return tips;
            }

            public int getChapterCount() {
                return chapterCount;
            }

            public String getFirstChapterId() {
                return firstChapterId;
            }

            public String getClassifyTag() {
                return classifyTag;
            }

            public String getScoreReaders() {
                return scoreReaders;
            }

            public String getUnit() {
                return unit;
            }

            public String getBottomColour() {
                return bottomColour;
            }

            public String getBottomText() {
                return bottomText;
            }
        }
    }

    /**
     * A recommend popup: shown at most popCount times a day on the tabs listed in popPosition
     * ("1,2,3").
     */
    public static class _$5Bean {
        private int id;
        private int popCount;
        private String popPosition;
        private List<ListBeanXXX> list;

        public int getId() {
            return id;
        }

        public int getPopCount() {
            return popCount;
        }

        public String getPopPosition() {
            return popPosition;
        }

        public List<ListBeanXXX> getList() {
            return list;
        }

        /**
         * type 1 is a book, others an activity; style 2 shows three books. isReadDirect opens the
         * reader instead of the detail.
         */
        public static class ListBeanXXX {
            private int id;
            private int type;
            private int style;
            private int bookId;
            private String bookName;
            private String bookCover;
            private String author;
            private String copyrightName;
            private String source;
            private String tips;
            private String intro;
            private String imageUrl;
            private String firstChapterId;
            private String jumpUrl;
            public boolean isReadDirect;

            public int getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public int getStyle() {
                return style;
            }

            public int getBookId() {
                return bookId;
            }

            public String getBookName() {
                return bookName;
            }

            public String getBookCover() {
                return bookCover;
            }

            public String getAuthor() {
                return author;
            }

            public String getCopyrightName() {
                return copyrightName;
            }

            public String getSource() {
                return source;
            }

            public String getTips() {
                return tips;
            }

            public String getIntro() {
                return intro;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getFirstChapterId() {
                return firstChapterId;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }
        }
    }

    /**
     * The popular book shown in a dialog.
     */
    public static class _$6Bean {
        private List<ListBeanXXXX> list;

        public List<ListBeanXXXX> getList() {
            return list;
        }

        public static class ListBeanXXXX {
            private int bookId;
            private String bookName;
            private String bookCover;
            private String author;
            private String intro;
            private String jumpUrl;

            public int getBookId() {
                return bookId;
            }

            public String getBookName() {
                return bookName;
            }

            public String getBookCover() {
                return bookCover;
            }

            public String getAuthor() {
                return author;
            }

            public String getIntro() {
                return intro;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }
        }
    }
}
