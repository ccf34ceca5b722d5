package com.garneno.wotu;

/**
 * Stand-in for the maker's framework class of the same name, which no registry serves.
 */
public final class Conv {
    private Conv() {
    }

    public static int asInteger(Object value) {
        return NI(value);
    }

    public static int NI(Object value) {
        if (value == null) {
            return 0;
        }
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
    }

    public static long NL(Object value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
    }
}
