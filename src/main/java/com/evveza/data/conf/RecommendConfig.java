package com.evveza.data.conf;

/**
 * The book id whose recommend list stands in for books outside the catalogue (ids of 60000000 and
 * above); 0 means none is configured.
 */
public interface RecommendConfig {
    int getRecommendBookId();

    void setRecommendBookId(int bookId);
}
