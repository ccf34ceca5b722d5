/*
 * Names the instance to restart and a reason; Lombok provides a no-argument constructor and a
 * two-argument one in field order.
 */
package com.garneno.wotu.camunda.bpm.vo.event;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 重启流程实例
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ResetProcessInstance {
    private String originalProcessInstanceId;
    private String reason;
}
