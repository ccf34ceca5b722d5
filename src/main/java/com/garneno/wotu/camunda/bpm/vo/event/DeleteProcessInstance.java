/*
 * Names the process instance to delete and gives a reason.
 */
package com.garneno.wotu.camunda.bpm.vo.event;

import lombok.Getter;
import lombok.Setter;

/**
 * 删除流程实例
 */
@Getter
@Setter
public class DeleteProcessInstance {
    private String processInstanceId;
    private String deleteReason;
}
