package com.evveza.adreader.service.event;

import com.evveza.adreader.ui.read.readPage.paging.ChapterPayInfoHolder;

/**
 * Posted by the listen service when it moves to another chapter.
 */
public class SpeechTxtChapterEvent {

    private final ChapterPayInfoHolder payInfoHolder;

    public SpeechTxtChapterEvent(ChapterPayInfoHolder payInfoHolder) {
        this.payInfoHolder = payInfoHolder;
    }

    public ChapterPayInfoHolder getPayInfoHolder() {
        return payInfoHolder;
    }
}
