package com.garneno.wotu;

import java.lang.reflect.Field;

/**
 * Stand-in for the maker's framework class of the same name, which no registry serves.
 * Fields are looked up over the class and its superclasses, their names matched ignoring case.
 */
public final class ReflectUtil {
    private ReflectUtil() {
    }

    public static boolean hasFieldName(Object target, String fieldName) {
        return target != null && findField(target.getClass(), fieldName) != null;
    }

    public static Object getValue(Object target, String fieldName) {
        try {
            return field(target, fieldName).get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setValue(Object target, String fieldName, Object value) {
        try {
            field(target, fieldName).set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Object target, String fieldName) {
        Field field = findField(target.getClass(), fieldName);
        if (field == null) {
            throw new IllegalArgumentException("No field " + fieldName + " in " + target.getClass().getName());
        }
        field.setAccessible(true);
        return field;
    }

    private static Field findField(Class<?> type, String fieldName) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equalsIgnoreCase(fieldName)) {
                    return field;
                }
            }
        }
        return null;
    }
}
