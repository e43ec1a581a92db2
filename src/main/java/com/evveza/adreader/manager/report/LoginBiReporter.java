package com.evveza.adreader.manager.report;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;

/**
 * BI records of activation and login: the first start (with the built-in book it came with), the
 * start's login records, a login (source, channel, trace and account type) and a mode switch.
 */
public final class LoginBiReporter {
    private LoginBiReporter() {
    }

    /** The first start of a new user, with the built-in book's site, id and name. */
    public static void reportActivate(Context context, String siteId, String bookId, String bookName) {
        BiSender.send(context, ActionUrl.URL_UPDATE_BI_INFO_DATA, BiSender.fields(
                "event", "activate", "siteId", siteId, "bookId", bookId, "bookName", bookName));
    }

    /** The start's second login record (once per process). */
    public static void reportLogin2(Context context, String siteId, String bookId, String bookName) {
        BiSender.send(context, ActionUrl.URL_UPDATE_BI_INFO_DATA, BiSender.fields(
                "event", "login2", "siteId", siteId, "bookId", bookId, "bookName", bookName));
    }

    /** A login record: three descriptive fields (source/site, channel/book, trace/name) and a code. */
    public static void reportLogin(Context context, String source, String channel, String trace, int code) {
        BiSender.send(context, ActionUrl.URL_UPDATE_BI_INFO_DATA, BiSender.fields(
                "event", "login", "source", source, "channel", channel, "trace", trace, "code", String.valueOf(code)));
    }

    /** Where a login came from. */
    public static void reportLoginInfo(Context context, String source, String channel, String trace) {
        BiSender.send(context, ActionUrl.URL_DEEP_LINK_REPORT, BiSender.fields(
                "source", source, "channel", channel, "trace", trace));
    }

    /** The read mode was switched (type 1: seen from the shelf). */
    public static void report(int type) {
        BiSender.send(EvveZaApplication.getContext(), ActionUrl.URL_UPDATE_BI_INFO_DATA, BiSender.fields(
                "event", "modeSwitch", "type", String.valueOf(type)));
    }
}
