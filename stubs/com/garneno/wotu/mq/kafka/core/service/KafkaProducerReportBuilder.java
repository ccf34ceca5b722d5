package com.garneno.wotu.mq.kafka.core.service;

import com.garneno.wotu.mq.kafka.core.entity.KafkaProducerReport;

/**
 * Stand-in for the maker's framework report builder, which no registry serves.
 */
public class KafkaProducerReportBuilder {
    private final KafkaProducerReport report = new KafkaProducerReport();

    public KafkaProducerReportBuilder setScene(String scene) {
        report.setScene(scene);
        return this;
    }

    public KafkaProducerReportBuilder setProducerBean(String producerBean) {
        report.setProducerBean(producerBean);
        return this;
    }

    public KafkaProducerReportBuilder setUniqueKey(String uniqueKey) {
        report.setUniqueKey(uniqueKey);
        return this;
    }

    public KafkaProducerReportBuilder setTopic(String topic) {
        report.setTopic(topic);
        return this;
    }

    public KafkaProducerReportBuilder setKey(Object key) {
        report.setKey(key);
        return this;
    }

    public KafkaProducerReportBuilder setData(Object data) {
        report.setData(data);
        return this;
    }

    KafkaProducerReport build() {
        return report;
    }
}
