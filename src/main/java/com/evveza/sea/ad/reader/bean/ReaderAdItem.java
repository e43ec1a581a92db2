package com.evveza.sea.ad.reader.bean;

/**
 * The reserved-ad config of a book (data of /app/ad/reservedConfig).
 */
public class ReaderAdItem {
    public int bookId;
    public ConfigInfo fetchedConfig;

    public static class ConfigInfo {
        /** 2: the reserved (hot start) splash is on. */
        public int type;
    }
}
