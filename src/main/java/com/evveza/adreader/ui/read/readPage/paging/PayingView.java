/*
 * Shows the unlock or payment panel for a chapter inside a layout that holds a ViewStub.
 * updateChapter picks a PayViewHandler from the chapter's pay kind and keeps it while the kind
 * stays the same. It feeds the handler one shared PayStateModel and lets it create its view from
 * the stub when none exists. Theme, top margin, chapter changes and lifecycle events go to the
 * current handler. Before the first updateChapter these calls do nothing beyond storing the theme.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.ui.read.readPage.unlock.ChapterUnlockFreeController;
import com.evveza.adreader.ui.read.readPage.unlock.ChapterUnlockPayingController;
import com.evveza.adreader.ui.read.readPage.unlock.PagePaySuperUnlockHandler;
import com.evveza.adreader.ui.read.readPage.unlock.PayViewHandler;
import com.evveza.adreader.ui.read.readPage.unlock.PayStateModel;

import java.util.List;

public class PayingView extends RelativeLayout implements LifecycleEventObserver {
    /**
     * Placeholder for the handler's view; when the handler kind changes, it is put back at the
     * removed view's index so the next handler can build from it.
     */
    ViewStub payStub;
    View payView;
    PayViewHandler payHandler;
    /**
     * One instance is reused across chapters and handlers, so the close-video-unlocking flag set
     * here survives a handler switch.
     */
    PayStateModel payStateModel = new PayStateModel();
    boolean closeVideoUnlocking;
    /**
     * -1 means no theme has been given yet; updateChapter applies the theme only when it has been
     * set.
     */
    int skinTheme = -1;
    ScreenAdView.TouchEventListener touchListener;

    /**
     * Picks the handler for a chapter. freeInfo takes precedence; otherwise a super-unlock flag of
     * 1 selects the super-unlock handler, and anything else, including missing pay info, uses the
     * paying controller.
     */
    private PayViewHandler createPayHandler(final ChapterPayInfoHolder chapter, final List<ChapterInfo> list) {
        if (chapter.freeInfo != null) {
            return new ChapterUnlockFreeController();
        }
        DLChapterPayInfo payInfo = chapter.getPayInfo();
        if (payInfo != null && payInfo.getIsSuperUnlock() == 1) {
            return new PagePaySuperUnlockHandler();
        } else {
            return new ChapterUnlockPayingController();
        }

    }

    public PayingView(Context context) {
        this(context, null);
    }

    public PayingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * An unchanged value is ignored; the value is stored even with no handler, so the next
     * updateChapter applies it.
     */
    public void setSkinTheme(int skinTheme) {
        if (skinTheme == this.skinTheme) {
            return;
        }
        this.skinTheme = skinTheme;

        if (payHandler != null) {
            payHandler.setTheme(this.skinTheme);
        }
    }

    public PayingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Lifecycle events reach the handler only when the context is a LifecycleOwner; otherwise
        // onStateChanged is never called.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
        LayoutInflater.from(context).inflate(R.layout.chapter_paying, this);

        payStub = findViewById(R.id.pay_group);
    }

    /**
     * Only tells the existing handler; it never switches handler kind, which only updateChapter
     * does.
     */
    public void bindChapter(ChapterPayInfoHolder mCurChapter) {
        if (this.payHandler != null) {
            payHandler.onChapterChanged(mCurChapter);
        }
    }

    public void setTopMargin(int topMargin) {
        if (this.payHandler != null) {
            payHandler.setTopMargin(topMargin);
        }
    }

    public void updateChapter(final ChapterPayInfoHolder chapter, final List<ChapterInfo> list){
        // The handler and its view are created on the first update, and again for a later chapter
        // of another pay kind: the old view then gives its place back to the stub.
        PayViewHandler handler = createPayHandler(chapter, list);
        // The kind is compared by class: a chapter with freeInfo after one whose super-unlock flag
        // is 1 swaps the super-unlock handler for the free controller and discards its view. With
        // the same class, the new handler is dropped and the old one keeps its view.
        if (payHandler == null || handler.getClass() != payHandler.getClass()) {
            if (payView != null) {
                int index = indexOfChild(payView);
                removeView(payView);
                addView(payStub, index);
                payView = null;
            }
            payHandler = handler;
        }
        // The state is updated before bindState, and the view exists before bindUnlockView runs.
        payStateModel.setChapter(chapter).setChapterList(list);

        payHandler.bindState(payStateModel);

        if (payView == null) {
            payView = payHandler.createPayView(getContext(), payStub);
        }
        payHandler.bindUnlockView();
        // The theme is applied on every update, so a freshly created handler gets it too.
        if (skinTheme != -1) {
            payHandler.setTheme(skinTheme);
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (payHandler != null) {
            payHandler.onStateChanged(source, event);
        }

    }

    public void setIsCloseVideoUnlocking(boolean isCloseVideoUnlocking) {
        this.closeVideoUnlocking = isCloseVideoUnlocking;
        payStateModel.setCloseVideoUnlocking(isCloseVideoUnlocking);
    }

    public void setTouchEventListener(ScreenAdView.TouchEventListener listener) {
        this.touchListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }



}
