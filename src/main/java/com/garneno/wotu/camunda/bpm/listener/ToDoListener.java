package com.garneno.wotu.camunda.bpm.listener;

import com.garneno.wotu.camunda.bpm.entity.ToDoEntity;
import com.garneno.wotu.camunda.bpm.service.ToDoService;
import com.garneno.wotu.mq.kafka.core.entity.KafkaProducerReport;
import com.garneno.wotu.mq.kafka.core.service.KafkaProducerReportBuilder;
import com.garneno.wotu.mq.kafka.core.service.KafkaProducerReportService;
import com.garneno.wotu.mq.kafka.core.vo.DefaultKafkaJsonKey;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.camunda.bpm.engine.delegate.DelegateTask;
import org.camunda.bpm.engine.impl.persistence.entity.IdentityLinkEntity;
import org.camunda.bpm.engine.impl.persistence.entity.TaskEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.event.EventListener;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * 工作流待办任务事件监听器
 * 解析工作流引擎的待办任务创建、完成与删除事件，并维护业务数据表中的待办记录
 *
 */
@Component
public class ToDoListener {

    private static final Logger log = LoggerFactory.getLogger(ToDoListener.class);

    @Autowired
    private ApplicationContext applicationContext;

    @Autowired
    private ToDoService toDoService;

    @Autowired
    private KafkaProducerReportService kafkaProducerReportService;

    /**
     * Both flags default to false, so no Kafka reports or Spring events are produced unless the
     * properties are set.
     */
    @Value("${camunda.bpm.kafka.taskArrivedMsg:false}")
    private boolean taskArrivedMsg;

    @Value("${camunda.bpm.taskArrivedEvent:false}")
    private boolean taskArrivedEvent;

    /**
     * 待办任务创建事件监听
     *
     * @param taskDelegate 待分析的 TaskEntity 任务实例对象
     */
    @EventListener(condition = "#taskDelegate.eventName == 'create'")
    public void onTaskCreateEvent(DelegateTask taskDelegate) {
        // Tasks with this name get no to-do records at all, neither for an assignee nor for
        // identity links.
        if ("发回修改".equals(taskDelegate.getName())) {
            return;
        }

        // branchId, billId and billTypeCode must exist as process variables. Calling toString on a
        // missing one throws NullPointerException, which ends the handler before any record is
        // saved.
        String branchId = taskDelegate.getVariable("branchId").toString();
        String billId = taskDelegate.getVariable("billId").toString();
        String billTypeCode = taskDelegate.getVariable("billTypeCode").toString();

        // businessKey is read only from the task's local variables. A missing value becomes an
        // empty string instead of failing like the three fields above.
        Object bKey = taskDelegate.getVariableLocal("businessKey");
        String businessKey = bKey != null ? bKey.toString() : "";

        // A blank or null assignee gets no record here, but the identity links below still produce
        // records.
        if (!StringUtils.isBlank(taskDelegate.getAssignee())) {
            ToDoEntity toDoEntity = new ToDoEntity();
            toDoEntity.setBranchId(branchId);
            toDoEntity.setCreateDate(new Date());
            toDoEntity.setName(taskDelegate.getName());
            toDoEntity.setType("assignee");
            toDoEntity.setGroupId(null);
            toDoEntity.setUserId(taskDelegate.getAssignee());
            toDoEntity.setProcessDefinitionId(taskDelegate.getProcessDefinitionId());
            toDoEntity.setProcessInstanceId(taskDelegate.getProcessInstanceId());
            toDoEntity.setExecutionId(taskDelegate.getExecutionId());
            toDoEntity.setTaskId(taskDelegate.getId());
            toDoEntity.setTaskDefKey(taskDelegate.getTaskDefinitionKey());
            toDoEntity.setBusinessKey(businessKey);
            toDoEntity.setBillId(billId);
            toDoEntity.setBillTypeCode(billTypeCode);
            // save returns the stored entity, and its id is used below as both the report's unique
            // key and the value in the JSON message key, so each record maps to one report.
            toDoEntity = this.toDoService.save(toDoEntity);
            if (taskArrivedMsg) {
                KafkaProducerReportBuilder builder = KafkaProducerReport.createBuilder()
                        .setScene("TaskArrived")
                        .setProducerBean("wtCamundaBpmKafkaJkJvProducer")
                        .setUniqueKey(String.valueOf(toDoEntity.getId()))
                        .setTopic("BpmTaskArrived")
                        .setKey(new DefaultKafkaJsonKey("TaskArrived", String.valueOf(toDoEntity.getId())))
                        .setData(toDoEntity);
                kafkaProducerReportService.record(builder);
            }
            if (taskArrivedEvent) {
                this.applicationContext.publishEvent(toDoEntity);
            }
        }
        // The cast relies on the engine passing its TaskEntity implementation, which is what
        // exposes the identity links.
        TaskEntity task = (TaskEntity) taskDelegate;
        // Type, group and user come from each link. For example, a task with an assignee and two
        // candidate group links yields three records, and with both flags on, three reports and
        // three events.
        for (IdentityLinkEntity identityLink : task.getIdentityLinks()) {
            ToDoEntity toDoEntity = new ToDoEntity();
            toDoEntity.setBranchId(branchId);
            toDoEntity.setCreateDate(new Date());
            toDoEntity.setName(taskDelegate.getName());
            toDoEntity.setType(identityLink.getType());
            toDoEntity.setGroupId(identityLink.getGroupId());
            toDoEntity.setUserId(identityLink.getUserId());
            toDoEntity.setProcessDefinitionId(taskDelegate.getProcessDefinitionId());
            toDoEntity.setProcessInstanceId(taskDelegate.getProcessInstanceId());
            toDoEntity.setExecutionId(taskDelegate.getExecutionId());
            toDoEntity.setTaskId(taskDelegate.getId());
            toDoEntity.setTaskDefKey(taskDelegate.getTaskDefinitionKey());
            toDoEntity.setBusinessKey(businessKey);
            toDoEntity.setBillId(billId);
            toDoEntity.setBillTypeCode(billTypeCode);
            toDoEntity = this.toDoService.save(toDoEntity);
            if (taskArrivedMsg) {
                KafkaProducerReportBuilder builder = KafkaProducerReport.createBuilder()
                        .setScene("TaskArrived")
                        .setProducerBean("wtCamundaBpmKafkaJkJvProducer")
                        .setUniqueKey(String.valueOf(toDoEntity.getId()))
                        .setTopic("BpmTaskArrived")
                        .setKey(new DefaultKafkaJsonKey("TaskArrived", String.valueOf(toDoEntity.getId())))
                        .setData(toDoEntity);
                kafkaProducerReportService.record(builder);
            }
            if (taskArrivedEvent) {
                this.applicationContext.publishEvent(toDoEntity);
            }
        }
    }


    /**
     * 任务完成事件监听
     *
     * @param taskDelegate 待分析的 TaskEntity 任务实例对象
     */
    @Order(11000)
    @EventListener(condition = "#taskDelegate.eventName == 'complete'")
    public void onTaskCompleteEvent(DelegateTask taskDelegate) {
        // @Order(11000) places this handler late among listeners of the same event, since lower
        // values run first. All records for the task are removed, whichever user or group they
        // were created for.
        this.toDoService.deleteByTaskId(taskDelegate.getId());
    }

    /**
     * 待办任务删除事件监听
     *
     * @param taskDelegate 待分析的 TaskEntity 任务实例对象
     */
    @EventListener(condition = "#taskDelegate.eventName == 'delete'")// 待办任务删除事件监听
    public void onTaskDeleteEvent(DelegateTask taskDelegate) {
        // Deleted tasks are cleaned up exactly like completed ones, by task id.
        this.toDoService.deleteByTaskId(taskDelegate.getId());
    }

}
