package com.evveza.sea.ad.platform.skin.theme.bean;

/**
 * Colours of an ad template under one reader skin.
 */
public class SkinTheme {
    public final int titleColor;
    public final int descColor;
    public final int backgroundColor;
    public final int buttonColor;

    public SkinTheme(int titleColor, int descColor, int backgroundColor, int buttonColor) {
        this.titleColor = titleColor;
        this.descColor = descColor;
        this.backgroundColor = backgroundColor;
        this.buttonColor = buttonColor;
    }
}
