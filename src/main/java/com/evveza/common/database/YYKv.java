package com.evveza.common.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.evveza.common.util.Util;

/**
 * Key-value tables addressed by id (one SharedPreferences file per id).
 */
public class YYKv {
    private YYKv() {
    }

    private static SharedPreferences table(String id) {
        String name = id == null || id.isEmpty() ? "yykv_default" : id;
        return Util.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getStringValueWithID(String id, String key, String defaultValue) {
        return DefaultKV.read(table(id), key, defaultValue);
    }

    public static void putStringValueWithID(String id, String key, String value) {
        DefaultKV.write(table(id), key, value);
    }

    public static String decodeStringValueWithID(String id, String key, String defaultValue) {
        return getStringValueWithID(id, key, defaultValue);
    }

    public static void encodeStringValueWithID(String id, String key, String value) {
        putStringValueWithID(id, key, value);
    }

    public static int getIntValueWithID(String id, String key, int defaultValue) {
        return DefaultKV.read(table(id), key, defaultValue);
    }

    public static void putIntValueWithID(String id, String key, int value) {
        DefaultKV.write(table(id), key, value);
    }

    public static long getLongValueWithID(String id, String key, long defaultValue) {
        return DefaultKV.read(table(id), key, defaultValue);
    }

    public static void putLongValueWithID(String id, String key, long value) {
        DefaultKV.write(table(id), key, value);
    }

    public static boolean getBoolValueWithID(String id, String key, boolean defaultValue) {
        return DefaultKV.read(table(id), key, defaultValue);
    }

    public static void putBoolValueWithID(String id, String key, boolean value) {
        DefaultKV.write(table(id), key, value);
    }

    public static float getFloatValueWithID(String id, String key, float defaultValue) {
        return DefaultKV.read(table(id), key, defaultValue);
    }
}
