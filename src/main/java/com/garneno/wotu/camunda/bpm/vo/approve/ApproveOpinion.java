/*
 * The approver's opinion, rtOpinion and an attached file URL; the class is Serializable.
 */
package com.garneno.wotu.camunda.bpm.vo.approve;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * 审批意见
 */
@Getter
@Setter
public class ApproveOpinion implements Serializable {
    private String approveOpinion;
    private String rtOpinion;
    private String fileUrl;
}
