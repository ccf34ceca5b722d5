package com.garneno.wotu;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;

/**
 * Stand-in for the maker's framework class of the same name, which no registry serves.
 * Converts entities through Jackson.
 */
public final class YvanUtil {
    private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private YvanUtil() {
    }

    /**
     * The entity's properties as a serializable map.
     */
    @SuppressWarnings("unchecked")
    public static LinkedHashMap<String, Object> entityToMap(Object entity) {
        return MAPPER.convertValue(entity, LinkedHashMap.class);
    }

    public static <T> T jsonToObj(String json, Class<T> type) {
        try {
            return MAPPER.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
