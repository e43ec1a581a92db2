package com.evveza.adreader.manager.report;

import android.content.Context;

import com.evveza.adreader.service.api.action.ActionUrl;

/**
 * BI records of buttons, books and pages, each to its BI endpoint: cloud shelf buttons, read history
 * buttons, listen (TTS) events, the shelf's recommend positions (101 banner, 103/105 shelf, 104
 * recommend dialog), page and user records.
 */
public final class BiEventReporter {
    private BiEventReporter() {
    }

    /** A cloud-shelf (or shelf) button: its name, the action, the book and its source. */
    public static void report(Context context, String button, String action, int bookId, String source) {
        BiSender.send(context, ActionUrl.URL_CLOUDY_BOOKSHELF_REPORT, BiSender.fields(
                "button", button, "action", action, "bookId", String.valueOf(bookId), "source", source));
    }

    /** A listen-screen event: the book, its type, the event type, the action and a value. */
    public static void report(Context context, int bookId, int bookType, int eventType, String action,
                              String value, String source) {
        BiSender.send(context, ActionUrl.URL_TTS_REPORT, BiSender.fields(
                "bookId", String.valueOf(bookId), "bookType", String.valueOf(bookType),
                "type", String.valueOf(eventType), "action", action, "value", value, "source", source));
    }

    /** A read-history (bookshelf history) button. */
    public static void reportBookshelfButton(Context context, String button, String action, int bookId, String source) {
        BiSender.send(context, ActionUrl.URL_READ_HISTORY_REPORT, BiSender.fields(
                "button", button, "action", action, "bookId", String.valueOf(bookId), "source", source));
    }

    /** A book at a recommend position: position code, action, book and its index there. */
    public static void reportBookEvent(Context context, String position, String action, int bookId, String index) {
        BiSender.send(context, ActionUrl.URL_RECOMMEND_REPORT, BiSender.fields(
                "position", position, "action", action, "bookId", String.valueOf(bookId), "index", index));
    }

    public static void reportBook(Context context, String position, String action, int bookId, String index) {
        reportBookEvent(context, position, action, bookId, index);
    }

    public static void reportEvent(Context context, String position, String action, int bookId, String index) {
        reportBookEvent(context, position, action, bookId, index);
    }

    /** A page shown or clicked. */
    public static void reportPageEvent(Context context, String page, String action, int bookId, String source) {
        BiSender.send(context, ActionUrl.URL_UPDATE_BI_INFO_DATA, BiSender.fields(
                "event", "page", "page", page, "action", action, "bookId", String.valueOf(bookId), "source", source));
    }

    /** The user of this start. */
    public static void reportUser(Context context, String userId) {
        BiSender.send(context, ActionUrl.URL_UPDATE_BI_INFO_DATA, BiSender.fields(
                "event", "user", "reportUserId", userId));
    }
}
