/*
 * Spring Data queries over process definition extend rows, ordered newest version first.
 */
package com.garneno.wotu.camunda.bpm.repository;

import com.garneno.wotu.camunda.bpm.entity.ProcessDefinitionExtend;
import com.garneno.wotu.data.jpa.DataBaseRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface ProcessDefinitionExtendRepository extends DataBaseRepository<ProcessDefinitionExtend, Long> {
    /**
     * Returns null when no row matches the start node and branch.
     */
    ProcessDefinitionExtend findFirstByStartIdAndBranchIdOrderByProcessDefinitionVersionDesc(String startId, String branchId);

    /**
     * The newest-first order is what lets ProcessDefinitionExtendServiceImpl keep the first row
     * for each key.
     */
    List<ProcessDefinitionExtend> findByStartIdOrderByProcessDefinitionVersionDesc(String startId);
}
