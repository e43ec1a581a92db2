package com.evveza.adreader.bean.newUserRaffle;

/**
 * Reading done on one day: data is the day, secondTime the seconds read and chapterCount the
 * chapters read.
 */
public class ReadRecord {

    private String data;
    private int secondTime;
    private int chapterCount;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getSecondTime() {
        return secondTime;
    }

    public void setSecondTime(int secondTime) {
        this.secondTime = secondTime;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }
}
