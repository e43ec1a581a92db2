package com.evveza.adreader.util.config;

/**
 * The day ("yyyy-MM-dd") the recommend book popup was last shown in this process.
 */
public final class RecommendBookState {
    private static final RecommendBookState INSTANCE = new RecommendBookState();

    public volatile String recommendDate;

    private RecommendBookState() {
    }

    public static RecommendBookState getInstance() {
        return INSTANCE;
    }
}
