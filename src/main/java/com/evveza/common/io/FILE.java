package com.evveza.common.io;

import java.text.DecimalFormat;

public class FILE {
    private FILE() {
    }

    /**
     * Byte count as text: "0B" for nothing, else B, KB, MB or GB with up to two decimals.
     */
    public static String FormatFileSize(long size) {
        if (size <= 0) {
            return "0B";
        }
        DecimalFormat df = new DecimalFormat("#.##");
        if (size < 1024L) {
            return df.format(size) + "B";
        } else if (size < 1024L * 1024L) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024L * 1024L) {
            return df.format(size / (1024.0 * 1024.0)) + "MB";
        }
        return df.format(size / (1024.0 * 1024.0 * 1024.0)) + "GB";
    }
}
