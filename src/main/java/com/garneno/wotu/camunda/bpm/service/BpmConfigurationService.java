package com.garneno.wotu.camunda.bpm.service;

import com.garneno.wotu.camunda.bpm.vo.ProcessDefinitionInfo;

/**
 * Callers get a ProcessDefinitionInfo copy, never the BpmConfiguration row itself.
 */
public interface BpmConfigurationService {
    /**
     * The process configuration of the start node and branch, or null when there is none.
     */
    ProcessDefinitionInfo getBpmConfiguration(String startId, String branchId);
}
