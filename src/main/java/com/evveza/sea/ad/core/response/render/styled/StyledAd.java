package com.evveza.sea.ad.core.response.render.styled;

/**
 * An ad told how it is shown: the splash style (100/101 splash SDK, 102/103 native) and the
 * display mode.
 */
public interface StyledAd {
    void setSplashStyle(int splashStyle);

    void setDisplayMode(int displayMode);
}
