/*
 * Drives the BPM service against the running engine. It covers starting a process from a pending
 * record or from a centralized configuration, pushing approvals directly or queued for later,
 * pushing with an edited bill, resetting and deleting instances, validating start expressions, and
 * the message of each refusal. Helpers store extension and configuration rows, build approval
 * parameters and read process variables. Most tests start an instance with the inherited start
 * helper, then check engine state, saved entities and recorded reports.
 */
package com.garneno.wotu.camunda.bpm.service.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garneno.wotu.camunda.bpm.BpmTestBase;
import com.garneno.wotu.camunda.bpm.TestBill;
import com.garneno.wotu.camunda.bpm.entity.AsyncApproveEntity;
import com.garneno.wotu.camunda.bpm.entity.BpmConfiguration;
import com.garneno.wotu.camunda.bpm.entity.PendingTaskEntity;
import com.garneno.wotu.camunda.bpm.entity.ProcessDefinitionExtend;
import com.garneno.wotu.camunda.bpm.repository.AsyncApproveEntityRepository;
import com.garneno.wotu.camunda.bpm.repository.BpmConfigurationRepository;
import com.garneno.wotu.camunda.bpm.repository.PendingTaskRepository;
import com.garneno.wotu.camunda.bpm.repository.ProcessDefinitionExtendRepository;
import com.garneno.wotu.camunda.bpm.vo.approve.ApproveParameter;
import com.garneno.wotu.camunda.bpm.vo.event.ApproveProcessInstance;
import com.garneno.wotu.camunda.bpm.vo.event.DeleteProcessInstance;
import com.garneno.wotu.camunda.bpm.vo.event.ResetProcessInstance;
import com.garneno.wotu.camunda.bpm.vo.event.StartProcessInstance;

import java.util.List;
import java.util.Map;

import org.camunda.bpm.engine.runtime.ProcessInstance;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Needed for the casts of the domain process variable to Map<String, Object>.
 */
@SuppressWarnings("unchecked")
class BpmServiceImplTest extends BpmTestBase {
    @Autowired
    private PendingTaskRepository pendingTaskRepository;
    @Autowired
    private AsyncApproveEntityRepository asyncApproveEntityRepository;
    @Autowired
    private ProcessDefinitionExtendRepository extendRepository;
    @Autowired
    private BpmConfigurationRepository configurationRepository;

    /**
     * Links start node S1 and branch B1 to process key S1-B1 with the given module tag; the start
     * test expects that tag to come back as the ModuleTag variable.
     */
    private void extend(String moduleTag) {
        ProcessDefinitionExtend ext = new ProcessDefinitionExtend();
        ext.setStartId("S1");
        ext.setBranchId("B1");
        ext.setProcessDefinitionKey("S1-B1");
        ext.setModuleTag(moduleTag);
        extendRepository.save(ext);
    }

    /**
     * Stores a centralized (1) configuration for branch B8 with category C that maps startId to
     * procDefKey. The centralized test expects C as ModuleTag and 1 as Centralized, and the
     * refusals pass a blank key to get the unassigned error.
     */
    private void configure(String startId, String procDefKey) {
        BpmConfiguration configuration = new BpmConfiguration();
        configuration.setStartId(startId);
        configuration.setBranchId("B8");
        configuration.setCentralized(1);
        configuration.setProcDefKey(procDefKey);
        configuration.setCategory("C");
        configurationRepository.save(configuration);
    }

    private Object variable(ProcessInstance instance, String name) {
        return engine.getRuntimeService().getVariable(instance.getId(), name);
    }

    /**
     * Builds an async rejection of the instance's active task. The refusals test clears its fields
     * one by one to reach each validation message.
     */
    private ApproveParameter approval(ProcessInstance instance, String auditorId) {
        ApproveParameter parameter = new ApproveParameter();
        parameter.setProcessInstanceId(instance.getId());
        parameter.setAuditorId(auditorId);
        parameter.setIsApproved(false);
        // The task is read when the parameter is built, so the list names whichever task is active
        // at that moment.
        parameter.setTaskIds(List.of(task(instance.getId()).getId()));
        parameter.setAsync(true);
        return parameter;
    }

    /**
     * The true flag asks for a refreshed copy, so values the service saved are read back from the
     * database.
     */
    private TestBill reload(TestBill bill) {
        return (TestBill) entityService.getEntityById(bill.getPk(), TestBill.class.getName(), true);
    }

    /**
     * The test expects lineId 666 both in the domain variable and in the reloaded bill, so what
     * the started process holds as the domain is also what was saved to the bill.
     */
    @Test
    void startRunsTheProcessOfTheStartNodeAndBranchWithTheBillVariables() {
        extend("M");
        TestBill bill = bill(0);
        StartProcessInstance start = new StartProcessInstance();
        start.setPendingPk(pending(bill, "S1", "B1", "s-user"));
        ProcessInstance instance = bpmService.start(start);

        assertThat(task(instance.getId()).getAssignee()).isEqualTo("s-user");
        assertThat(variable(instance, "ModuleTag")).isEqualTo("M");
        assertThat(variable(instance, "billId")).isEqualTo("BILL");
        assertThat(variable(instance, "BillPk")).isEqualTo(bill.getPk());
        assertThat((Map<String, Object>) variable(instance, "domain")).containsEntry("lineId", 666);
        assertThat(reload(bill).getLineId()).isEqualTo(666);
        // The pending record is expected to be removed once the instance has started.
        assertThat(pendingRepository.findById(start.getPendingPk())).isEmpty();
    }

    /**
     * S8 has no process of its own; the configuration maps it to S1-B1. A pending task row for the
     * bill has a task definition id that matches nothing but carries the name 发回修改. The instance
     * is expected to start at the rework task of that name rather than at the first task. The
     * bill's workflowGuid must then hold the new instance id, and the pending row must be gone.
     */
    @Test
    void startBeforeThePendingTaskFoundByNameInTheCentralizedProcess() {
        configure("S8", "S1-B1");
        TestBill bill = bill(0);
        PendingTaskEntity pendingTask = new PendingTaskEntity();
        pendingTask.setBillPk(bill.getPk());
        // This id matches no task definition, so only the task name can lead to rework.
        pendingTask.setTaskDefId("unknown");
        pendingTask.setTaskName("发回修改");
        pendingTaskRepository.save(pendingTask);

        ProcessInstance instance = start(bill, "S8", "B8", "t-user");

        assertThat(task(instance.getId()).getTaskDefinitionKey()).isEqualTo("rework");
        assertThat(variable(instance, "ModuleTag")).isEqualTo("C");
        assertThat(variable(instance, "Centralized")).isEqualTo(1);
        assertThat(reload(bill).getWorkflowGuid()).isEqualTo(instance.getId());
        assertThat(pendingTaskRepository.findByBillPk(bill.getPk())).isNull();
    }

    /**
     * The first push completes the task named 审核 and stores IsApproved, AuditorId and Source as
     * variables, leaving 发回修改 active. The second push names that task with no auditor and async
     * set, and the instance is expected to have ended by the time push returns. So this push type
     * falls back to the starter and is not queued.
     */
    @Test
    void pushCompletesTheNamedTaskAndReworkFallsBackToTheStarterWithoutQueueing() {
        ProcessInstance instance = start(bill(0), "S1", "B1", "p-user");
        ApproveProcessInstance approve = new ApproveProcessInstance();
        approve.setProcessInstanceId(instance.getId());
        approve.setAuditName("审核");
        approve.setAuditorId("p-user");
        approve.setIsApproved(true);
        approve.setSource("app");
        bpmService.push(approve);

        assertThat(task(instance.getId()).getName()).isEqualTo("发回修改");
        assertThat(variable(instance, "IsApproved")).isEqualTo(true);
        assertThat(variable(instance, "AuditorId")).isEqualTo("p-user");
        assertThat(variable(instance, "Source")).isEqualTo("app");

        approve.setAuditName("发回修改");
        approve.setAuditorId(null);
        approve.setAsync(true);
        bpmService.push(approve);
        assertThat(engine.getRuntimeService().createProcessInstanceQuery().processInstanceId(instance.getId()).count()).isZero();
    }

    /**
     * An ApproveParameter with async set is stored as an AsyncApproveEntity holding start id S1
     * and one task entry per task id. A BpmTaskAsyncApprove report is recorded whose data is the
     * queued pk.
     */
    @Test
    void asyncPushQueuesTheApprovalAndRecordsItsReport() {
        ProcessInstance instance = start(bill(0), "S1", "B1", "q-user");
        ApproveParameter parameter = approval(instance, "q-user");
        bpmService.push(parameter);

        // Only this instance's queued approval is picked; orElseThrow fails the test if none was
        // queued.
        AsyncApproveEntity queued = asyncApproveEntityRepository.findAll().stream()
                .filter(a -> instance.getId().equals(a.getProcessInstanceId())).findFirst().orElseThrow();
        assertThat(queued.getStartId()).isEqualTo("S1");
        assertThat(queued.getTasks()).singleElement().satisfies(t -> assertThat(t.getTaskId()).isEqualTo(parameter.getTaskIds().get(0)));
        assertThat(reports.getReports()).anySatisfy(r -> {
            assertThat(r.getTopic()).isEqualTo("BpmTaskAsyncApprove");
            assertThat(r.getData()).isEqualTo(queued.getPk());
        });
        // The same task is still active, so queueing does not complete it.
        assertThat(task(instance.getId()).getId()).isEqualTo(parameter.getTaskIds().get(0));
    }

    /**
     * The first push only queues. The second push hands over that queued entity with the reason 超时
     * and an edited bill whose lineId is 7. The 7 must reach both the saved bill and the domain
     * variable, and the reason must become SystemRejectReason. The rework task must become active
     * and the queued row must be deleted.
     */
    @Test
    void pushWithTheEditedBillSavesItCompletesTheTaskAndDropsTheQueuedApproval() {
        TestBill bill = bill(0);
        ProcessInstance instance = start(bill, "S1", "B1", "j-user");
        bpmService.push(approval(instance, "j-user"));
        AsyncApproveEntity queued = asyncApproveEntityRepository.findAll().stream()
                .filter(a -> instance.getId().equals(a.getProcessInstanceId())).findFirst().orElseThrow();

        ApproveParameter parameter = approval(instance, "j-user");
        // The JSON carries the bill's own pk; a different pk is refused with 保存单据与原单据不一致.
        parameter.setBillJsonString("{\"pk\":" + bill.getPk() + ",\"billId\":\"BILL\",\"lineId\":7}");
        bpmService.push(parameter, queued, "超时");

        assertThat(reload(bill).getLineId()).isEqualTo(7);
        assertThat((Map<String, Object>) variable(instance, "domain")).containsEntry("lineId", 7);
        assertThat(variable(instance, "SystemRejectReason")).isEqualTo("超时");
        assertThat(task(instance.getId()).getName()).isEqualTo("发回修改");
        assertThat(asyncApproveEntityRepository.findById(queued.getPk())).isEmpty();
    }

    /**
     * Reset must end the original instance with delete reason BillReseted. It must start a new
     * instance that keeps the same BillPk and names the original starter as authenticatedUserId.
     */
    @Test
    void resetStartsTheSameProcessAgainAndDeleteIgnoresUnknownInstances() {
        TestBill bill = bill(0);
        ProcessInstance original = start(bill, "S1", "B1", "r-user");
        ProcessInstance reset = bpmService.reset(new ResetProcessInstance(original.getId(), "x"));

        assertThat(reset.getId()).isNotEqualTo(original.getId());
        assertThat(engine.getHistoryService().createHistoricProcessInstanceQuery().processInstanceId(original.getId())
                .singleResult().getDeleteReason()).isEqualTo("BillReseted");
        assertThat(variable(reset, "BillPk")).isEqualTo(bill.getPk());
        assertThat(variable(reset, "authenticatedUserId")).isEqualTo("r-user");

        DeleteProcessInstance delete = new DeleteProcessInstance();
        delete.setProcessInstanceId(reset.getId());
        bpmService.delete(delete);
        assertThat(engine.getRuntimeService().createProcessInstanceQuery().processInstanceId(reset.getId()).count()).isZero();
        // No assertion follows, so the test passes only if deleting an unknown instance id does
        // not throw.
        delete.setProcessInstanceId("unknown");
        bpmService.delete(delete);
    }

    @Test
    void validateExpressionReportsOnlyTheFailingConditions() {
        extend("M");
        ProcessInstance instance = start(bill(0), "S1", "B1", "v-user");
        // The result maps the process key, a dash and the expression text to a failure message.
        Map<String, String> failures = bpmService.startWithValidateExpression("S1", instance.getId());

        // Only the failing condition ${amount > 0} is expected, and its message must mention
        // amount.
        assertThat(failures).containsOnlyKeys("S1-B1-${amount > 0}");
        assertThat(failures.get("S1-B1-${amount > 0}")).contains("amount");
    }

    @Test
    void refusals() {
        StartProcessInstance unknown = new StartProcessInstance();
        // No pending record has pk -1.
        unknown.setPendingPk(-1L);
        assertThatThrownBy(() -> bpmService.start(unknown)).hasMessageContaining("流程Pending没有找到");
        // bill(1), unlike bill(0), is expected to be refused as 单据不可用.
        assertThatThrownBy(() -> start(bill(1), "S1", "B1", "x-user")).hasMessageContaining("单据不可用");
        // A key of one space counts as unassigned for start node S9.
        configure("S9", " ");
        assertThatThrownBy(() -> start(bill(0), "S9", "B8", "x-user")).hasMessageContaining("集中管控流程S9未分配");

        ProcessInstance instance = start(bill(0), "S1", "B1", "x-user");
        ApproveProcessInstance approve = new ApproveProcessInstance();
        approve.setProcessInstanceId(instance.getId());
        // Right after the start the active task is 审核, so pushing 发回修改 finds nothing to approve.
        approve.setAuditName("发回修改");
        approve.setAuditorId("x-user");
        assertThatThrownBy(() -> bpmService.push(approve)).hasMessageContaining("没有需要审核的待办");

        ApproveParameter edited = approval(instance, "x-user");
        // -5 differs from the bill's pk.
        edited.setBillJsonString("{\"pk\":-5}");
        assertThatThrownBy(() -> bpmService.push(edited)).hasMessageContaining("保存单据与原单据不一致");

        // The checks run on one parameter that gets worse step by step. Each expected message
        // names the field broken last, even though earlier fields are still broken. So
        // processInstanceId is checked before isApproved, and isApproved before taskIds.
        ApproveParameter parameter = approval(instance, " ");
        assertThatThrownBy(() -> bpmService.push(parameter)).isInstanceOf(IllegalArgumentException.class).hasMessage("auditorId");
        parameter.setAuditorId("x-user");
        parameter.setTaskIds(List.of());
        assertThatThrownBy(() -> bpmService.push(parameter)).isInstanceOf(IllegalArgumentException.class).hasMessage("taskIds");
        parameter.setIsApproved(null);
        assertThatThrownBy(() -> bpmService.push(parameter)).isInstanceOf(IllegalArgumentException.class).hasMessage("isApproved");
        parameter.setProcessInstanceId(null);
        assertThatThrownBy(() -> bpmService.push(parameter)).isInstanceOf(IllegalArgumentException.class).hasMessage("processInstanceId");
    }
}
