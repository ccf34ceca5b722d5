/*
 * The input of an approval: instance, auditor, verdict, device code, source, opinion, task ids,
 * async flag and bill JSON. AsyncApproveEntity has matching columns, with the opinion split into
 * its three fields.
 */
package com.garneno.wotu.camunda.bpm.vo.approve;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 审批参数
 */
@Getter
@Setter
public class ApproveParameter {
    private String processInstanceId;
    private String auditorId;
    private Boolean isApproved;
    private String equipmentCode;
    private String source;
    private ApproveOpinion approveOpinion;
    private List<String> taskIds;
    /**
     * 是否异步审批
     */
    private boolean async;
    /**
     * 本次修改的单据
     */
    private String billJsonString;
}
