package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Catalog panel of the reading screen's drawer. A quick swipe towards the drawer's edge (to the
 * left) closes the drawer it is in.
 */
public class CatalogGestureLayout extends LinearLayout {
    private final GestureDetector detector;

    public CatalogGestureLayout(Context context) {
        this(context, null);
    }

    public CatalogGestureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (dx < 0 && Math.abs(dx) > Math.abs(dy) * 2) {
                    return closeDrawer();
                }
                return false;
            }
        });
    }

    private boolean closeDrawer() {
        ViewParent parent = getParent();
        View child = this;
        while (parent != null && !(parent instanceof DrawerLayout)) {
            if (parent instanceof View) {
                child = (View) parent;
            }
            parent = parent.getParent();
        }
        if (parent != null) {
            ((DrawerLayout) parent).closeDrawer(child);
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
