package com.evveza.adreader.ui.read.readPage.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** The floating coin counter of the reading page: it shows the coins earned while reading. */
public class FloatCoinView extends TextView {

    public FloatCoinView(Context context) {
        this(context, null);
    }

    public FloatCoinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setCoins(int coins) {
        setText(coins > 0 ? "+" + coins : "");
        setVisibility(coins > 0 ? VISIBLE : GONE);
    }
}
