package com.evveza.adreader.ui.read.readPage.animation;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Base of the page flip animations. It keeps a ring of three page buffers addressed by an
 * absolute cursor (previous = cursor - 1, current = cursor, next = cursor + 1), plus the
 * background, header and tail buffers of the scroll mode, and turns touches into flips: a drag
 * or a tap on the right half goes to the next page, on the left half to the previous one. The
 * page controller is asked through the listener before a flip starts; a drag released back
 * toward its start cancels the flip.
 */
public abstract class PageAnimation {

    public enum Direction {
        NONE, NEXT, PRE
    }

    public interface AnimationListener {
        void updateAdMove(Direction direction, float x, int currPageType, int nextPageType);

        void translatePage(int pageType, float x, float y);

        void onAnimationStart();

        void setPageVisibility(int pageType, int visibility);

        void cancelPage();

        boolean goPrePage();

        void onAnimationEnd();

        int getFlipDuration();

        boolean hasNext();
    }

    protected final View view;
    protected final AnimationListener listener;
    protected final Scroller scroller;
    protected final int viewWidth;
    protected final int viewHeight;
    protected final int touchSlop;
    protected float startX, startY, touchX, touchY, lastX, lastY;
    protected Direction direction = Direction.NONE;
    protected boolean running;
    protected boolean cancel;
    protected boolean dragging;
    protected boolean noPage;
    /** Ring positions of the page flipped away from and the page flipped to. */
    protected int fromCursor, toCursor;
    protected int cursor;
    private final PageBitmap[] ring = new PageBitmap[3];
    private PageBitmap bgBitmap, headerBitmap, tailBitmap;

    protected PageAnimation(int width, int height, View view, AnimationListener listener) {
        this.viewWidth = width;
        this.viewHeight = height;
        this.view = view;
        this.listener = listener;
        this.scroller = new Scroller(view.getContext(), new DecelerateInterpolator());
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        for (int i = 0; i < ring.length; i++) {
            ring[i] = new PageBitmap(width, height);
        }
    }

    /** Whether flips move along the y axis. */
    protected boolean isVertical() {
        return false;
    }

    /** Draws the flip in progress; offset is the drag distance along the flip axis. */
    protected abstract void drawMove(Canvas canvas, float offset);

    protected void drawStatic(Canvas canvas) {
        canvas.drawBitmap(getBitmap(cursor).getBitmap(), 0, 0, null);
    }

    // region buffers

    public PageBitmap getBitmap(int cursor) {
        return ring[Math.floorMod(cursor, ring.length)];
    }

    public int getCursor() {
        return cursor;
    }

    /** The buffer the current page is drawn into. */
    public PageBitmap getNextBitmap() {
        return getBitmap(cursor);
    }

    public PageBitmap getBgBitmap() {
        if (bgBitmap == null) {
            bgBitmap = new PageBitmap(viewWidth, viewHeight);
        }
        return bgBitmap;
    }

    public PageBitmap getHeaderBitmap() {
        if (headerBitmap == null) {
            headerBitmap = new PageBitmap(viewWidth, viewHeight);
        }
        return headerBitmap;
    }

    public PageBitmap getTailBitmap() {
        if (tailBitmap == null) {
            tailBitmap = new PageBitmap(viewWidth, viewHeight);
        }
        return tailBitmap;
    }

    /** Called after the controller moved to the neighbour page: the ring follows the direction. */
    protected void advanceRing() {
        fromCursor = cursor;
        if (direction == Direction.NEXT) {
            cursor++;
        } else if (direction == Direction.PRE) {
            cursor--;
        }
        toCursor = cursor;
    }

    // endregion

    // region state

    public void setStartPoint(float x, float y) {
        startX = x;
        startY = y;
        lastX = x;
        lastY = y;
    }

    public void setTouchPoint(float x, float y) {
        lastX = touchX;
        lastY = touchY;
        touchX = x;
        touchY = y;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isAnimating() {
        return running;
    }

    // endregion

    // region touch

    public boolean onTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                abortAnimation();
                setStartPoint(x, y);
                setTouchPoint(x, y);
                direction = Direction.NONE;
                dragging = false;
                noPage = false;
                cancel = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (noPage) {
                    break;
                }
                setTouchPoint(x, y);
                if (!dragging) {
                    float delta = isVertical() ? y - startY : x - startX;
                    if (Math.abs(delta) < touchSlop) {
                        break;
                    }
                    if (!beginFlip(delta < 0 ? Direction.NEXT : Direction.PRE)) {
                        noPage = true;
                        break;
                    }
                    dragging = true;
                }
                float step = isVertical() ? touchY - lastY : touchX - lastX;
                if (step != 0) {
                    cancel = direction == Direction.NEXT ? step > 0 : step < 0;
                }
                notifyMove();
                view.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (noPage) {
                    noPage = false;
                    break;
                }
                if (!dragging) {
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        break;
                    }
                    // A tap: right (or lower) half flips forward, the other half back.
                    boolean forward = isVertical() ? y > viewHeight / 2f : x > viewWidth / 2f;
                    setStartPoint(x, y);
                    setTouchPoint(x, y);
                    if (beginFlip(forward ? Direction.NEXT : Direction.PRE)) {
                        cancel = false;
                        startScroll();
                    }
                    break;
                }
                dragging = false;
                if (cancel) {
                    listener.cancelPage();
                }
                startScroll();
                break;
            default:
                break;
        }
        return true;
    }

    /** Asks the controller for the neighbour page; on success the flip runs in direction dir. */
    protected boolean beginFlip(Direction dir) {
        direction = dir;
        boolean ok = dir == Direction.NEXT ? listener.hasNext() : listener.goPrePage();
        if (!ok) {
            direction = Direction.NONE;
            return false;
        }
        running = true;
        showPages();
        listener.onAnimationStart();
        return true;
    }

    /** Starts a flip the controller has already made, e.g. from a volume key or auto paging. */
    public void startFlip(Direction dir) {
        direction = dir;
        cancel = false;
        running = true;
        showPages();
        listener.onAnimationStart();
        startScroll();
    }

    /**
     * Shows the view pages (cover, detail, paying, ...) of both ends of the flip: the one that stays
     * first, then the one that moves, which is brought to the front over it.
     */
    private void showPages() {
        int stillType = getBitmap(direction == Direction.NEXT ? toCursor : fromCursor).getPageType();
        int topType = getBitmap(direction == Direction.NEXT ? fromCursor : toCursor).getPageType();
        if (stillType > 1) {
            listener.setPageVisibility(stillType, View.VISIBLE);
        }
        if (topType > 1) {
            listener.setPageVisibility(topType, View.VISIBLE);
        }
    }

    /** Runs the flip (or its cancellation) from the current drag offset to its end. */
    protected void startScroll() {
        float offset = offset();
        float size = isVertical() ? viewHeight : viewWidth;
        float target;
        if (direction == Direction.NEXT) {
            target = cancel ? 0 : -size;
        } else {
            target = cancel ? 0 : size;
        }
        int dist = (int) (target - offset);
        int duration = Math.max(1, (int) (listener.getFlipDuration() * Math.abs(dist) / Math.max(size, 1f)));
        if (isVertical()) {
            scroller.startScroll((int) touchX, (int) touchY, 0, dist, duration);
        } else {
            scroller.startScroll((int) touchX, (int) touchY, dist, 0, duration);
        }
        running = true;
        view.postInvalidate();
    }

    /** The drag distance along the flip axis, clamped to the page. */
    protected float offset() {
        float off = isVertical() ? touchY - startY : touchX - startX;
        float size = isVertical() ? viewHeight : viewWidth;
        if (direction == Direction.NEXT) {
            return Math.max(-size, Math.min(0, off));
        }
        return Math.min(size, Math.max(0, off));
    }

    private void notifyMove() {
        float size = isVertical() ? viewHeight : viewWidth;
        float fraction = Math.abs(offset()) / Math.max(size, 1f);
        int fromType = getBitmap(fromCursor).getPageType();
        int toType = getBitmap(toCursor).getPageType();
        listener.updateAdMove(direction, fraction, fromType, toType);
        int movingType = direction == Direction.NEXT ? fromType : toType;
        if (movingType > 1) {
            float moved = direction == Direction.NEXT ? -offset() : size - offset();
            if (isVertical()) {
                listener.translatePage(movingType, 0, moved);
            } else {
                listener.translatePage(movingType, moved, 0);
            }
        }
    }

    public void computeScroll() {
        if (!running || dragging) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            setTouchPoint(scroller.getCurrX(), scroller.getCurrY());
            notifyMove();
            if (scroller.isFinished()) {
                finishFlip();
            }
            view.postInvalidate();
        } else if (running) {
            finishFlip();
        }
    }

    private void finishFlip() {
        running = false;
        if (cancel) {
            cursor = fromCursor;
            toCursor = fromCursor;
        }
        direction = Direction.NONE;
        listener.updateAdMove(Direction.NONE, 0, 0, 0);
        listener.onAnimationEnd();
        view.postInvalidate();
    }

    /** Ends a running flip at once. */
    public void cancelScroll() {
        abortAnimation();
    }

    public void abortAnimation() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            setTouchPoint(scroller.getFinalX(), scroller.getFinalY());
        }
        if (running && !dragging) {
            finishFlip();
        }
    }

    // endregion

    // region lifecycle

    public void draw(Canvas canvas) {
        if (running) {
            drawMove(canvas, offset());
        } else {
            drawStatic(canvas);
        }
    }

    /** Stops any flip and forgets what the buffers hold, so the next draw pass redraws them. */
    public void onPause() {
        abortAnimation();
        dragging = false;
        running = false;
        for (PageBitmap bitmap : ring) {
            bitmap.invalidate();
        }
    }

    public void onStop() {
        onPause();
        direction = Direction.NONE;
    }

    public void release(boolean recycle) {
        onStop();
        if (!recycle) {
            return;
        }
        for (PageBitmap bitmap : ring) {
            bitmap.recycle();
        }
        for (PageBitmap bitmap : new PageBitmap[]{bgBitmap, headerBitmap, tailBitmap}) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    // endregion
}
