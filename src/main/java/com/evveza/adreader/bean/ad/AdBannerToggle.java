package com.evveza.adreader.bean.ad;

/**
 * Reply of the shelf banner toggle request (action 21).
 */
public class AdBannerToggle {

    /** 1 shows the shelf banner ad. */
    public int status;
}
