/*
 * An approval message for one process instance, with the audit node, auditor, verdict, device
 * code, source, opinion and async flag. Unlike ApproveParameter, it carries no task ids or bill
 * JSON.
 */
package com.garneno.wotu.camunda.bpm.vo.event;

import com.garneno.wotu.camunda.bpm.vo.approve.ApproveOpinion;

import lombok.Getter;
import lombok.Setter;

/**
 * 审批推送消息
 */
@Getter
@Setter
public class ApproveProcessInstance {
    private String processInstanceId;
    /**
     * 审核节点
     */
    private String auditName;
    private String auditorId;
    private Boolean isApproved;
    private String equipmentCode;
    private String source;
    private ApproveOpinion approveOpinion;
    private boolean async;
}
