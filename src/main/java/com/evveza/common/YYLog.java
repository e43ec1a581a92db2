/*
 * Logging helpers whose bodies are all empty, except printStack, which writes the exception's
 * stack trace to the Android debug log under a fixed tag.
 */
package com.evveza.common;

import android.util.Log;

public class YYLog {
    public static void logI(String mTag, String content) {
    }

    public static void logD(String mTag, String content) {
    }

    public static void logE(String mTag, String content) {
    }

    public static void logE(String mTag, String content, Throwable e) {
    }

    public static void printStack(Exception e) {
        Log.d("evveza_stack", "", e);
    }

    public static void logError(Throwable t, String message, Object... args) {

    }

    public static void printLongLog(String TAG, String msg) {
    }
}
