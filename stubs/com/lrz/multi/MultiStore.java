// Stand-in for com.lrz.multi (typed key-value tables by interface, published on no registry here).
// get(Class) returns one proxy per interface, kept in the SharedPreferences file named after the
// interface's simple name. getX/isX read and setX writes the key "x" (the property name, first letter
// lowered); unset keys read as 0/false/"" and, for other types, null. Map, List/Collection and Set
// properties are live views whose changes are stored at once. Default methods run as written.
package com.lrz.multi;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MultiStore {
    public static final MultiStore INSTANCE = new MultiStore();

    static final Gson GSON = new Gson();
    /** Guards every read-modify-write of a stored value. */
    static final Object LOCK = new Object();

    private final Map<Class<?>, Object> proxies = new ConcurrentHashMap<>();

    private MultiStore() {
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> type) {
        if (!type.isInterface()) {
            throw new IllegalArgumentException(type.getName() + " is not an interface");
        }
        return (T) proxies.computeIfAbsent(type, t -> Proxy.newProxyInstance(t.getClassLoader(),
                new Class<?>[]{t}, new Table(t.getSimpleName())));
    }

    /** The application's preferences file of this name; the application is looked up on each call. */
    static SharedPreferences prefs(String name) {
        Context app;
        try {
            app = (Context) Class.forName("android.app.AppGlobals").getMethod("getInitialApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("MultiStore: no Application available", e);
        }
        if (app == null) {
            throw new IllegalStateException("MultiStore: no Application available yet");
        }
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static final class Table implements InvocationHandler {
        private final String file;

        Table(String file) {
            this.file = file;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.isDefault()) {
                return InvocationHandler.invokeDefault(proxy, method, args);
            }
            String name = method.getName();
            int argc = method.getParameterCount();
            if (method.getDeclaringClass() == Object.class) {
                switch (name) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return "MultiStore(" + file + ")";
                }
            }
            Class<?> ret = method.getReturnType();
            if (name.startsWith("set") && name.length() > 3 && argc == 1) {
                write(property(name, 3), method.getParameterTypes()[0], method.getGenericParameterTypes()[0], args[0]);
                return ret.isInstance(proxy) ? proxy : null;
            }
            if (name.startsWith("get") && name.length() > 3 && argc == 0 && ret != void.class) {
                return read(property(name, 3), ret, method.getGenericReturnType());
            }
            if (name.startsWith("is") && name.length() > 2 && argc == 0
                    && (ret == boolean.class || ret == Boolean.class)) {
                return read(property(name, 2), ret, method.getGenericReturnType());
            }
            throw new UnsupportedOperationException("MultiStore: " + method + " is neither a getter, a setter nor a default method");
        }

        private static String property(String methodName, int prefix) {
            String p = methodName.substring(prefix);
            if (p.length() > 1 && Character.isUpperCase(p.charAt(0)) && Character.isUpperCase(p.charAt(1))) {
                return p;
            }
            return Character.toLowerCase(p.charAt(0)) + p.substring(1);
        }

        private void write(String key, Class<?> type, Type genericType, Object value) {
            synchronized (LOCK) {
                SharedPreferences.Editor editor = prefs(file).edit();
                if (value == null) {
                    editor.remove(key);
                } else if (type == int.class || type == Integer.class || type == short.class
                        || type == Short.class || type == byte.class || type == Byte.class) {
                    editor.putInt(key, ((Number) value).intValue());
                } else if (type == long.class || type == Long.class) {
                    editor.putLong(key, (Long) value);
                } else if (type == float.class || type == Float.class) {
                    editor.putFloat(key, (Float) value);
                } else if (type == boolean.class || type == Boolean.class) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (type == String.class || type == char.class || type == Character.class
                        || type == double.class || type == Double.class) {
                    editor.putString(key, String.valueOf(value));
                } else {
                    editor.putString(key, GSON.toJson(value, genericType));
                }
                editor.apply();
            }
        }

        private Object read(String key, Class<?> type, Type genericType) {
            if (type == Map.class) {
                return new StoredCollections.MapView(file, key, genericType);
            }
            if (type == List.class || type == Collection.class) {
                return new StoredCollections.ListView(file, key, genericType);
            }
            if (type == Set.class) {
                return new StoredCollections.SetView(file, key, genericType);
            }
            Object raw = prefs(file).getAll().get(key);
            if (raw != null) {
                try {
                    Object value = convert(raw, type, genericType);
                    if (value != null) {
                        return value;
                    }
                } catch (RuntimeException e) {
                    // A value stored in a shape the getter can't read counts as unset.
                }
            }
            return defaultValue(type);
        }

        private static Object convert(Object raw, Class<?> type, Type genericType) {
            if (type == int.class || type == Integer.class) {
                return toNumber(raw).intValue();
            }
            if (type == long.class || type == Long.class) {
                return toNumber(raw).longValue();
            }
            if (type == float.class || type == Float.class) {
                return toNumber(raw).floatValue();
            }
            if (type == double.class || type == Double.class) {
                return toNumber(raw).doubleValue();
            }
            if (type == short.class || type == Short.class) {
                return toNumber(raw).shortValue();
            }
            if (type == byte.class || type == Byte.class) {
                return toNumber(raw).byteValue();
            }
            if (type == boolean.class || type == Boolean.class) {
                return raw instanceof Boolean ? raw : Boolean.parseBoolean(raw.toString());
            }
            if (type == char.class || type == Character.class) {
                return raw.toString().isEmpty() ? null : raw.toString().charAt(0);
            }
            if (type == String.class) {
                return raw.toString();
            }
            return raw instanceof String ? GSON.fromJson((String) raw, genericType) : null;
        }

        private static Object defaultValue(Class<?> type) {
            if (type == int.class || type == Integer.class) {
                return 0;
            }
            if (type == long.class || type == Long.class) {
                return 0L;
            }
            if (type == float.class || type == Float.class) {
                return 0f;
            }
            if (type == double.class || type == Double.class) {
                return 0d;
            }
            if (type == short.class || type == Short.class) {
                return (short) 0;
            }
            if (type == byte.class || type == Byte.class) {
                return (byte) 0;
            }
            if (type == boolean.class || type == Boolean.class) {
                return false;
            }
            if (type == char.class || type == Character.class) {
                return '\0';
            }
            if (type == String.class) {
                return "";
            }
            return null;
        }

        private static Number toNumber(Object raw) {
            if (raw instanceof Number) {
                return (Number) raw;
            }
            return Double.valueOf(raw.toString().trim());
        }
    }
}
