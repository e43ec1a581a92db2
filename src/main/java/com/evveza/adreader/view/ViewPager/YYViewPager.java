package com.evveza.adreader.view.ViewPager;

import android.content.Context;
import android.util.AttributeSet;

import com.evveza.adreader.view.AutoViewPager;

/**
 * ViewPager of the reading screen's catalog (chapters / bookmarks). Swiping between its pages can
 * be turned off (AutoViewPager.setScrollable) so that horizontal gestures reach the drawer instead.
 */
public class YYViewPager extends AutoViewPager {

    public YYViewPager(Context context) {
        super(context);
    }

    public YYViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
