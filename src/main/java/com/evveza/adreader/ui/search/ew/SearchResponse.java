/*
 * Models a JSON reply wrapped as code, msg and data, where data carries an id, a prefilled-word
 * block, a hot-word block and a section of book items. Gson fills the private fields through
 * reflection using the @SerializedName keys, so parsing does not depend on the getters and
 * setters. Every type here is a plain holder: no method validates, copies or derives anything, and
 * each getter returns the stored reference as is. Most numbers are boxed Integer, so a key missing
 * from the JSON yields null, and callers that unbox must check first.
 */
package com.evveza.adreader.ui.search.ew;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResponse {

    /**
     * Boxed, so an absent code reads as null rather than 0. Compare it with equals, or unbox after
     * a null check, since == between two Integer objects compares references.
     */
    @SerializedName("code")
    private Integer code;
    @SerializedName("msg")
    private String msg;
    /**
     * Null when the reply has no data key; callers must check this before reaching any nested
     * block.
     */
    @SerializedName("data")
    private SearchData data;

    /**
     * Returns the stored Integer without unboxing, so a missing code comes back as null.
     */
    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the nested data object itself, so changes made through its setters are seen by
     * anyone holding this response.
     */
    public SearchData getData() {
        return data;
    }

    /**
     * Stores the reference as passed; passing null clears every nested block at once.
     */
    public void setData(SearchData data) {
        this.data = data;
    }

    /**
     * Static nested, so Gson can create it without an outer SearchResponse instance, using its
     * implicit no-arg constructor.
     */
    public static class SearchData {

        /**
         * Separate from the ids inside each nested block; no code here ties them together.
         */
        @SerializedName("id")
        private Integer id;
        /**
         * Each of the three nested blocks is parsed on its own, and any of them may be null while
         * the others are present.
         */
        @SerializedName("prefilledWord")
        private PrefilledWord prefilledWord;
        @SerializedName("searchHotWord")
        private SearchHotWord searchHotWord;
        /**
         * Holds the book rows; the array inside it uses the lowercase key list, unlike the two
         * word blocks.
         */
        @SerializedName("section")
        private SearchSection section;

        /**
         * Boxed like code, so null when the key is absent.
         */
        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public PrefilledWord getPrefilledWord() {
            return prefilledWord;
        }

        public void setPrefilledWord(PrefilledWord prefilledWord) {
            this.prefilledWord = prefilledWord;
        }

        public SearchHotWord getSearchHotWord() {
            return searchHotWord;
        }

        public void setSearchHotWord(SearchHotWord searchHotWord) {
            this.searchHotWord = searchHotWord;
        }

        /**
         * Callers go through this and then getList to reach SectionItem rows, checking for null at
         * each step, since neither level has a default.
         */
        public SearchSection getSection() {
            return section;
        }

        /**
         * Replaces the whole section, including its list, in one assignment.
         */
        public void setSection(SearchSection section) {
            this.section = section;
        }

        /**
         * Has the same fields and keys as SearchHotWord but is a distinct type with its own item
         * class, so code written for one does not accept the other.
         */
        public static class PrefilledWord {

            @SerializedName("name")
            private String name;
            @SerializedName("id")
            private Integer id;
            @SerializedName("type")
            private Integer type;
            @SerializedName("imageUrl")
            private String imageUrl;
            @SerializedName("subTitle")
            private String subTitle;
            @SerializedName("displayName")
            private String displayName;
            /**
             * Bound to the key List with a capital L; Gson matches keys case-sensitively, so a
             * reply that sends list leaves this field null.
             */
            @SerializedName("List")
            private List<PrefilledWordItem> list;
            /**
             * Read as a JSON integer; a fractional value or one beyond int range makes Gson's
             * parse fail.
             */
            @SerializedName("color")
            private Integer color;
            @SerializedName("displayNameImgUrl")
            private String displayNameImgUrl;

            public Integer getColor() {
                return color;
            }

            public void setColor(Integer color) {
                this.color = color;
            }

            public String getDisplayNameImgUrl() {
                return displayNameImgUrl;
            }

            public void setDisplayNameImgUrl(String displayNameImgUrl) {
                this.displayNameImgUrl = displayNameImgUrl;
            }

            public String getDisplayName() {
                return displayName;
            }

            public void setDisplayName(String displayName) {
                this.displayName = displayName;
            }

            public Integer getId() {
                return id;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            /**
             * Returns the list Gson built, not a copy, so a caller's edits change this object.
             */
            public List<PrefilledWordItem> getList() {
                return list;
            }

            /**
             * Stores the given reference directly, so later changes to the passed list show
             * through getList.
             */
            public void setList(List<PrefilledWordItem> list) {
                this.list = list;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public void setSubTitle(String subTitle) {
                this.subTitle = subTitle;
            }

            public Integer getType() {
                return type;
            }

            public void setType(Integer type) {
                this.type = type;
            }

            /**
             * One element of the List array; every field is optional when parsing and stays null
             * when its key is missing.
             */
            public static class PrefilledWordItem {

                @SerializedName("id")
                private Integer id;
                @SerializedName("subjectId")
                private Integer subjectId;
                @SerializedName("name")
                private String name;
                @SerializedName("displayName")
                private String displayName;
                @SerializedName("subTitle")
                private String subTitle;
                /**
                 * Boxed, unlike the int style in SearchBook, so a missing style gives null here
                 * rather than 0.
                 */
                @SerializedName("style")
                private Integer style;
                @SerializedName("imageUrl")
                private String imageUrl;
                /**
                 * Uses the key jumpUrl spelled in full, unlike the jumUrl key read by SearchBook.
                 */
                @SerializedName("jumpUrl")
                private String jumpUrl;

                public String getDisplayName() {
                    return displayName;
                }

                public void setDisplayName(String displayName) {
                    this.displayName = displayName;
                }

                public String getImageUrl() {
                    return imageUrl;
                }

                public void setImageUrl(String imageUrl) {
                    this.imageUrl = imageUrl;
                }

                public Integer getId() {
                    return id;
                }

                public void setId(Integer id) {
                    this.id = id;
                }

                public String getJumpUrl() {
                    return jumpUrl;
                }

                public void setJumpUrl(String jumpUrl) {
                    this.jumpUrl = jumpUrl;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public Integer getStyle() {
                    return style;
                }

                public void setStyle(Integer style) {
                    this.style = style;
                }

                public String getSubTitle() {
                    return subTitle;
                }

                public void setSubTitle(String subTitle) {
                    this.subTitle = subTitle;
                }

                public Integer getSubjectId() {
                    return subjectId;
                }

                public void setSubjectId(Integer subjectId) {
                    this.subjectId = subjectId;
                }

            }
        }

        /**
         * Mirrors PrefilledWord field for field, including the capitalised List key, so the same
         * null and parsing rules apply.
         */
        public static class SearchHotWord {

            @SerializedName("name")
            private String name;
            @SerializedName("id")
            private Integer id;
            @SerializedName("type")
            private Integer type;
            @SerializedName("imageUrl")
            private String imageUrl;
            @SerializedName("subTitle")
            private String subTitle;
            @SerializedName("displayName")
            private String displayName;
            /**
             * Uses the same case-sensitive List key as PrefilledWord.
             */
            @SerializedName("List")
            private List<HotWordItem> list;
            @SerializedName("color")
            private Integer color;
            @SerializedName("displayNameImgUrl")
            private String displayNameImgUrl;

            public Integer getColor() {
                return color;
            }

            public void setColor(Integer color) {
                this.color = color;
            }

            public String getDisplayNameImgUrl() {
                return displayNameImgUrl;
            }

            public void setDisplayNameImgUrl(String displayNameImgUrl) {
                this.displayNameImgUrl = displayNameImgUrl;
            }

            public String getDisplayName() {
                return displayName;
            }

            public void setDisplayName(String displayName) {
                this.displayName = displayName;
            }

            public Integer getId() {
                return id;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public List<HotWordItem> getList() {
                return list;
            }

            public void setList(List<HotWordItem> list) {
                this.list = list;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public void setSubTitle(String subTitle) {
                this.subTitle = subTitle;
            }

            public Integer getType() {
                return type;
            }

            public void setType(Integer type) {
                this.type = type;
            }

            /**
             * Has no no-arg constructor, so Gson builds parsed instances without calling the
             * two-argument constructor and sets fields straight from the JSON. Fields absent from
             * the JSON stay null.
             */
            public static class HotWordItem {

                @SerializedName("id")
                private Integer id;
                @SerializedName("subjectId")
                private Integer subjectId;
                @SerializedName("name")
                private String name;
                @SerializedName("displayName")
                private String displayName;
                @SerializedName("subTitle")
                private String subTitle;
                @SerializedName("style")
                private Integer style;
                @SerializedName("imageUrl")
                private String imageUrl;
                @SerializedName("jumpUrl")
                private String jumpUrl;

                /**
                 * For building an item in code. Only displayName and style are set, so id,
                 * subjectId, name, subTitle, imageUrl and jumpUrl stay null until their setters
                 * are called. For example, after new HotWordItem("x", 1), getName() returns null
                 * and getStyle() returns 1.
                 */
                public HotWordItem(String displayName, Integer style) {
                    this.displayName = displayName;
                    this.style = style;
                }

                public String getDisplayName() {
                    return displayName;
                }

                public void setDisplayName(String displayName) {
                    this.displayName = displayName;
                }

                public String getImageUrl() {
                    return imageUrl;
                }

                public void setImageUrl(String imageUrl) {
                    this.imageUrl = imageUrl;
                }

                public Integer getId() {
                    return id;
                }

                public void setId(Integer id) {
                    this.id = id;
                }

                public String getJumpUrl() {
                    return jumpUrl;
                }

                public void setJumpUrl(String jumpUrl) {
                    this.jumpUrl = jumpUrl;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                /**
                 * Returns whatever Integer the constructor, a setter or Gson stored, including
                 * null.
                 */
                public Integer getStyle() {
                    return style;
                }

                public void setStyle(Integer style) {
                    this.style = style;
                }

                public String getSubTitle() {
                    return subTitle;
                }

                public void setSubTitle(String subTitle) {
                    this.subTitle = subTitle;
                }

                public Integer getSubjectId() {
                    return subjectId;
                }

                public void setSubjectId(Integer subjectId) {
                    this.subjectId = subjectId;
                }

            }
        }


        /**
         * Holds a list of SectionItem rows plus an id and a display name. Unlike the word blocks,
         * it has no name, type, imageUrl, subTitle or color fields.
         */
        public static class SearchSection {

            /**
             * Lowercase key list, so a reply sending List instead leaves this field null.
             */
            @SerializedName("list")
            private List<SectionItem> list;
            @SerializedName("id")
            private Integer id;
            @SerializedName("displayName")
            private String displayName;


            public String getDisplayName() {
                return displayName;
            }

            public void setDisplayName(String displayName) {
                this.displayName = displayName;
            }


            /**
             * Returns the stored list reference: null when the key is absent, empty when the JSON
             * array is empty.
             */
            public List<SectionItem> getList() {
                return list;
            }

            public void setList(List<SectionItem> list) {
                this.list = list;
            }

            public Integer getId() {
                return id;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            /**
             * One book row in the section. All fields except source are boxed and may be null;
             * source is a primitive, so it reads 0 when absent.
             */
            public static class SectionItem {

                @SerializedName("id")
                private Integer id;
                @SerializedName("bookId")
                private Integer bookId;
                @SerializedName("source")
                private int source;
                @SerializedName("bookName")
                private String bookName;
                @SerializedName("bookPic")
                private String bookPic;
                @SerializedName("authorName")
                private String authorName;
                @SerializedName("fullFlag")
                private Integer fullFlag;
                @SerializedName("wordsDesc")
                private String wordsDesc;
                @SerializedName("classifyOrTag")
                private String classifyOrTag;
                @SerializedName("readerOrScore")
                private String readerOrScore;
                @SerializedName("introOrRec")
                private String introOrRec;
                @SerializedName("isFee")
                private Integer isFee;
                @SerializedName("isVipFree")
                private Integer isVipFree;
                /**
                 * Kept as a String while the other ids are Integer, so a JSON number here is read
                 * as its text and no numeric check is made.
                 */
                @SerializedName("firstChapterId")
                private String firstChapterId;
                @SerializedName("chapterCount")
                private Integer chapterCount;
                @SerializedName("maxFreeCount")
                private Integer maxFreeCount;
                @SerializedName("classifyName")
                private String classifyName;
                @SerializedName("classifySecondName")
                private String classifySecondName;
                @SerializedName("state")
                private Integer state;
                @SerializedName("iconUrl")
                private String iconUrl;
                @SerializedName("jumpUrl")
                private String jumpUrl;
                @SerializedName("sectionId")
                private Integer sectionId;
                @SerializedName("sectionName")
                private String sectionName;
                @SerializedName("iconId")
                private Integer iconId;
                @SerializedName("exponentDesc")
                private String exponentDesc;
                /**
                 * A boxed Integer parsed from the key dateNum; no date handling happens in this
                 * class.
                 */
                @SerializedName("dateNum")
                private Integer dateNum;


                /**
                 * Getters and setters here are not declared in pairs, but each of the fields has
                 * exactly one getter and one setter.
                 */
                public void setClassifyOrTag(String classifyOrTag) {
                    this.classifyOrTag = classifyOrTag;
                }

                public void setClassifySecondName(String classifySecondName) {
                    this.classifySecondName = classifySecondName;
                }

                public void setDateNum(Integer dateNum) {
                    this.dateNum = dateNum;
                }

                public void setExponentDesc(String exponentDesc) {
                    this.exponentDesc = exponentDesc;
                }

                public void setFirstChapterId(String firstChapterId) {
                    this.firstChapterId = firstChapterId;
                }

                public String getAuthorName() {
                    return authorName;
                }

                public void setAuthorName(String authorName) {
                    this.authorName = authorName;
                }

                public void setBookPic(String bookPic) {
                    this.bookPic = bookPic;
                }

                public void setChapterCount(Integer chapterCount) {
                    this.chapterCount = chapterCount;
                }

                public void setClassifyName(String classifyName) {
                    this.classifyName = classifyName;
                }

                public String getBookName() {
                    return bookName;
                }

                public void setBookName(String bookName) {
                    this.bookName = bookName;
                }

                public Integer getId() {
                    return id;
                }

                public void setId(Integer id) {
                    this.id = id;
                }

                public Integer getBookId() {
                    // Read from bookId, separately from id; either may be null without the other.
                    return bookId;
                }

                public void setBookId(Integer bookId) {
                    this.bookId = bookId;
                }

                public String getBookPic() {
                    return bookPic;
                }

                public Integer getChapterCount() {
                    return chapterCount;
                }

                public String getClassifyName() {
                    return classifyName;
                }

                public String getClassifyOrTag() {
                    return classifyOrTag;
                }

                public String getClassifySecondName() {
                    return classifySecondName;
                }

                public Integer getDateNum() {
                    return dateNum;
                }

                public String getExponentDesc() {
                    return exponentDesc;
                }

                public String getFirstChapterId() {
                    return firstChapterId;
                }

                public Integer getFullFlag() {
                    return fullFlag;
                }

                public void setFullFlag(Integer fullFlag) {
                    this.fullFlag = fullFlag;
                }

                public Integer getIconId() {
                    return iconId;
                }

                public void setIconId(Integer iconId) {
                    this.iconId = iconId;
                }

                public String getIconUrl() {
                    return iconUrl;
                }

                public void setIconUrl(String iconUrl) {
                    this.iconUrl = iconUrl;
                }


                public String getIntroOrRec() {
                    return introOrRec;
                }

                public void setIntroOrRec(String introOrRec) {
                    this.introOrRec = introOrRec;
                }

                /**
                 * Boxed, so a missing isFee returns null; unboxing it to int without a check
                 * throws NullPointerException.
                 */
                public Integer getIsFee() {
                    return isFee;
                }

                public Integer getIsVipFree() {
                    return isVipFree;
                }

                /**
                 * Backed by the key jumpUrl in full, matching PrefilledWordItem and HotWordItem.
                 */
                public String getJumpUrl() {
                    return jumpUrl;
                }

                public void setJumpUrl(String jumpUrl) {
                    this.jumpUrl = jumpUrl;
                }

                public Integer getMaxFreeCount() {
                    return maxFreeCount;
                }

                public String getReaderOrScore() {
                    return readerOrScore;
                }

                public void setReaderOrScore(String readerOrScore) {
                    this.readerOrScore = readerOrScore;
                }

                public Integer getSectionId() {
                    return sectionId;
                }

                public void setSectionId(Integer sectionId) {
                    this.sectionId = sectionId;
                }

                public String getSectionName() {
                    return sectionName;
                }

                public void setSectionName(String sectionName) {
                    this.sectionName = sectionName;
                }

                /**
                 * Returns a primitive int, so a missing source reads as 0 and cannot be told apart
                 * from an explicit 0.
                 */
                public int getSource() {
                    return source;
                }

                public void setSource(int source) {
                    this.source = source;
                }

                public Integer getState() {
                    return state;
                }

                public void setState(Integer state) {
                    this.state = state;
                }

                public String getWordsDesc() {
                    return wordsDesc;
                }

                public void setWordsDesc(String wordsDesc) {
                    this.wordsDesc = wordsDesc;
                }

                /**
                 * This setter and the next two complete the pairs for maxFreeCount, isVipFree and
                 * isFee, whose getters appear earlier.
                 */
                public void setMaxFreeCount(Integer maxFreeCount) {
                    this.maxFreeCount = maxFreeCount;
                }

                public void setIsVipFree(Integer isVipFree) {
                    this.isVipFree = isVipFree;
                }

                public void setIsFee(Integer isFee) {
                    this.isFee = isFee;
                }
            }
        }
    }
}
