package com.evveza.adreader.ui.read.readPage.animation;

import android.graphics.Bitmap;

/**
 * One drawable page buffer of the reader. It remembers which ring cursor and which page
 * (draw id and page type) it was last drawn for, so a page already drawn is not drawn twice,
 * and the sequence of the draw pass it belongs to, so a newer pass supersedes older work.
 */
public class PageBitmap {
    private final Bitmap bitmap;
    private volatile int cursor = Integer.MIN_VALUE;
    private volatile long drawId = -1;
    private volatile int pageType;
    private volatile int sequence;
    private volatile boolean ready;
    private int bottomOffset;

    public PageBitmap(int width, int height) {
        bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public int getCursor() {
        return cursor;
    }

    public void setPage(long drawId, int pageType) {
        this.drawId = drawId;
        this.pageType = pageType;
    }

    public int getPageType() {
        return pageType;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

    public void setBottomOffset(int bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    public int getBottomOffset() {
        return bottomOffset;
    }

    /** True when this buffer already holds the page drawId/pageType for the ring position cursor. */
    public boolean matches(int cursor, long drawId, int pageType) {
        return this.cursor == cursor && this.drawId == drawId && this.pageType == pageType;
    }

    /**
     * True when the draw pass seq is still the latest for this buffer and the buffer must be drawn
     * for cursor: always when forced, otherwise when it holds another ring position.
     */
    public boolean needsDraw(int cursor, boolean isForce, int seq) {
        if (sequence != seq) {
            return false;
        }
        return isForce || this.cursor != cursor;
    }

    /** Forgets what was drawn, so the next pass draws this buffer again. */
    void invalidate() {
        cursor = Integer.MIN_VALUE;
        drawId = -1;
        ready = false;
    }

    void recycle() {
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
