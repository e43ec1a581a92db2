package com.evveza.sea.ad.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The reader's banner place; it slides with the page while an ad page turns.
 */
public class AdBannerLayout extends FrameLayout {
    private float moveX;

    public AdBannerLayout(Context context) {
        super(context);
    }

    public AdBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Share (0..1) of the width the banner is moved out with the turning page.
     */
    public void setMoveX(float moveX) {
        this.moveX = Math.max(-1f, Math.min(1f, moveX));
        setTranslationX(-getWidth() * this.moveX);
    }

    public float getMoveX() {
        return moveX;
    }
}
