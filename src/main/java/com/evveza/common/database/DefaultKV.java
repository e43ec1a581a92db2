package com.evveza.common.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.evveza.common.util.Util;

import java.util.Set;

/**
 * The app's default key-value store, kept in SharedPreferences ("default_kv"). A value is read
 * back as the type of the default passed in; numbers stored as another numeric type are
 * converted, anything unreadable gives the default.
 */
public class DefaultKV {
    private static final String NAME = "default_kv";
    private static volatile DefaultKV instance;

    private final Context appContext;
    private final SharedPreferences prefs;

    private DefaultKV(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The store of the running application (made again if the application object changes).
     */
    public static DefaultKV getInstance(Context context) {
        Context appContext = (context != null ? context : Util.getApp()).getApplicationContext();
        DefaultKV current = instance;
        if (current == null || current.appContext != appContext) {
            synchronized (DefaultKV.class) {
                current = instance;
                if (current == null || current.appContext != appContext) {
                    current = new DefaultKV(appContext);
                    instance = current;
                }
            }
        }
        return current;
    }

    public <T> T getValue(String key, T defaultValue) {
        return read(prefs, key, defaultValue);
    }

    public <T> void putValue(String key, T value) {
        write(prefs, key, value);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    @SuppressWarnings("unchecked")
    static <T> T read(SharedPreferences prefs, String key, T defaultValue) {
        if (key == null || !prefs.contains(key)) {
            return defaultValue;
        }
        Object raw = prefs.getAll().get(key);
        if (raw == null) {
            return defaultValue;
        }
        if (defaultValue == null) {
            return (T) raw;
        }
        try {
            if (defaultValue instanceof String) {
                return (T) String.valueOf(raw);
            } else if (defaultValue instanceof Integer) {
                return (T) Integer.valueOf(toNumber(raw).intValue());
            } else if (defaultValue instanceof Long) {
                return (T) Long.valueOf(toNumber(raw).longValue());
            } else if (defaultValue instanceof Float) {
                return (T) Float.valueOf(toNumber(raw).floatValue());
            } else if (defaultValue instanceof Double) {
                return (T) Double.valueOf(toNumber(raw).doubleValue());
            } else if (defaultValue instanceof Boolean) {
                if (raw instanceof Boolean) {
                    return (T) raw;
                }
                return (T) Boolean.valueOf(String.valueOf(raw));
            } else if (defaultValue instanceof Set) {
                return raw instanceof Set ? (T) raw : defaultValue;
            } else if (raw instanceof String) {
                Object parsed = Util.Gson.fromJson((String) raw, defaultValue.getClass());
                return parsed != null ? (T) parsed : defaultValue;
            }
        } catch (RuntimeException e) {
            return defaultValue;
        }
        return defaultValue;
    }

    @SuppressWarnings("unchecked")
    static void write(SharedPreferences prefs, String key, Object value) {
        if (key == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            editor.putInt(key, ((Number) value).intValue());
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            editor.putString(key, String.valueOf(value));
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            editor.putString(key, Util.Gson.toJson(value));
        }
        editor.apply();
    }

    private static Number toNumber(Object raw) {
        if (raw instanceof Number) {
            return (Number) raw;
        }
        if (raw instanceof Boolean) {
            return ((Boolean) raw) ? 1 : 0;
        }
        return Double.valueOf(String.valueOf(raw).trim());
    }
}
