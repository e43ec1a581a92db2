package com.evveza.adreader.ui.read.readPage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evveza.adreader.R;

/**
 * The first-read guide laid over the page: it marks the tap zones (left: previous page, centre:
 * menu, right: next page) and goes away on a tap.
 */
public class GuideView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        setOnClickListener(v -> setVisibility(GONE));
    }

    public void show() {
        setVisibility(VISIBLE);
        bringToFront();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawColor(0xAA000000);
        float y = h / 2f;
        canvas.drawText(getResources().getString(R.string.reader_guide_prev), w / 6f, y, paint);
        canvas.drawText(getResources().getString(R.string.reader_guide_menu), w / 2f, y, paint);
        canvas.drawText(getResources().getString(R.string.reader_guide_next), w * 5 / 6f, y, paint);
    }
}
