package com.evveza.adreader.ui.search;

/**
 * Set on the search result page by its host: dismiss closes any popup the host shows over the
 * result list (called when the list scrolls, a panel opens or the search reloads).
 */
public interface SearchResultListener {
    void dismiss();
}
