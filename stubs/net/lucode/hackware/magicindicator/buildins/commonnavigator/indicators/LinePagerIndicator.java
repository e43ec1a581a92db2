// Stand-in for MagicIndicator (not served): a rounded line under the current title that slides
// to the next title as the pager scrolls. Written from the app's callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /**
     * The line has the fixed width set by setLineWidth, centred under the title. With any other
     * mode the line spans the title's content.
     */
    public static final int MODE_EXACTLY = 2;

    // The line's paint (el) and bounds (eo): the app reads them by these names to draw a gradient line.
    private final Paint el = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF eo = new RectF();
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private final List<Rect> titleBounds = new ArrayList<>();
    private final List<Rect> contentBounds = new ArrayList<>();
    private List<Integer> colors;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private int mode;
    private float lineWidth;
    private float lineHeight;
    private float roundRadius;
    private float yOffset;
    private int position;
    private float positionOffset;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    public LinePagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        lineHeight = 3 * density;
        lineWidth = 10 * density;
        el.setStyle(Paint.Style.FILL);
        el.setColor(Color.BLACK);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    /**
     * Distance between the line's bottom and the indicator's bottom.
     */
    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
        invalidate();
    }

    /**
     * Eases the line's left edge on its way between two titles; the end interpolator eases the
     * right edge.
     */
    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }

    /**
     * One colour per title, repeating; between two titles the colour blends.
     */
    public void setColors(Integer... colors) {
        this.colors = colors == null ? null : Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onTitlesLaidOut(List<Rect> titleBounds, List<Rect> contentBounds) {
        this.titleBounds.clear();
        this.titleBounds.addAll(titleBounds);
        this.contentBounds.clear();
        this.contentBounds.addAll(contentBounds);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // While the pager is moving, its scroll events carry the line there.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            onPageScrolled(position, 0f, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = titleBounds.size();
        if (count == 0) {
            return;
        }
        int current = Math.max(0, Math.min(position, count - 1));
        int next = Math.min(current + 1, count - 1);
        float offset = current == next ? 0f : positionOffset;

        float currentLeft;
        float currentRight;
        float nextLeft;
        float nextRight;
        if (mode == MODE_EXACTLY) {
            currentLeft = titleBounds.get(current).exactCenterX() - lineWidth / 2;
            currentRight = currentLeft + lineWidth;
            nextLeft = titleBounds.get(next).exactCenterX() - lineWidth / 2;
            nextRight = nextLeft + lineWidth;
        } else {
            currentLeft = contentBounds.get(current).left;
            currentRight = contentBounds.get(current).right;
            nextLeft = contentBounds.get(next).left;
            nextRight = contentBounds.get(next).right;
        }
        eo.left = currentLeft + (nextLeft - currentLeft) * startInterpolator.getInterpolation(offset);
        eo.right = currentRight + (nextRight - currentRight) * endInterpolator.getInterpolation(offset);
        eo.bottom = getHeight() - yOffset;
        eo.top = eo.bottom - lineHeight;

        if (colors != null && !colors.isEmpty()) {
            int from = colors.get(current % colors.size());
            int to = colors.get(next % colors.size());
            el.setColor((Integer) argbEvaluator.evaluate(offset, from, to));
        }
        canvas.drawRoundRect(eo, roundRadius, roundRadius, el);
    }
}
