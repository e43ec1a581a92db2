// Stand-in for MagicIndicator (not served): a horizontal strip of titles with an indicator layer
// over them, built from a CommonNavigatorAdapter and driven by the pager's events through
// MagicIndicator. Written from the app's callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {
    private final List<IPagerTitleView> titles = new ArrayList<>();
    private final List<Rect> titleBounds = new ArrayList<>();
    private final List<Rect> contentBounds = new ArrayList<>();
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            build();
        }
    };
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private HorizontalScrollView scrollView;
    private boolean adjustMode;
    private int selectedIndex;
    private float lastScrollPosition;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private boolean scrollToSelectedOnLayout;

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * In adjust mode the titles share the full width evenly and the strip does not scroll;
     * otherwise each title takes its own width and the strip scrolls horizontally.
     */
    public void setAdjustMode(boolean adjustMode) {
        if (this.adjustMode != adjustMode) {
            this.adjustMode = adjustMode;
            build();
        }
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(adapterObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);
        }
        build();
    }

    private void build() {
        removeAllViews();
        titles.clear();
        titleBounds.clear();
        contentBounds.clear();
        indicator = null;
        scrollView = null;
        if (adapter == null) {
            return;
        }
        Context context = getContext();
        FrameLayout content = new FrameLayout(context);
        LinearLayout titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(titleContainer, new FrameLayout.LayoutParams(
                adjustMode ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(context, i);
            titles.add(title);
            if (title instanceof View) {
                LinearLayout.LayoutParams params = adjustMode
                        ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                titleContainer.addView((View) title, params);
            }
        }
        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            content.addView((View) indicator, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (adjustMode) {
            addView(content, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(context);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            scrollView.addView(content, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(scrollView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        selectedIndex = Math.max(0, Math.min(selectedIndex, count - 1));
        lastScrollPosition = selectedIndex;
        applySelection(selectedIndex, true);
        if (indicator != null) {
            indicator.onPageSelected(selectedIndex);
        }
        scrollToSelectedOnLayout = true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        titleBounds.clear();
        contentBounds.clear();
        for (IPagerTitleView title : titles) {
            if (!(title instanceof View)) {
                titleBounds.add(new Rect());
                contentBounds.add(new Rect());
                continue;
            }
            View view = (View) title;
            Rect bounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            titleBounds.add(bounds);
            if (title instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView measurable = (IMeasurablePagerTitleView) title;
                contentBounds.add(new Rect(
                        view.getLeft() + measurable.getContentLeft(),
                        view.getTop() + measurable.getContentTop(),
                        view.getLeft() + measurable.getContentRight(),
                        view.getTop() + measurable.getContentBottom()));
            } else {
                contentBounds.add(new Rect(bounds));
            }
        }
        if (indicator != null) {
            indicator.onTitlesLaidOut(titleBounds, contentBounds);
        }
        if (scrollToSelectedOnLayout && scrollState == ViewPager.SCROLL_STATE_IDLE) {
            scrollToSelectedOnLayout = false;
            scrollStrip(selectedIndex, 0f, false);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (adapter == null) {
            return;
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int count = titles.size();
        float scrollPosition = position + positionOffset;
        boolean leftToRight = scrollPosition >= lastScrollPosition;
        lastScrollPosition = scrollPosition;
        if (position >= 0 && position < count) {
            titles.get(position).onLeave(position, count, positionOffset, leftToRight);
            if (position + 1 < count) {
                titles.get(position + 1).onEnter(position + 1, count, positionOffset, leftToRight);
            }
        }
        scrollStrip(position, positionOffset, false);
    }

    public void onPageSelected(int position) {
        if (adapter == null) {
            return;
        }
        boolean leftToRight = position >= selectedIndex;
        selectedIndex = position;
        applySelection(position, leftToRight);
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            lastScrollPosition = position;
            scrollStrip(position, 0f, true);
        }
    }

    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    /**
     * The selected title is selected and fully entered; every other title is deselected and fully
     * left.
     */
    private void applySelection(int position, boolean leftToRight) {
        int count = titles.size();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = titles.get(i);
            if (i == position) {
                title.onSelected(i, count);
                title.onEnter(i, count, 1f, leftToRight);
            } else {
                title.onDeselected(i, count);
                title.onLeave(i, count, 1f, leftToRight);
            }
        }
    }

    /**
     * Centres the strip on the point between title position and the next one that the offset
     * names; the scroll view keeps it within range.
     */
    private void scrollStrip(int position, float positionOffset, boolean smooth) {
        if (scrollView == null || titleBounds.isEmpty()) {
            return;
        }
        int current = Math.max(0, Math.min(position, titleBounds.size() - 1));
        int next = Math.min(current + 1, titleBounds.size() - 1);
        float currentCenter = titleBounds.get(current).exactCenterX();
        float nextCenter = titleBounds.get(next).exactCenterX();
        float center = currentCenter + (nextCenter - currentCenter) * positionOffset;
        int target = Math.round(center - scrollView.getWidth() / 2f);
        if (smooth) {
            scrollView.smoothScrollTo(target, 0);
        } else {
            scrollView.scrollTo(target, 0);
        }
    }
}
