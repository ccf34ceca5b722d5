package com.garneno.wotu.mq.kafka.core.service;

import com.garneno.wotu.mq.kafka.core.entity.KafkaProducerReport;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Getter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the maker's framework report service, which no registry serves. There is no
 * broker here: each recorded report is kept in memory, to be sent later, and logged.
 */
@Service
public class KafkaProducerReportService {
    private static final Logger log = LoggerFactory.getLogger(KafkaProducerReportService.class);

    @Getter
    private final List<KafkaProducerReport> reports = new CopyOnWriteArrayList<>();

    public void record(KafkaProducerReportBuilder builder) {
        KafkaProducerReport report = builder.build();
        reports.add(report);
        log.info("Recorded report {} for topic {}, key {}", report.getUniqueKey(), report.getTopic(), report.getKey());
    }
}
