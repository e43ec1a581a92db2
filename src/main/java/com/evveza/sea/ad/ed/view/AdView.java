/*
 * Declares an ad view's contract: lifecycle hooks, show and hide, an int state, and geometry
 * queries such as bounds, clip rect and contains. dispatchTouch takes the viewport size, an offset
 * array and a ViewAttachListener. getAd links the view back to its NativeAdView2. getPosition and
 * getLocationOnScreen fill int arrays that the caller supplies.
 */
package com.evveza.sea.ad.ed.view;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.sea.ad.ed.eg.eb.nativeview.NativeAdView2;

public interface AdView {

    void onResume();
    void onPause();
    void onDestroy();

    void onRemove();
    void hide();

    void recycle();

    View getView();

    void setEnabledState(boolean disable, int duration);

    void setParentView(AdView parentView);

    void attachTo(ViewGroup container);

    void onShow();

    void onHide();

    RectF getBounds();

    boolean contains(float x, float y);

    void dispatchTouch(MotionEvent event, int viewportWidth, int viewportHeight, int[] offset, ViewAttachListener internalListener);

    boolean isVisible();

    int getState();

    void setState(int setState);

    NativeAdView2 getAd();

    boolean isFinished();

    void getPosition(int[] location);

    void show();

    void reset();

    void getLocationOnScreen(int[] pos);

    void setOrientation(int boxOrientation);

    RectF getClipRect();

    void setBackgroundColor(int backgroundColor);
}
