package com.evveza.adreader.ui.read.font;

import com.evveza.common.util.Util;

import java.io.File;

/**
 * The reader's extra fonts: font type n (1 and up) is the file fonts/n.ttf in the app's files
 * once it has been downloaded; type 0 is the built-in font.
 */
public final class FontManager {

    private FontManager() {
    }

    public static File getFontDir() {
        return new File(Util.getApp().getFilesDir(), "fonts");
    }

    /** The font file of the type, or null when it is not there. */
    public static File getFontFile(int fontType) {
        if (fontType <= 0) {
            return null;
        }
        File file = new File(getFontDir(), fontType + ".ttf");
        return file.isFile() && file.length() > 0 ? file : null;
    }
}
