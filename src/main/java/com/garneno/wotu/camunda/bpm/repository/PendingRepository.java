/*
 * Spring Data repository for bills awaiting start; it adds no queries beyond DataBaseRepository's.
 */
package com.garneno.wotu.camunda.bpm.repository;

import com.garneno.wotu.camunda.bpm.entity.PendingEntity;
import com.garneno.wotu.data.jpa.DataBaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface PendingRepository extends DataBaseRepository<PendingEntity, Long> {
}
