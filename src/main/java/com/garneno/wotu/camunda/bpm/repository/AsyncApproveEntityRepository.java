/*
 * Spring Data repository for queued approvals keyed by their Long pk; it declares no queries of
 * its own.
 */
package com.garneno.wotu.camunda.bpm.repository;

import com.garneno.wotu.camunda.bpm.entity.AsyncApproveEntity;
import com.garneno.wotu.data.jpa.DataBaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface AsyncApproveEntityRepository extends DataBaseRepository<AsyncApproveEntity, Long> {
}
