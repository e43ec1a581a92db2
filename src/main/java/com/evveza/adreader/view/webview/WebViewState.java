package com.evveza.adreader.view.webview;

/**
 * State shared with the app's web pages. shelfChanged is set when the shelf changed outside a web
 * page, so a page that shows shelf state reloads it when it comes back.
 */
public final class WebViewState {
    public static volatile boolean shelfChanged;

    private WebViewState() {
    }
}
