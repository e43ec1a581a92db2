package com.evveza.adreader.module.speechtone.contract;

import com.evveza.common.adapter.IBaseListener;

/** The voice picker as its rows see it: how many voices there are and which one is chosen. */
public interface SpeechToneSelector extends IBaseListener {
    int getToneCount();

    int getSelectedToneIndex();
}
