package com.garneno.wotu.mq.kafka.core.vo;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Stand-in for the maker's framework message key, which no registry serves.
 */
@Getter
@AllArgsConstructor
public class DefaultKafkaJsonKey implements Serializable {
    private final String scene;
    private final String uniqueKey;
}
