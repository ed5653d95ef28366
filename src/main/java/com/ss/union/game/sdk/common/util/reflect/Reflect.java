package com.ss.union.game.sdk.common.util.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 反射调用：Reflect.onClass(name).call(method, args).get()，可调用私有方法
 */
public class Reflect {
    private final Object object;
    private final Class<?> type;
    private final boolean onClass;

    private Reflect(Class<?> type, Object object, boolean onClass) {
        this.type = type;
        this.object = object;
        this.onClass = onClass;
    }

    public static Reflect onClass(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            return new Reflect(clazz, clazz, true);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private static Reflect on(Object object) {
        return new Reflect(object == null ? Object.class : object.getClass(), object, false);
    }

    public Reflect call(String name, Object... args) {
        Method method = findMethod(name, args);
        try {
            method.setAccessible(true);
            Object result = method.invoke(onClass ? null : object, args);
            if (method.getReturnType() == void.class) {
                return this;
            }
            return on(result);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    public Map<String, Reflect> fields() {
        Map<String, Reflect> result = new LinkedHashMap<>();
        for (Class<?> t = type; t != null; t = t.getSuperclass()) {
            for (Field field : t.getDeclaredFields()) {
                if (onClass != Modifier.isStatic(field.getModifiers()) || result.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    result.put(field.getName(), on(field.get(onClass ? null : object)));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return result;
    }

    private Method findMethod(String name, Object[] args) {
        for (Class<?> t = type; t != null; t = t.getSuperclass()) {
            for (Method method : t.getDeclaredMethods()) {
                if (method.getName().equals(name) && matches(method.getParameterTypes(), args)) {
                    return method;
                }
            }
        }
        throw new RuntimeException(new NoSuchMethodException(type.getName() + "." + name));
    }

    private static boolean matches(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] != null && !wrap(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == byte.class) return Byte.class;
        if (type == short.class) return Short.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }
}
