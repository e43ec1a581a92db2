// Stand-in for MagicIndicator (not served): a tab title that a CommonNavigator selects and moves
// between while the pager scrolls. Written from the app's callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * The title is being left; leavePercent runs from 0 (still current) to 1 (fully left).
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /**
     * The title is being entered; enterPercent runs from 0 (not yet) to 1 (fully current).
     */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
