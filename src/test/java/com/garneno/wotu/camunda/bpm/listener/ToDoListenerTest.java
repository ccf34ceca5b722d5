/*
 * Checks that a user task's to-do rows exist from the moment the task is created until it is
 * completed or its process instance is deleted. For one new audit task the test expects exactly
 * two rows: an assignee row for the starting user and a candidate row for the group auditors. Each
 * row must carry the instance, task definition and bill data, and each must be announced twice: as
 * a published application event and as a BpmTaskArrived report keyed by the row id.
 */
package com.garneno.wotu.camunda.bpm.listener;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

import com.garneno.wotu.camunda.bpm.BpmTestBase;
import com.garneno.wotu.camunda.bpm.entity.ToDoEntity;
import com.garneno.wotu.camunda.bpm.repository.ToDoRepository;

import java.util.List;
import java.util.stream.Collectors;

import org.camunda.bpm.engine.runtime.ProcessInstance;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.event.ApplicationEvents;
import org.springframework.test.context.event.RecordApplicationEvents;

/**
 * Makes Spring record the events published during each test into the injected ApplicationEvents,
 * which the event assertion reads.
 */
@RecordApplicationEvents
class ToDoListenerTest extends BpmTestBase {
    @Autowired
    private ToDoRepository toDoRepository;
    @Autowired
    private ApplicationEvents events;

    /**
     * Filters every stored to-do row by task id in Java, so rows of other tasks do not affect the
     * counts; an id with no rows gives an empty list.
     */
    private List<ToDoEntity> rows(String taskId) {
        return toDoRepository.findAll().stream().filter(r -> taskId.equals(r.getTaskId())).collect(Collectors.toList());
    }

    @Test
    void taskRowsAreKeptFromCreationUntilCompletionOrDeletion() {
        ProcessInstance instance = start(bill(0), "S1", "B1", "d-user");
        String taskId = task(instance.getId()).getId();

        List<ToDoEntity> rows = rows(taskId);
        assertThat(rows).extracting(ToDoEntity::getType, ToDoEntity::getUserId, ToDoEntity::getGroupId)
                .containsExactlyInAnyOrder(tuple("assignee", "d-user", null),
                        tuple("candidate", null, "auditors"));
        assertThat(rows).allSatisfy(r -> {
            assertThat(r.getProcessInstanceId()).isEqualTo(instance.getId());
            assertThat(r.getTaskDefKey()).isEqualTo("audit");
            assertThat(r.getBranchId()).isEqualTo("B1");
            assertThat(r.getBillId()).isEqualTo("BILL");
            assertThat(r.getBillTypeCode()).isEqualTo("T");
            assertThat(r.getBusinessKey()).isEmpty();
            // Because this sits inside allSatisfy, each row needs a report of its own whose unique
            // key is that row's id as a string.
            assertThat(reports.getReports()).anySatisfy(report -> {
                assertThat(report.getTopic()).isEqualTo("BpmTaskArrived");
                assertThat(report.getUniqueKey()).isEqualTo(String.valueOf(r.getId()));
            });
        });
        assertThat(events.stream(ToDoEntity.class).map(ToDoEntity::getId))
                .containsExactlyInAnyOrderElementsOf(rows.stream().map(ToDoEntity::getId).collect(Collectors.toList()));

        engine.getTaskService().complete(taskId);
        assertThat(rows(taskId)).isEmpty();
        // Completing the audit task moves the process on to a next task, and the test expects no
        // rows for that task either.
        String reworkId = task(instance.getId()).getId();
        assertThat(rows(reworkId)).isEmpty();

        ProcessInstance deleted = start(bill(0), "S1", "B1", "d-user");
        String deletedTaskId = task(deleted.getId()).getId();
        // Deleting the instance while its task is open must remove that task's rows as well.
        engine.getRuntimeService().deleteProcessInstance(deleted.getId(), "test");
        assertThat(rows(deletedTaskId)).isEmpty();
    }
}
