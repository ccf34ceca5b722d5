/*
 * Holds only the pk of a PendingEntity row; BpmTestBase passes that pk to BpmService.start.
 */
package com.garneno.wotu.camunda.bpm.vo.event;

import lombok.Getter;
import lombok.Setter;

/**
 * 启动流程实例
 */
@Getter
@Setter
public class StartProcessInstance {
    private Long pendingPk;
}
