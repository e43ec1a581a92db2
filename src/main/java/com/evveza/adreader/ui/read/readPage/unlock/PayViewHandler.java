package com.evveza.adreader.ui.read.readPage.unlock;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import androidx.lifecycle.LifecycleEventObserver;

import com.evveza.adreader.ui.read.readPage.paging.ChapterPayInfoHolder;

/** What the paying page asks of the handler that unlocks its chapter. */
public interface PayViewHandler extends LifecycleEventObserver {
    void bindState(PayStateModel state);

    /** Inflates the handler's view into the stub, for the screen context. */
    View createPayView(Context context, ViewStub viewStub);

    void bindUnlockView();

    void setTheme(int theme);

    void setTopMargin(int topMargin);

    /** The reader now shows holder's chapter. */
    void onChapterChanged(ChapterPayInfoHolder holder);
}
