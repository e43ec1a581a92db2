package com.evveza.adreader.ui.record.bean;

/**
 * A purchase record of one chapter.
 */
public class ChapterRecordBean extends RecordBean {

    public int chapterId;
    public String chapterName;
    public int coins;
    public String createTime;
}
