/*
 * Looks up the node configuration for a start node and branch and copies its centralized flag, key
 * and category into a ProcessDefinitionInfo. It returns null when no row matches.
 */
package com.garneno.wotu.camunda.bpm.service.impl;

import com.garneno.wotu.camunda.bpm.entity.BpmConfiguration;
import com.garneno.wotu.camunda.bpm.repository.BpmConfigurationRepository;
import com.garneno.wotu.camunda.bpm.service.BpmConfigurationService;
import com.garneno.wotu.camunda.bpm.vo.ProcessDefinitionInfo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Service
@Primary
public class BpmConfigurationServiceImpl implements BpmConfigurationService {
    @Autowired
    private BpmConfigurationRepository bpmConfigurationRepository;

    @Override
    public ProcessDefinitionInfo getBpmConfiguration(String startId, String branchId) {
        // The repository returns the first match, so duplicate rows for the same pair do not fail,
        // but only one of them is used.
        BpmConfiguration configuration = bpmConfigurationRepository.findFirstByStartIdAndBranchId(startId, branchId);
        if (configuration == null) {
            return null;
        }
        // Only three fields are copied; the row's id, startId and branchId stay hidden.
        ProcessDefinitionInfo info = new ProcessDefinitionInfo();
        info.setCentralized(configuration.getCentralized());
        info.setProcDefKey(configuration.getProcDefKey());
        info.setCategory(configuration.getCategory());
        return info;
    }
}
