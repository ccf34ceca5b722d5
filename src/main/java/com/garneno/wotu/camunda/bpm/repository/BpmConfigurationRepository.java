/*
 * Spring Data access to the node process configurations.
 */
package com.garneno.wotu.camunda.bpm.repository;

import com.garneno.wotu.camunda.bpm.entity.BpmConfiguration;
import com.garneno.wotu.data.jpa.DataBaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface BpmConfigurationRepository extends DataBaseRepository<BpmConfiguration, Long> {
    /**
     * Derived query that returns the first row matching both ids, or null when none matches.
     */
    BpmConfiguration findFirstByStartIdAndBranchId(String startId, String branchId);
}
