// Stand-in for MagicIndicator (not served): the indicator layer of a CommonNavigator. It follows
// the pager and is told where the titles lie. Written from the app's callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * Called after the navigator lays out its titles. Both lists hold one rect per title in the
     * navigator's content coordinates: the whole title, and its content (the text where the title
     * can measure it, else the whole title).
     */
    void onTitlesLaidOut(List<Rect> titleBounds, List<Rect> contentBounds);
}
