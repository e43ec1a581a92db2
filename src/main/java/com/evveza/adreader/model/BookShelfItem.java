package com.evveza.adreader.model;

/**
 * A book on the user's shelf (or one of the shelf's ad and "add more" slots), as kept by
 * BookShelfManager and stored through ShelfManager in the table "BookShelfItem".
 */
public class BookShelfItem {
    public static final int TYPE_NET = 1;
    public static final int TYPE_LOCAL = 2;
    public static final int TYPE_AD = 3;
    public static final int TYPE_ADD_MORE = 5;

    /** Book id on the server. */
    private int bookId;
    private String bookName;
    private String bookCover;
    private String author;
    private String copyrightName;
    private int chapterCount;
    /** Id of the chapter being read (chapter ids follow the book id: bookId + n). */
    private int chapterIndex;
    /** Name of the chapter being read. */
    private String chapterName;
    /** Name of the newest chapter on the server. */
    private String latestChapterName;
    /** First line of the page being read. */
    private int displayOffset;
    /** Text offset of the page being read. */
    private int dataOffset;
    /** How displayOffset was recorded: 1 by the reader's page, 2 by a jump. */
    private int offsetType;
    /** Chapter id reached by text-to-speech. */
    private int listenChapterIndex;
    /** Text offset reached by text-to-speech. */
    private int listenOffset;
    /** Where the book was added from, used as its report source. */
    private String source;
    /** Label shown on the cover. */
    private String tips;
    /** Chapters opened in this book. */
    private int readCount;
    /** Pay state of the book. */
    private int feeState;
    /** 1 network book, 2 local book, 3 ad slot, 5 "add more" slot. */
    private int bookType = TYPE_NET;
    /** Last read time in seconds; orders the shelf. */
    private long readTimer;
    /** 1 once the book has been opened. */
    private int isRead;
    /** True while the server has chapters the user has not seen. */
    private boolean update;
    /** 1 when the book is finished. */
    private int fullFlag;
    /** Colour code of the cover's bottom label (0 none, 1 to 3). */
    private int bottomColour;
    private String bottomText;
    private String classifyTag;
    private String scoreReaders;
    /** Id of the recommend entry the book came from. */
    private int id;
    /** Id of the recommend config the book came from. */
    private int sectionId;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookCover() {
        return bookCover;
    }

    public void setBookCover(String bookCover) {
        this.bookCover = bookCover;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCopyrightName() {
        return copyrightName;
    }

    public void setCopyrightName(String copyrightName) {
        this.copyrightName = copyrightName;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getLatestChapterName() {
        return latestChapterName;
    }

    public void setLatestChapterName(String latestChapterName) {
        this.latestChapterName = latestChapterName;
    }

    public int getDisplayOffset() {
        return displayOffset;
    }

    public void setDisplayOffset(int displayOffset) {
        this.displayOffset = displayOffset;
    }

    public int getDataOffset() {
        return dataOffset;
    }

    public void setDataOffset(int dataOffset) {
        this.dataOffset = dataOffset;
    }

    public int getOffsetType() {
        return offsetType;
    }

    public void setOffsetType(int offsetType) {
        this.offsetType = offsetType;
    }

    public int getListenChapterIndex() {
        return listenChapterIndex;
    }

    public void setListenChapterIndex(int listenChapterIndex) {
        this.listenChapterIndex = listenChapterIndex;
    }

    public int getListenOffset() {
        return listenOffset;
    }

    public void setListenOffset(int listenOffset) {
        this.listenOffset = listenOffset;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getFeeState() {
        return feeState;
    }

    public void setFeeState(int feeState) {
        this.feeState = feeState;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public long getReadTimer() {
        return readTimer;
    }

    public void setReadTimer(long readTimer) {
        this.readTimer = readTimer;
    }

    public int isRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public int getFullFlag() {
        return fullFlag;
    }

    public void setFullFlag(int fullFlag) {
        this.fullFlag = fullFlag;
    }

    public int getBottomColour() {
        return bottomColour;
    }

    public void setBottomColour(int bottomColour) {
        this.bottomColour = bottomColour;
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    public String getClassifyTag() {
        return classifyTag;
    }

    public void setClassifyTag(String classifyTag) {
        this.classifyTag = classifyTag;
    }

    public String getScoreReaders() {
        return scoreReaders;
    }

    public void setScoreReaders(String scoreReaders) {
        this.scoreReaders = scoreReaders;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public boolean isNetType() {
        return bookType == TYPE_NET;
    }

    public boolean isLocal() {
        return bookType == TYPE_LOCAL;
    }

    public boolean isAd() {
        return bookType == TYPE_AD;
    }

    public boolean isAddMore() {
        return bookType == TYPE_ADD_MORE;
    }
}
