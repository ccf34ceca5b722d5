package com.garneno.wotu;

/**
 * Stand-in for the maker's framework class of the same name, which no registry serves.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isBlank(String value) {
        return org.apache.commons.lang3.StringUtils.isBlank(value);
    }

    public static boolean isNullOrEmpty(String value) {
        return org.apache.commons.lang3.StringUtils.isEmpty(value);
    }
}
