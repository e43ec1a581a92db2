package com.evveza.adreader.ui.read.readPage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The floating reward-ad entry of the reading page; hidden until the screen offers a reward. */
public class AdFloatCoinView extends ImageView {

    public AdFloatCoinView(Context context) {
        this(context, null);
    }

    public AdFloatCoinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
