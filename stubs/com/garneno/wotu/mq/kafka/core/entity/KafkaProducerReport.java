package com.garneno.wotu.mq.kafka.core.entity;

import com.garneno.wotu.mq.kafka.core.service.KafkaProducerReportBuilder;

import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for the maker's framework producer report, which no registry serves:
 * a message recorded to be sent later.
 */
@Getter
@Setter
public class KafkaProducerReport {
    private String scene;
    private String producerBean;
    private String uniqueKey;
    private String topic;
    private Object key;
    private Object data;

    public static KafkaProducerReportBuilder createBuilder() {
        return new KafkaProducerReportBuilder();
    }
}
