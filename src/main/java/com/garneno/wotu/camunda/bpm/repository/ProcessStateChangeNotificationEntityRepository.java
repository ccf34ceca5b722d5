/*
 * Repository for stored state change notifications. Its finder selects rows whose error value is
 * at least errCnt and whose deleteFlag and wotu equal the given values.
 */
package com.garneno.wotu.camunda.bpm.repository;

import com.garneno.wotu.camunda.bpm.entity.ProcessStateChangeNotificationEntity;
import com.garneno.wotu.data.jpa.DataBaseRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface ProcessStateChangeNotificationEntityRepository extends DataBaseRepository<ProcessStateChangeNotificationEntity, Long> {
    List<ProcessStateChangeNotificationEntity> findByErrorGreaterThanEqualAndDeleteFlagAndWotu(int errCnt, int deleteFlag, int wotu);
}
