/*
 * One row of getProcessDefinitonInfosOfAuditor: a process definition and task, with the assigned
 * user and the branch.
 */
package com.garneno.wotu.camunda.bpm.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * 审核人的流程定义
 */
@Getter
@Setter
public class ProcessDefinitionInfoOfAuditor {
    private String procDefId;
    private String procDefKey;
    private String procDefName;
    private int procDefVersion;
    private String taskDefId;
    private String userId;
    private String userName;
    private String branchId;
}
