/*
 * One row of getTodoInfosOfAuditor: a task with its process instance and definition, the bill it
 * concerns, the branch and the creation date.
 */
package com.garneno.wotu.camunda.bpm.vo;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * 审核人的待办
 */
@Getter
@Setter
public class TodoInfoOfAuditor {
    private String taskId;
    private String taskName;
    private String taskDefKey;
    private String procInstId;
    private String procDefId;
    private String procDefName;
    private String billId;
    private String billTypeCode;
    private String branchId;
    private Date createDate;
}
