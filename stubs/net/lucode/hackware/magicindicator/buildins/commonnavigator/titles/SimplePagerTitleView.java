// Stand-in for MagicIndicator (not served): a text tab title shown in the normal colour and
// switched to the selected colour while it is the current page. Written from the app's callers;
// the app overrides the select/deselect/enter/leave steps both as onSelected/onDeselected/
// onEnter/onLeave and under the names e8/e0/e9/ea, so the interface methods go through those.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class SimplePagerTitleView extends TextView implements IPagerTitleView {
    protected int normalColor;
    protected int selectedColor;

    public SimplePagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        int padding = Math.round(10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        e8(index, totalCount);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        e0(index, totalCount);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        ea(index, totalCount, leavePercent, leftToRight);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        e9(index, totalCount, enterPercent, leftToRight);
    }

    /**
     * Deselected: the normal colour.
     */
    public void e0(int index, int totalCount) {
        setTextColor(normalColor);
    }

    /**
     * Selected: the selected colour.
     */
    public void e8(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    /**
     * Entering: the colour switches on selection, not in between.
     */
    public void e9(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    /**
     * Leaving: the colour switches on deselection, not in between.
     */
    public void ea(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }
}
