/*
 * Reads process definition extend rows and picks the highest versions. It returns either the
 * single newest row for a start node and branch, or the newest row for each definition key of a
 * start node.
 */
package com.garneno.wotu.camunda.bpm.service.impl;

import com.garneno.wotu.camunda.bpm.entity.ProcessDefinitionExtend;
import com.garneno.wotu.camunda.bpm.repository.ProcessDefinitionExtendRepository;
import com.garneno.wotu.camunda.bpm.service.ProcessDefinitionExtendService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Service
@Primary
public class ProcessDefinitionExtendServiceImpl implements ProcessDefinitionExtendService {
    @Autowired
    private ProcessDefinitionExtendRepository processDefinitionExtendRepository;

    @Override
    public ProcessDefinitionExtend getProcessDefinitionMaxVersionExtendInfo(String startId, String branchId) {
        return processDefinitionExtendRepository.findFirstByStartIdAndBranchIdOrderByProcessDefinitionVersionDesc(startId, branchId);
    }

    @Override
    public List<ProcessDefinitionExtend> getProcessDefinitionMaxVersionExtendInfosByStartId(String startId) {
        Map<String, ProcessDefinitionExtend> latest = new LinkedHashMap<>();
        // Rows arrive newest first, so putIfAbsent keeps each key's highest version. For example,
        // key A at versions 3 and 2 plus key B at version 1 give A v3 then B v1, in the order the
        // keys first appear.
        for (ProcessDefinitionExtend ext : processDefinitionExtendRepository.findByStartIdOrderByProcessDefinitionVersionDesc(startId)) {
            latest.putIfAbsent(ext.getProcessDefinitionKey(), ext);
        }
        return new ArrayList<>(latest.values());
    }
}
