/*
 * Checks task names through the engine alone: an Unnamed instance starts with a task whose name is
 * null, and once that task is completed the next task is named 复核审核.
 */
package com.garneno.wotu.camunda.bpm.listener;

import static org.assertj.core.api.Assertions.assertThat;

import com.garneno.wotu.camunda.bpm.BpmTestBase;

import java.util.Map;

import org.camunda.bpm.engine.runtime.ProcessInstance;
import org.junit.jupiter.api.Test;

class ProcessStateChangeNotificationListenerTest extends BpmTestBase {
    @Test
    void anUnnamedTaskStartsAndLineBreaksAreRemovedFromTaskNames() {
        // Starts the instance directly through RuntimeService with branchId, billId and
        // billTypeCode, so no pending row is needed.
        ProcessInstance instance = engine.getRuntimeService().startProcessInstanceByKey("Unnamed",
                Map.of("branchId", "B1", "billId", "BILL", "billTypeCode", "T"));
        assertThat(task(instance.getId()).getName()).isNull();

        engine.getTaskService().complete(task(instance.getId()).getId());
        assertThat(task(instance.getId()).getName()).isEqualTo("复核审核");
    }
}
