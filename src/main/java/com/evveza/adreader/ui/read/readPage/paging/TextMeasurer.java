/*
 * Measures text for page layout with three caller-supplied Paints: body text, titles and tips.
 * refreshMetrics clears the width cache and re-samples the glyph heights and a reference character
 * width. It must run after construction and after any size or font change; until then every height
 * and width getter returns 0. measureStringWidth builds a string's width from per-character widths
 * served through the cache.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import android.graphics.Paint;
import android.graphics.Rect;

import java.util.HashMap;
import java.util.Map;

public class TextMeasurer {
    private Paint textPaint;
    private Paint titlePaint;
    private Paint tipPaint;

    /**
     * Keyed by the exact string measured. It is never evicted, only cleared in refreshMetrics, so
     * widths taken at an old text size persist until the next refresh.
     */
    private Map<String, WidthEntry> widthCache = new HashMap<>();
    private float textHeight;
    private float titleHeight;
    private float textCharWidth;
    private float tipDigitHeight;
    private float tipHeight;

    TextMeasurer(Paint textPaint, Paint titlePaint, Paint tipPaint) {
        this.textPaint = textPaint;
        this.titlePaint = titlePaint;
        this.tipPaint = tipPaint;
    }

    /**
     * Only the first slot is read, so the result is the width of the first character; callers pass
     * one-character strings.
     */
    private float measureCharWidth(Paint paint, String str) {
        float[] widths = new float[1];
        paint.getTextWidths(str, widths);
        return widths[0];
    }

    /**
     * Measures the tight bounds of the first character only, so the string must be non-empty.
     */
    private Rect measureTextBounds(Paint paint, String str) {
        Rect bounds = new Rect();
        paint.getTextBounds(str, 0, 1, bounds);
        return bounds;
    }

    /**
     * A miss measures with the text paint and stores the result, so each distinct key is measured
     * once per refresh.
     */
    public float getCachedTextWidth(String str) {
        WidthEntry width = widthCache.get(str);
        if (width != null)
            return width.width;

        float tmpW = measureCharWidth(textPaint, str);
        widthCache.put(str, new WidthEntry(str, tmpW));

        return tmpW;
    }

    public Paint getTextPaint() {
        return textPaint;
    }

    public float getTipDigitHeight() {
        return tipDigitHeight;
    }

    public float getTipHeight() {
        return tipHeight;
    }

    public float getTitleHeight() {
        return titleHeight;
    }

    public Paint getTitlePaint() {
        return titlePaint;
    }

    public float measureTitleCharWidth(String str) {
        Paint paint = titlePaint;
        float[] widths = new float[1];
        paint.getTextWidths(str, widths);
        return widths[0];
    }

    public float getTextHeight() {
        return textHeight;
    }

    public float getTextCharWidth() {
        return textCharWidth;
    }

    public void refreshMetrics() {
        widthCache.clear();

        // Heights are the ink bounds of a sample glyph, not the font's ascent plus descent.
        textHeight = measureTextBounds(textPaint, "e").height();
        textCharWidth = measureCharWidth(textPaint, "e");
        titleHeight = measureTextBounds(titlePaint, "e").height();
        tipDigitHeight = measureTextBounds(tipPaint, "1").height();
        tipHeight = measureTextBounds(tipPaint, "e").height();
    }

    public void setPaintColor(int color){
        textPaint.setColor(color);
        titlePaint.setColor(color);
    }

    private class WidthEntry {
        String text;
        float width;

        WidthEntry(String key, float width) {
            this.text = key;
            this.width = width;
        }
    }

    /**
     * Example: for "ab" the result is width("a") + width("b"), each cached after its first use. An
     * empty string returns 0. Splitting is per UTF-16 char, so a surrogate pair is measured as two
     * halves.
     */
    public float measureStringWidth(String text) {
        float width = 0;
        for (int i = 0; i < text.length(); i++) {
            width = width + getCachedTextWidth(text.substring(i, i + 1));
        }
        return width;
    }
}
