/*
 * Adds to a process definition id its key, version, start node, branch and module tag.
 * ProcessDefinitionExtendServiceImpl picks the highest-version rows by start node and branch.
 */
package com.garneno.wotu.camunda.bpm.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

/**
 * 流程定义扩展信息
 */
@Getter
@Setter
@Entity
public class ProcessDefinitionExtend {
    @Id
    @GeneratedValue
    private Long id;
    private String processDefinitionId;
    private String processDefinitionKey;
    private int processDefinitionVersion;
    private String startId;
    private String branchId;
    private String moduleTag;
}
