package com.evveza.adreader.util;

import android.widget.ImageView;

/**
 * Image helpers; {@link ImageLoader} is also reachable as {@code ImageUtil.ImageLoader}.
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    /** A URL with rounded corners of radiusDp. */
    public static void loadImage(ImageView view, String url, int radiusDp) {
        com.evveza.adreader.util.ImageLoader.loadImage(view, url, radiusDp);
    }

    /** The same loader under the name some callers use (all members are ImageLoader's). */
    public static final class ImageLoader extends com.evveza.adreader.util.ImageLoader {
        private ImageLoader() {
        }
    }
}
