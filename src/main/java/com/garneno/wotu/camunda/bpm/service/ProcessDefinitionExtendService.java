package com.garneno.wotu.camunda.bpm.service;

import com.garneno.wotu.camunda.bpm.entity.ProcessDefinitionExtend;

import java.util.List;

/**
 * "Highest" means the largest processDefinitionVersion stored in the extend rows.
 */
public interface ProcessDefinitionExtendService {
    /**
     * The extend row of the highest version for the start node and branch, or null.
     */
    ProcessDefinitionExtend getProcessDefinitionMaxVersionExtendInfo(String startId, String branchId);

    /**
     * For each process definition key of the start node, its extend row of the highest version.
     */
    List<ProcessDefinitionExtend> getProcessDefinitionMaxVersionExtendInfosByStartId(String startId);
}
