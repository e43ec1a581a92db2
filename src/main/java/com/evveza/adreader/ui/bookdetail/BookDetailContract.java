package com.evveza.adreader.ui.bookdetail;

import com.evveza.adreader.bean.book.BookDetailFull;

/**
 * The book detail (the detail screen, and the detail page in front of a book in the reader) and
 * the presenter that loads it from the server (action 27).
 */
public interface BookDetailContract {

    interface DetailView {
        /**
         * The detail arrived (on the main thread); trace is the trace the request carried, passed on
         * to the clicks the page reports.
         */
        void loadDetailSuccess(BookDetailFull detail, String trace);

        /**
         * The detail could not be loaded: the server's code, or -1 when it never answered (or sent
         * no book). bookInfo is the request's query, so the page can retry with it.
         */
        void loadErrorPage(int errorCode, String bookInfo);
    }

    interface Presenter {
        /**
         * Loads a book's detail. bookInfo is the query the detail screen is opened with:
         * "bookId=...&trace=..." (BookDetailActivity.bookIdParamName and traceParamName, the trace
         * URL-encoded). isRetry marks a retry from the error page: a request that fails in transport
         * is then not sent again. isRefresh reloads a page that already shows the detail: a failure
         * then leaves the page as it is instead of showing the error page.
         */
        void loadBookDetail(String bookInfo, boolean isRetry, boolean isRefresh);

        /**
         * Drops the request in flight; its answer no longer reaches the view.
         */
        void cancel();
    }
}
