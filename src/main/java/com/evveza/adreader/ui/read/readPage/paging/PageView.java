/*
 * Draws the reading pages through a swappable PageAnimation and turns touches into page flips,
 * menu taps and text-selection steps. The PageLoader from createPageController draws page content
 * into the animation's bitmaps and gets size changes. animationListener passes animation callbacks
 * back to that loader and to this view's flip methods, which also notify the PageTouchListener.
 * Touches reach handleTouch from onTouchEvent, from onTouch for translated page views, or from an
 * ad view, and the shared mode in AppStateHolder.readModeManager decides whether they drive
 * selection or flipping. setFlipMode builds an animation only once the size is known, and redraws
 * wait for onSizeChanged.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.evveza.adreader.bean.read.ReadCopyCoordBean;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.readwords.BookReadWordsEngine;
import com.evveza.adreader.ui.read.readPage.animation.CoverPageAnimation;
import com.evveza.adreader.ui.read.readPage.animation.CurlPageAnimation;
import com.evveza.adreader.ui.read.readPage.animation.NeighbourPageAnimation;
import com.evveza.adreader.ui.read.readPage.animation.NonePageAnimation;
import com.evveza.adreader.ui.read.readPage.animation.PageAnimation;
import com.evveza.adreader.ui.read.readPage.animation.PageBitmap;
import com.evveza.adreader.ui.read.readPage.animation.ScrollPageAnimation;
import com.evveza.adreader.ui.read.readPage.animation.SlidePageAnimation;
import com.evveza.adreader.ui.read.readPage.unlock.state.UnlockStateManager;
import com.evveza.common.Constant;
import com.evveza.data.AppStateHolder;

/**
 * 绘制页面显示内容的类.
 */
public class PageView extends View implements View.OnTouchListener, ScreenAdView.TouchEventListener {
    private static final String TAG = "PageView";
    /**
     * Set to true only in onSizeChanged; the redraw methods do nothing and checkSize returns false
     * until then.
     */
    private boolean ready;
    /**
     * Null until setFlipMode runs with a known size, and again after onDetachedFromWindow, so most
     * callers check it first.
     */
    public PageAnimation animation;
    private PageLoader pageController;

    private int viewWidth = 0, viewHeight = 0;
    /**
     * Position of the last ACTION_DOWN, compared against later moves to detect a drag.
     */
    private int downX = 0, downY = 0;
    /**
     * Becomes true once the finger leaves the touch slop and stays true until the next down.
     */
    private boolean moved = false;
    private int bgColor = 0xFFCEC29C;
    /**
     * The default of 1 falls into the default branch of setFlipMode, which builds a
     * CoverPageAnimation.
     */
    private int flipMode = 1;
    private PageTouchListener touchListener;
    private long touchDownTime;
    /**
     * Result of touchListener.onTouch() at the last down; while true, moves and the up are kept
     * from the animation and a centre tap is not reported.
     */
    private boolean ignoreTouch = false;
    private RectF centerRect = null;
    /**
     * Each callback forwards to pageController or to this view's flip methods; hasNext actually
     * advances through goNextPage and returns whether that succeeded.
     */
    PageAnimation.AnimationListener animationListener = new PageAnimation.AnimationListener() {

        @Override
        public void updateAdMove(PageAnimation.Direction mDirection, float x, int currPageType, int nextPageType) {
            pageController.updateAdMove(mDirection, x, currPageType, nextPageType);
        }

        @Override
        public void translatePage(int pageType, float x, float y) {
            pageController.translatePageView(pageType, x, y);
        }

        @Override
        public void onAnimationStart() {
            pageController.onAnimationStart();
        }

        @Override
        public void setPageVisibility(int pageType, int visibility) {
            pageController.setPageViewVisibility(pageType, visibility);
        }

        @Override
        public void cancelPage() {
            PageView.this.cancelPage();
        }

        @Override
        public boolean goPrePage() {
            return PageView.this.goPrePage();
        }

        @Override
        public void onAnimationEnd() {
            pageController.onPageAnimationFinish();
        }

        @Override
        public int getFlipDuration() {
            return pageController.getFlipDuration();
        }

        @Override
        public boolean hasNext() {
            return PageView.this.goNextPage();
        }
    };

    /**
     * The listener is told first, then the controller tries the flip; a false result means there
     * is no previous page, and startPageAnimation stops before animating.
     */
    private boolean goPrePage() {
        touchListener.prePage();
        boolean res = pageController.flipToPrevPage();
        return res;
    }

    /**
     * Runs when a drag is given up: the listener is told and the controller is put back into its
     * scroll-start state.
     */
    private void cancelPage() {

        touchListener.cancel();
        pageController.onScrollStart();

    }

    public boolean goNextPage() {
        touchListener.nextPage();
        boolean res = pageController.flipToNextPage();
        return res;
    }

    /**
     * Flips by code rather than by finger, placing the start and touch points on a corner as if a
     * finger stood there. NEXT uses (viewWidth, viewHeight), or (0, viewHeight) in mode 4. PRE
     * uses (0, viewHeight), or (0, 0) in mode 4. In mode 4 neither the controller nor startFlip is
     * called here; only the points and direction are set before the animation is marked running.
     */
    private void startPageAnimation(PageAnimation.Direction direction) {

        if (touchListener == null || animation == null) return;
        // Finishes any flip still running so the new one starts from a settled state.
        abortAnimation();

        if (direction == PageAnimation.Direction.NEXT) {
            int x = viewWidth;
            int y = viewHeight;
            //初始化动画

            if (flipMode == 4) {
                x = viewWidth;
            } else {
                x = viewWidth;
            }

            if (flipMode == 4) {
                x = 0;
                y = viewHeight;
            } else {
                y = viewHeight;
            }
            animation.setStartPoint(x, y);
            animation.setTouchPoint(x, y);
            animation.setDirection(direction);

            if (flipMode != 4) {
                // If the controller cannot move on, returning here skips setRunning and the
                // invalidate, so nothing animates.
                if (!goNextPage()) return;
                animation.startFlip(direction);
            }
        } else {
            //初始化动画
            int x = 0;
            int y = viewHeight;

            if (flipMode == 4) {
                x = 0;
            } else {
                x = 0;
            }

            if (flipMode == 4) {
                y = 0;
            } else {
                y = viewHeight;
            }

            animation.setStartPoint(x, y);
            animation.setTouchPoint(x, y);
            animation.setDirection(direction);

            if (flipMode != 4) {
                if (!goPrePage()) return;
                animation.startFlip(PageAnimation.Direction.PRE);
            }
        }

        // Marking the animation running and invalidating lets onDraw and computeScroll drive the
        // frames.
        animation.setRunning(true);
        postInvalidate();
    }


    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }


    private GestureDetector gestureDetector;

    public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Only long presses are handled; handleTouch feeds every event to this detector before its
        // own logic.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public void onLongPress(MotionEvent event) {
                // A long press is ignored while a gesture is being dropped after enterCopyMode,
                // before the controller or listener exist, during a flip, or when the listener
                // refuses.
                if (copyModeActive || pageController == null || touchListener == null) {
                    return;
                }

                PageAnimation anim = animation;
                if (anim == null || anim.isAnimating()) {
                    return;
                }

                if (!touchListener.canEnterCopyMode()) {
                    return;
                }

                final float x = event.getX();
                // The same INTERVAL_SPACE offset is added to y wherever a touch is tested against
                // page content.
                final float y = event.getY() + Constant.INTERVAL_SPACE;
                if (pageController.isPointInPage(x, y)) {
                    // Mode 2 makes the next ACTION_DOWN in handleTouch take the selection branch
                    // instead of flipping.
                    AppStateHolder.readModeManager.setMode(2);
                    touchListener.copyModeOpenListener(true);
                    redrawCurrent();
                }

            }

        });

    }

    public void abortAnimation() {
        if (animation != null) {
            animation.abortAnimation();
        }
    }

    /**
     * Returns the existing controller on later calls, so only the first call's arguments are used.
     * The holder gets this view before the controller is built from it. If onSizeChanged already
     * ran, the stored size is passed on at once.
     */
    public PageLoader createPageController(BookShelfItem bookItem, boolean autoOpenBook, BookReadWordsEngine bookWordsEngine, PageViewHolder readPageViews) {
        if (pageController != null) return pageController;
        readPageViews.pageView = this;
        pageController = new PageControllerImpl(bookItem, autoOpenBook, bookWordsEngine, readPageViews);
        if (viewWidth != 0 || viewHeight != 0) {
            pageController.onSizeChanged(viewWidth, viewHeight);
        }
        return pageController;
    }

    public void resetAnimation() {
        if (animation != null) {
            animation.onPause();
        }
    }

    //重置状态
    public void finishAnimation() {
        if (animation != null) {
            animation.onStop();
        }
    }


    /**
     * Fills the size from getWidth/getHeight when it is still zero and forwards it to the
     * controller; the result is true only after onSizeChanged has run and both sides are positive.
     */
    public boolean checkSize() {
        if (viewWidth <= 0 || viewHeight <= 0) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            if (pageController != null && viewWidth > 0 && viewHeight > 0) {
                pageController.onSizeChanged(viewWidth, viewHeight);
            }
        }


        return ready && viewWidth > 0 && viewHeight > 0;
    }

    public void resetDirection() {
        if (animation != null) {
            animation.setDirection(PageAnimation.Direction.NONE);
        }

    }

    /**
     * The framework calls this while drawing; the animation uses it to advance its scroller for
     * the next frame.
     */
    @Override
    public void computeScroll() {
        if (animation != null) {
            animation.computeScroll();
        }
        super.computeScroll();
    }

    @Override
    public boolean handleTouch(MotionEvent event, boolean fromRecommendView) {
        if (animation == null) {
            return true;
        }

        if (UnlockStateManager.getInstance().isBlocked()) {
            return true;
        }

        gestureDetector.onTouchEvent(event);

        final int x = (int) event.getX();
        final int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                touchDownTime = System.currentTimeMillis();
                // Each down clears the flag, so enterCopyMode only suppresses the rest of the
                // gesture in which it ran.
                copyModeActive = false;
                // In mode 2 a down on the page switches to mode 3, a down on text switches to mode
                // 4, and any other down, or a missing controller, runs enterCopyMode and ends the
                // event there.
                if (AppStateHolder.readModeManager.getMode() == 2) {
                    if (pageController == null) {
                        enterCopyMode();
                        return true;
                    }
                    if (pageController.isPointOnPage(x, y + Constant.INTERVAL_SPACE)) {
                        AppStateHolder.readModeManager.setMode(3);
                        if (pageController != null) {
                            touchListener.hideCopySelectView();
                        }
                    } else {
                        if (pageController.isTouchOnText(x, y + Constant.INTERVAL_SPACE)) {
                            AppStateHolder.readModeManager.setMode(4);
                            if (pageController != null) {
                                touchListener.hideCopySelectView();
                            }
                        } else {
                            enterCopyMode();
                            return true;
                        }
                    }
                } else {
                    moved = false;
                    // For events from the recommend view the listener is not asked, and
                    // ignoreTouch keeps the value from the previous gesture.
                    if (!fromRecommendView) {
                        ignoreTouch = touchListener.onTouch();
                    }
                    animation.onTouch(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (copyModeActive || AppStateHolder.readModeManager.getMode() == 2) {
                    break;
                }
                // In modes 3 and 4 a drag moves the selection point to the finger and redraws the
                // current page instead of flipping.
                if (AppStateHolder.readModeManager.getMode() == 3 || AppStateHolder.readModeManager.getMode() == 4) {
                    if (pageController != null) {
                        pageController.onTouchPoint(x, y + Constant.INTERVAL_SPACE);
                        redrawCurrent();
                    }
                    break;
                }
                final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Example: if the slop were 24 px, a down at x 100 and a move at x 130 gives a gap
                // of 30, so moved becomes true.
                if (!moved) {
                    moved = Math.abs(downX - event.getX()) > slop || Math.abs(downY - event.getY()) > slop;
                }

                // Moves within the slop never reach the animation, so jitter during a tap does not
                // start a drag; a real drag also hides the menu.
                if (moved && !ignoreTouch) {
                    animation.onTouch(event);
                    if (touchListener != null) {
                        touchListener.hideMenu();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (copyModeActive) {
                    copyModeActive = false;
                    break;
                }
                // Ending a touch in mode 2 shows the selection view at the controller's copy
                // coordinates.
                if (AppStateHolder.readModeManager.getMode() == 2) {
                    if (pageController != null) {
                        touchListener.showCopySelectView(pageController.getCopyCoord());
                    }
                    break;
                }

                // Ending a selection drag (mode 3 or 4) returns to mode 2 and shows the selection
                // view at the new coordinates.
                if (AppStateHolder.readModeManager.getMode() == 3 || AppStateHolder.readModeManager.getMode() == 4) {
                    AppStateHolder.readModeManager.setMode(2);
                    if (pageController != null) {
                        touchListener.showCopySelectView(pageController.getCopyCoord());
                    }
                    break;
                }

                // 中间区域：点击呼出菜单
                if (centerRect == null) {
                    // The middle quarter of the width and third of the height; for 1080 x 1920
                    // this is x 405 to 675 and y 640 to 1280.
                    centerRect = new RectF(viewWidth * 3 / 8.0f, viewHeight / 3.0f, viewWidth * 5 / 8.0f, viewHeight * 2 / 3.0f);
                }

                // A tap in the centre reports center() and a tap elsewhere with the menu open only
                // hides it; both break before the up reaches the animation. Only a drag or a plain
                // tap outside the centre falls through to it.
                if (!moved) {
                    if (touchListener != null) {
                        if (centerRect.contains(x, y)) {
                            if (!ignoreTouch) {
                                touchListener.center();
                            }
                            break;
                        } else {
                            if (touchListener.isMenuShow()) {
                                touchListener.hideMenu();
                                break;
                            } else {
                                touchListener.onTouchPage();
                            }
                        }
                    }

                } else {
                    if (touchListener != null) {
                        touchListener.onTouchPage();

                    }

                }
                if (!ignoreTouch) {
                    animation.onTouch(event);
                }
                break;
        }

        return true;
    }


    /**
     * Cancels any scroll first, then flips by code; the result is true even when no flip could
     * start.
     */
    public boolean showNextPage() {
        if (animation != null) {
            animation.cancelScroll();
        }
        startPageAnimation(PageAnimation.Direction.NEXT);
        return true;
    }

    /**
     * Mirrors showNextPage for the previous page.
     */
    public boolean showPrePage() {
        animation.cancelScroll();
        startPageAnimation(PageAnimation.Direction.PRE);
        return true;
    }

    private boolean copyModeActive = false;

    /**
     * Sets mode 1, hides the selection view and tells the listener with false; copyModeActive
     * makes the rest of the current gesture's moves and up be ignored.
     */
    public void enterCopyMode() {
        AppStateHolder.readModeManager.setMode(1);
        copyModeActive = true;
        redrawCurrent();
        if (touchListener != null) {
            touchListener.hideCopySelectView();
            touchListener.copyModeOpenListener(false);
        }
    }

    public void refresh() {
        redrawPage(false);

    }

    /**
     * A curl animation must prepare before content is redrawn; the controller then draws the
     * current page into the animation's next bitmap, with neighbours if asked.
     */
    public void redrawPage(boolean reDrawNeighbours) {
        if (ready) {
            if (animation != null) {
                if (animation instanceof CurlPageAnimation) {
                    CurlPageAnimation ani = ((CurlPageAnimation) animation);
                    ani.prepareRedraw();
                }
                pageController.drawCurrentPage(getNextBitmap(), reDrawNeighbours);
            }
        }
    }

    /**
     * Draws through drawScrollPage into the next bitmap, and needs the controller as well as a
     * size and an animation.
     */
    public void redrawCurrent() {
        if (ready && animation != null && pageController != null) {
            if (animation instanceof CurlPageAnimation) {
                CurlPageAnimation ani = ((CurlPageAnimation) animation);
                ani.prepareRedraw();
            }
            pageController.drawScrollPage(getNextBitmap());
        }
    }

    /**
     * A neighbour animation readies its neighbour bitmaps first; the current page is then drawn
     * without its neighbours.
     */
    public void redrawNeighbours() {
        if (ready) {
            if (animation != null) {
                if (animation instanceof NeighbourPageAnimation) {
                    NeighbourPageAnimation ani = ((NeighbourPageAnimation) animation);
                    ani.prepareNeighbours();
                }

                pageController.drawCurrentPage(getNextBitmap(), false);
            }
        }
    }

    /**
     * This method and getBitmapRingCursor read the animation directly, so they need an animation
     * built by setFlipMode; the other bitmap getters return null without one.
     */
    public PageBitmap getBitmapAt(int cursor) {
        return animation.getBitmap(cursor);
    }

    public PageBitmap getBgBitmap() {
        if (null == animation) return null;
        return animation.getBgBitmap();
    }

    public int getBitmapRingCursor() {
        return animation.getCursor();
    }

    public PageBitmap getHeaderBitmap() {
        if (null == animation) return null;
        return animation.getHeaderBitmap();
    }

    public PageBitmap getNextBitmap() {
        if (null == animation) return null;
        return animation.getNextBitmap();
    }

    public PageBitmap getTailBitmap() {
        if (null == animation) return null;
        return animation.getTailBitmap();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animation is stopped and released fully, then dropped, so later calls are no-ops
        // until setFlipMode builds a new one.
        if (animation != null) {

            PageAnimation ani1 = animation;
            ani1.abortAnimation();
            ani1.release(true);
            animation = null;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (animation != null) {
            this.animation.draw(canvas);
            // Runs on every frame drawn while the animation is idle, so the controller hears of a
            // finished scroll each time, not only once.
            if (!this.animation.isAnimating()) {
                pageController.onScrollAnimFinish();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        viewWidth = w;
        viewHeight = h;
        // Marks the view ready for redraws; the animation is not rebuilt here, only setFlipMode
        // does that.
        ready = true;
        if (pageController != null) {
            try {
                pageController.onSizeChanged(w, h);
            } catch (Exception e) {

            }
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A view page slides with the finger (PageLoader.translatePageView): its slide is taken back out,
        // so the page sees the finger in its own frame.
        MotionEvent pageEvent = MotionEvent.obtain(event);
        pageEvent.offsetLocation(v.getTranslationX(), v.getTranslationY());
        boolean handled = handleTouch(pageEvent, false);
        // The shifted copy goes back to the pool after handling; the caller's event is left
        // unchanged.
        pageEvent.recycle();
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Ad pages take all touches first; the ad page hands back to handleTouch what is no click on the ad.
        if (pageController.isAdPage()) {
            return pageController.dispatchAdTouchEvent(event);
        }
        super.onTouchEvent(event);
        return handleTouch(event, false);
    }

    public void setBgColor(int color) {
        this.bgColor = color;
    }

    /**
     * 0 builds NonePageAnimation, 2 Slide, 3 Scroll, 4 Curl and any other value Cover. Before the
     * size is known the mode is only stored. An existing animation is released with false, unlike
     * the detach path.
     */
    void setFlipMode(int pageMode) {
        flipMode = pageMode;
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        if (animation != null) {
            animation.release(false);
            animation = null;
        }

        switch (flipMode) {
            case 0:
                animation = new NonePageAnimation(viewWidth, viewHeight, this, animationListener);
                break;
            default:
                animation = new CoverPageAnimation(viewWidth, viewHeight, this, animationListener);
                break;
            case 2:
                animation = new SlidePageAnimation(viewWidth, viewHeight, this, animationListener);
                break;
            case 4:
                // The curl animation takes the text height from the controller, so the controller
                // must exist before mode 4 is set.
                animation = new CurlPageAnimation(viewWidth, viewHeight, 0, pageController.getTextHeight(), this, animationListener);
                break;
            case 3:
                animation = new ScrollPageAnimation(viewWidth, viewHeight, this, animationListener);
                break;
        }

    }

    public void setTouchListener(PageTouchListener mTouchListener) {
        touchListener = mTouchListener;
    }

    /**
     * Callbacks to the host screen: onTouch's result becomes ignoreTouch, canEnterCopyMode gates
     * long presses, and isMenuShow decides whether a tap only closes the menu.
     */
    public interface PageTouchListener {

        boolean canEnterCopyMode();

        boolean onTouchPage();

        void copyModeOpenListener(boolean byLongPressed);

        void cancel();

        void center();

        boolean onTouch();

        void nextPage();

        void prePage();


        boolean isMenuShow();

        void hideMenu();

        void showCopySelectView(ReadCopyCoordBean coord);

        void hideCopySelectView();
    }
}
