package com.evveza.common.ui.mvp;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Finds the class a subclass names as a type argument of one of the MVP bases and makes an
 * instance of it with its no-argument constructor.
 */
final class MvpTypes {
    private MvpTypes() {
    }

    static Object newTypeArgument(Class<?> subclass, Class<?> base, int index) {
        Class<?> type = findTypeArgument(subclass, base, index);
        if (type == null) {
            return null;
        }
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName() + " for " + subclass.getName(), e);
        }
    }

    private static Class<?> findTypeArgument(Class<?> subclass, Class<?> base, int index) {
        Class<?> current = subclass;
        while (current != null && current != Object.class) {
            Type superType = current.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                ParameterizedType parameterized = (ParameterizedType) superType;
                if (parameterized.getRawType() == base) {
                    Type[] args = parameterized.getActualTypeArguments();
                    if (index < args.length) {
                        Type arg = args[index];
                        if (arg instanceof Class) {
                            return (Class<?>) arg;
                        }
                        if (arg instanceof ParameterizedType && ((ParameterizedType) arg).getRawType() instanceof Class) {
                            return (Class<?>) ((ParameterizedType) arg).getRawType();
                        }
                    }
                    return null;
                }
            }
            current = current.getSuperclass();
        }
        return null;
    }
}
