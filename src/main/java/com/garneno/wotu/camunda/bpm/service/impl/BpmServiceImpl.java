/*
 * Runs the approval workflow for business bills on the Camunda engine. It starts a process
 * instance from a pending record and completes user tasks, either directly or by queuing an
 * asynchronous approval to Kafka. It also restarts an instance from its stored variables, deletes
 * instances, and checks every conditional sequence-flow expression against a freshly restarted
 * instance. Process variables written by start (StartId, branchId, billTypeCode, BillPk,
 * BillEntityType, processDefinitionKey, authenticatedUserId, domain) are read back by push and
 * reset, so their names must match across methods. Bills are loaded and saved through the generic
 * entity service by primary key and entity type name, and reflection reads optional fields.
 */
package com.garneno.wotu.camunda.bpm.service.impl;

import com.google.common.collect.Maps;
import com.garneno.wotu.Conv;
import com.garneno.wotu.ReflectUtil;
import com.garneno.wotu.StringUtils;
import com.garneno.wotu.YvanUtil;
import com.garneno.wotu.camunda.bpm.entity.AsyncApproveEntity;
import com.garneno.wotu.camunda.bpm.entity.AsyncTaskEntity;
import com.garneno.wotu.camunda.bpm.entity.PendingEntity;
import com.garneno.wotu.camunda.bpm.entity.PendingTaskEntity;
import com.garneno.wotu.camunda.bpm.entity.ProcessDefinitionExtend;
import com.garneno.wotu.camunda.bpm.event.UserTaskApproveEvent;
import com.garneno.wotu.camunda.bpm.repository.AsyncApproveEntityRepository;
import com.garneno.wotu.camunda.bpm.repository.PendingRepository;
import com.garneno.wotu.camunda.bpm.repository.PendingTaskRepository;
import com.garneno.wotu.camunda.bpm.service.BpmConfigurationService;
import com.garneno.wotu.camunda.bpm.service.BpmService;
import com.garneno.wotu.camunda.bpm.service.ProcessDefinitionExtendService;
import com.garneno.wotu.camunda.bpm.service.ProcessStateChangeNotificationProvider;
import com.garneno.wotu.camunda.bpm.vo.ProcessDefinitionInfo;
import com.garneno.wotu.camunda.bpm.vo.approve.ApproveParameter;
import com.garneno.wotu.camunda.bpm.vo.event.ApproveProcessInstance;
import com.garneno.wotu.camunda.bpm.vo.event.DeleteProcessInstance;
import com.garneno.wotu.camunda.bpm.vo.event.ResetProcessInstance;
import com.garneno.wotu.camunda.bpm.vo.event.StartProcessInstance;
import com.garneno.wotu.data.jpa.EntityService;
import com.garneno.wotu.mq.kafka.core.entity.KafkaProducerReport;
import com.garneno.wotu.mq.kafka.core.service.KafkaProducerReportBuilder;
import com.garneno.wotu.mq.kafka.core.service.KafkaProducerReportService;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.validation.constraints.NotNull;
import javax.ws.rs.core.Response;

import lombok.SneakyThrows;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.logging.log4j.util.Strings;
import org.camunda.bpm.engine.ProcessEngine;
import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.impl.Condition;
import org.camunda.bpm.engine.impl.ServiceImpl;
import org.camunda.bpm.engine.impl.cmd.ValidateExpressionCommand;
import org.camunda.bpm.engine.impl.core.model.PropertyKey;
import org.camunda.bpm.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.camunda.bpm.engine.impl.persistence.entity.ProcessInstanceWithVariablesImpl;
import org.camunda.bpm.engine.impl.pvm.PvmTransition;
import org.camunda.bpm.engine.impl.pvm.process.ActivityImpl;
import org.camunda.bpm.engine.repository.ProcessDefinition;
import org.camunda.bpm.engine.rest.exception.InvalidRequestException;
import org.camunda.bpm.engine.runtime.ProcessInstance;
import org.camunda.bpm.engine.runtime.ProcessInstantiationBuilder;
import org.camunda.bpm.engine.task.Task;
import org.camunda.bpm.engine.variable.impl.value.ObjectValueImpl;
import org.camunda.bpm.engine.variable.impl.value.PrimitiveTypeValueImpl;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.UserTask;
import org.camunda.bpm.model.xml.instance.ModelElementInstance;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 流程服务
 *
 */
@Service
@Primary
public class BpmServiceImpl implements BpmService {
    private static final Logger log = LoggerFactory.getLogger(BpmServiceImpl.class);
    /**
     * Publishes UserTaskApproveEvent after a synchronous approval, when the bill implements the
     * optional interface probed in push.
     */
    @Autowired
    private ApplicationContext applicationContext;
    @Autowired
    private ProcessEngine processEngine;
    @Autowired
    private PendingRepository pendingRepository;
    /**
     * Holds an optional per-bill record naming the task a new instance should start at, instead of
     * at the start event.
     */
    @Autowired
    private PendingTaskRepository pendingTaskRepository;
    /**
     * Stores asynchronous approvals written by push until a later caller passes one back for
     * deletion.
     */
    @Autowired
    private AsyncApproveEntityRepository asyncApproveEntityRepository;
    @Autowired
    private EntityService<Long> entityService;
    @Autowired
    private ProcessDefinitionExtendService processDefinitionExtendService;
    @Autowired
    private BpmConfigurationService bpmConfigurationService;
    /**
     * Records an outgoing Kafka message for the asynchronous approval path; push itself never
     * sends to a topic.
     */
    @Autowired
    private KafkaProducerReportService kafkaProducerReportService;
    /**
     * Used only to detach the pre-approval bill snapshot in push, so later saves and reloads do
     * not change it.
     */
    @Autowired
    private EntityManager entityManager;
    /**
     * Told off-thread which task ids were completed, after the synchronous approval path finishes.
     */
    @Autowired
    private ProcessStateChangeNotificationProvider processStateChangeNotificationProvider;

    /**
     * 启动流程
     *
     * @param startProcessInstance 启动参数
     * @return the process instance
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ProcessInstance start(StartProcessInstance startProcessInstance) {
        // The pending record supplies every start parameter. It is deleted before the engine call,
        // so the transaction rollback restores it if the start fails.
        PendingEntity pending = pendingRepository.findById(startProcessInstance.getPendingPk()).orElse(null);
        if (pending == null) {
            throw new RuntimeException(MessageFormat.format("流程Pending没有找到。PendingPk：{0}", startProcessInstance.getPendingPk()));
        }
        // When a pending task exists for the bill, the new instance starts at that task; when it
        // is null, the process starts at its start event.
        PendingTaskEntity pendingTask = pendingTaskRepository.findByBillPk(pending.getBillPk());
        String startId = pending.getStartId();//节点ID
        String branchId = pending.getBranchId();//公司Id
        String billTypeCode = pending.getBillTypeCode();//单据类别码
        long billPk = pending.getBillPk();//单据主键
        String billEntityType = pending.getClassName();//单据实体类型
        String authenticatedUserId = pending.getOpId();//操作人Id
        Object bill = entityService.getEntityById(billPk, billEntityType, true);
        // A bill without a BillID field gets an empty bill id; without a deleteFlag field it
        // counts as flag 0, which is accepted.
        String billId = ReflectUtil.hasFieldName(bill, "BillID") ? ReflectUtil.getValue(bill, "BillID").toString() : "";
        int deleteFlag = ReflectUtil.hasFieldName(bill, "deleteFlag") ? (int) ReflectUtil.getValue(bill, "deleteFlag") : 0;
        if (deleteFlag != 0) {
            throw new RuntimeException(MessageFormat.format("单据不可用，请检查DeleteFlag字段值。BillId：{0}", billId));
        }

        // A lineId of 0 is replaced by the fixed default 666 and the bill is saved, so the domain
        // variable built below holds the stored value.
        if (ReflectUtil.hasFieldName(bill, "lineId")) {
            int lineId = Conv.asInteger(ReflectUtil.getValue(bill, "lineId"));
            if (lineId == 0) {//设置默认系统Id
                ReflectUtil.setValue(bill, "lineId", 666);
                bill = entityService.save(bill, billEntityType);
            }
        }

        //流程Key
        String processDefinitionKey = MessageFormat.format("{0}-{1}", startId, branchId);
        //流程变量
        Map<String, Object> variables = new HashMap<>();
        // The default key joins start id and branch, e.g. startId "S01" and branchId "B7" give
        // "S01-B7". When a configuration exists with Centralized == 1, its assigned key replaces
        // that default, and a blank assigned key aborts the start.
        ProcessDefinitionInfo configuration = bpmConfigurationService.getBpmConfiguration(startId, branchId);
        if (configuration != null) {
            if (configuration.getCentralized() == 1) {//集中化管控
                processDefinitionKey = configuration.getProcDefKey();
                if (StringUtils.isBlank(processDefinitionKey)) {
                    throw new RuntimeException(MessageFormat.format("集中管控流程{0}未分配给当前公司{1},请检查配置", startId, branchId));
                }
            }
            // Centralized is written only when a configuration exists; reset later copies it
            // through Conv.NI.
            variables.put("Centralized", new PrimitiveTypeValueImpl.IntegerValueImpl(configuration.getCentralized()));//流程是否集中管控
        }
        variables.put("StartId", new PrimitiveTypeValueImpl.StringValueImpl(startId)); //节点ID
        variables.put("branchId", new PrimitiveTypeValueImpl.StringValueImpl(branchId)); //公司ID
        // domain holds the bill's fields as a map, so model expressions can read bill data; it is
        // rebuilt after every bill save in this class.
        variables.put("domain", new ObjectValueImpl(YvanUtil.entityToMap(bill)));//业务单据实体
        variables.put("billId", new PrimitiveTypeValueImpl.StringValueImpl(billId)); //业务单据ID(BillId)
        variables.put("BillPk", new PrimitiveTypeValueImpl.LongValueImpl(billPk)); //业务单据主键(Pk)
        variables.put("BillEntityType", new PrimitiveTypeValueImpl.StringValueImpl(billEntityType)); //业务单据实体类型
        variables.put("billTypeCode", new PrimitiveTypeValueImpl.StringValueImpl(billTypeCode)); //单据类型Code
        variables.put("processDefinitionKey", new PrimitiveTypeValueImpl.StringValueImpl(processDefinitionKey));//启动审批流程Key
        variables.put("authenticatedUserId", new PrimitiveTypeValueImpl.StringValueImpl(authenticatedUserId));//启动审批人
        // ModuleTag comes from the configuration category, or else from the highest-version extend
        // info, or else is empty.
        if (configuration != null) {
            //流程模块标识
            variables.put("ModuleTag", new PrimitiveTypeValueImpl.StringValueImpl(configuration.getCategory()));
        } else {
            ProcessDefinitionExtend ext = processDefinitionExtendService.getProcessDefinitionMaxVersionExtendInfo(startId, branchId);
            //流程模块标识
            variables.put("ModuleTag", new PrimitiveTypeValueImpl.StringValueImpl(ext != null ? ext.getModuleTag() : ""));
        }
        //设置审批人
        processEngine.getIdentityService().setAuthenticatedUserId(authenticatedUserId);
        //删除Pending
        pendingRepository.delete(pending);
        // Three outcomes: a plain start, a start before a matched activity, or a plain start as
        // fallback when the model or the matching element is missing.
        ProcessInstance processInstance = null;
        if (pendingTask == null) {
            //启动审批->创建审批流程
            processInstance = processEngine.getRuntimeService().startProcessInstanceByKey(processDefinitionKey, variables);
        } else {
            //从特定待办启动审批->创建审批流程
            ProcessDefinition def = processEngine.getRepositoryService().createProcessDefinitionQuery().processDefinitionKey(processDefinitionKey).withoutTenantId().latestVersion().singleResult();
            // Only the latest version among definitions without a tenant is considered here.
            if (def == null) {
                throw new RuntimeException(MessageFormat.format("启动流程失败,定义未找到。Key：{0}", processDefinitionKey));
            }
            BpmnModelInstance modelInstance = processEngine.getRepositoryService().getBpmnModelInstance(def.getId());
            if (modelInstance != null) {
                // The task is matched first by element id, then by user-task name, where the first
                // user task with an equal name wins.
                ModelElementInstance taskInst = modelInstance.getModelElementById(pendingTask.getTaskDefId());
                if (taskInst == null) {
                    if (!StringUtils.isBlank(pendingTask.getTaskName())) {
                        //按名称匹配用户任务
                        taskInst = modelInstance.getModelElementsByType(UserTask.class)
                                .stream()
                                .filter(t -> pendingTask.getTaskName().equals(t.getName())).findFirst()
                                .orElse(null);
                    }
                }
                if (taskInst != null) {
                    // startBeforeActivity skips the start event and everything before the matched
                    // element, so the instance begins directly at that task.
                    processInstance = processEngine.getRuntimeService().createProcessInstanceByKey(processDefinitionKey)
                            .setVariables(variables)
                            .startBeforeActivity(taskInst.getAttributeValue("id"))
                            .setVariables(variables)
                            .execute();
                    // The bill's workflowguid field is set to the new instance id and saved;
                    // domain is then refreshed so it includes the guid.
                    if (processInstance != null) {
                        //设置业务单据的工作流Guid
                        ReflectUtil.setValue(bill, "workflowguid", processInstance.getProcessInstanceId());
                        //保存业务单据
                        bill = entityService.save(bill, billEntityType);
                        //更新变量
                        processEngine.getRuntimeService().setVariable(processInstance.getId(), "domain", new ObjectValueImpl(YvanUtil.entityToMap(bill)));
                    }
                } else {
                    // No element matched either by id or by name, so the process starts normally.
                    processInstance = processEngine.getRuntimeService().startProcessInstanceByKey(processDefinitionKey, variables);
                }
            } else {
                processInstance = processEngine.getRuntimeService().startProcessInstanceByKey(processDefinitionKey, variables);
            }
            // The pending task is consumed on every branch where it existed.
            pendingTaskRepository.delete(pendingTask);
        }

        // Every start path that yields no instance ends here with an exception, which rolls back
        // the pending deletion.
        if (processInstance == null) {
            throw new RuntimeException(MessageFormat.format("启动流程失败。Key：{0}", processDefinitionKey));
        }

        return processInstance;
    }

    /**
     * 处理审批推送消息
     *
     * @param approveProcessInstance the approve process instance
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void push(ApproveProcessInstance approveProcessInstance) {
        // Turns a request naming a task by its node name into concrete task ids for the
        // ApproveParameter overload.
        String processInstanceId = approveProcessInstance.getProcessInstanceId();
        String auditName = approveProcessInstance.getAuditName();
        String auditorId = approveProcessInstance.getAuditorId();
        if (org.apache.commons.lang3.StringUtils.isBlank(processInstanceId)) {
            throw new RuntimeException("工作流Guid不能为空");
        }
        if (org.apache.commons.lang3.StringUtils.isBlank(auditName)) {
            throw new RuntimeException("审核节点不能为空");
        }
        // For the send-back node with no auditor given, the user who started the process (stored
        // as authenticatedUserId) becomes the auditor.
        if ("发回修改".equals(auditName) && org.apache.commons.lang3.StringUtils.isBlank(auditorId)) {
            //审核人不存在时，使用流程变量中的审核人
            Object o = processEngine.getRuntimeService().getVariable(processInstanceId, "authenticatedUserId");
            if (o != null) {
                auditorId = o.toString();
            }
        }
        //根据参数查找待办
        //排查任务名称及审核人
        List<Task> tasks = processEngine.getTaskService()
                .createTaskQuery()
                .processInstanceId(processInstanceId)
                .taskName(auditName)
                .or()
                .taskAssignee(auditorId)
                .taskInvolvedUser(auditorId)
                .endOr()
                .list();
        // The query matches tasks of this instance with the given name that are assigned to or
        // involve the auditor; no match is an error.
        if (tasks.size() == 0) {
            throw new RuntimeException(MessageFormat.format("没有需要审核的待办。ProcessInstanceId：{0}，审核节点：{1}，审核人：{2}", processInstanceId, auditName, auditorId));
        }
        //获取待审核的待办
        List<String> taskIds = tasks.stream().map(t -> t.getId()).distinct().collect(Collectors.toList());
        ApproveParameter approveParameter = new ApproveParameter();
        approveParameter.setProcessInstanceId(processInstanceId);
        approveParameter.setAuditorId(auditorId);
        approveParameter.setIsApproved(approveProcessInstance.getIsApproved());
        approveParameter.setEquipmentCode(approveProcessInstance.getEquipmentCode());
        approveParameter.setSource(approveProcessInstance.getSource());
        approveParameter.setApproveOpinion(approveProcessInstance.getApproveOpinion());
        approveParameter.setTaskIds(taskIds);
        approveParameter.setAsync(approveProcessInstance.isAsync());//可以设置是否使用异步，根据实际情况设定

        // A send-back is always completed synchronously, whatever the request asked for.
        if("发回修改".equals(auditName)){
            approveParameter.setAsync(false);//发回修改时，不使用异步
        }
        // Delegates through the one-argument overload, which adds no async entity to delete and no
        // system reject reason.
        this.push(approveParameter);
    }

    /**
     * 提交审批
     *
     * @param approveParameter the approve parameter
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void push(ApproveParameter approveParameter) {
        // Passes no async entity to delete and an empty reject reason, so SystemRejectReason is
        // not set.
        push(approveParameter, null, "");
    }
    /**
     * 提交审批
     *
     * @param approveParameter the approve parameter
     */
    @Override
    @SneakyThrows
    @Transactional(rollbackFor = Exception.class)
    public void push(@NotNull ApproveParameter approveParameter, AsyncApproveEntity toDeleteAsyncApproveEntity, String sysRejectReason) {
        // All four inputs are required on both paths; taskIds must hold at least one id.
        if (org.apache.commons.lang3.StringUtils.isBlank(approveParameter.getProcessInstanceId())) {
            throw new IllegalArgumentException("processInstanceId");
        }
        if (org.apache.commons.lang3.StringUtils.isBlank(approveParameter.getAuditorId())) {
            throw new IllegalArgumentException("auditorId");
        }
        if (approveParameter.getIsApproved() == null) {
            throw new IllegalArgumentException("isApproved");
        }
        if (approveParameter.getTaskIds() == null || approveParameter.getTaskIds().size() == 0) {
            throw new IllegalArgumentException("taskIds");
        }

        //异步审批
        if (approveParameter.isAsync() && StringUtils.isNullOrEmpty(approveParameter.getBillJsonString())) {
            //获取事件，创建异步审批数据
            String branchId = processEngine.getRuntimeService().getVariable(approveParameter.getProcessInstanceId(), "branchId").toString();
            // The async branch runs only when isAsync is set and no bill JSON is supplied, so an
            // edit of the bill always goes through the synchronous path. Branch, start id and bill
            // type come from the variables that start stored.
            String billTypeCode = processEngine.getRuntimeService().getVariable(approveParameter.getProcessInstanceId(), "billTypeCode").toString();
            String startId = processEngine.getRuntimeService().getVariable(approveParameter.getProcessInstanceId(), "StartId").toString();
            AsyncApproveEntity asyncEntity = new AsyncApproveEntity();
            asyncEntity.setBranchId(branchId);
            asyncEntity.setBillTypeCode(billTypeCode);
            asyncEntity.setStartId(startId);
            asyncEntity.setProcessInstanceId(approveParameter.getProcessInstanceId());
            asyncEntity.setAuditorId(approveParameter.getAuditorId());
            asyncEntity.setIsApproved(approveParameter.getIsApproved());
            asyncEntity.setEquipmentCode(approveParameter.getEquipmentCode());
            asyncEntity.setSource(approveParameter.getSource());
            asyncEntity.setBillJsonString(approveParameter.getBillJsonString());
            if (approveParameter.getApproveOpinion() != null) {
                asyncEntity.setApproveOpinion(approveParameter.getApproveOpinion().getApproveOpinion());
                asyncEntity.setRtOpinion(approveParameter.getApproveOpinion().getRtOpinion());
                asyncEntity.setFileUrl(approveParameter.getApproveOpinion().getFileUrl());
            }

            // One AsyncTaskEntity per task id, kept in the given order by the LinkedHashSet; tasks
            // are not completed on this path.
            Set<AsyncTaskEntity> tasks = new LinkedHashSet<>();
            for (String taskId : approveParameter.getTaskIds()) {
                AsyncTaskEntity task = new AsyncTaskEntity();
                task.setTaskId(taskId);
                task.setProcessInstanceId(approveParameter.getProcessInstanceId());
                tasks.add(task);
            }
            asyncEntity.setTasks(tasks);
            // saveAndFlush makes the generated pk available, because it is both the unique key and
            // the payload of the Kafka record.
            asyncEntity = asyncApproveEntityRepository.saveAndFlush(asyncEntity);
            // e.g. branch "B7", start "S01" and instance "abc" give the key "[B7-S01]-abc".
            String key = MessageFormat.format("[{0}-{1}]-{2}", branchId, startId, approveParameter.getProcessInstanceId());
            //记录日志，之后发送
            KafkaProducerReportBuilder builder = KafkaProducerReport.createBuilder()
                    .setScene("TaskAsyncApprove")
                    .setProducerBean("wtCamundaBpmKafkaJkJvProducer")
                    .setUniqueKey(String.valueOf(asyncEntity.getPk()))
                    .setTopic("BpmTaskAsyncApprove")
                    .setKey(key)
                    .setData(asyncEntity.getPk());
            // Only the message record is written here, inside the transaction; the topic, the
            // producer bean and the pk payload are carried by the builder.
            kafkaProducerReportService.record(builder);

        } else {
            //获取单据主键与实体类型
            long pk = Long.parseLong(processEngine.getRuntimeService().getVariable(approveParameter.getProcessInstanceId(), "BillPk").toString());
            // The synchronous path finds the bill through the BillPk and BillEntityType variables
            // written by start or reset.
            String billEntityType = processEngine.getRuntimeService().getVariable(approveParameter.getProcessInstanceId(), "BillEntityType").toString();
            Class rebate = null;
            // The interface is probed by name; when it is absent, rebate stays null and both the
            // before-snapshot and the event are skipped.
            try {
                rebate = Class.forName("jzt.erp.common.ams.rebate.IRebatePolicyRelation");
            } catch (ClassNotFoundException ignored) {
            }
            Object bill = null;
            Object oldBill = null;
            if (rebate != null) {
                // Detaching keeps oldBill as the state before this approval, even after the same
                // entity is saved and reloaded below.
                oldBill = entityService.getEntityById(pk, billEntityType, true);
                if (oldBill != null)
                    entityManager.detach(oldBill);
            }
            //先保存单据
            if (org.apache.commons.lang3.StringUtils.isNotBlank(approveParameter.getBillJsonString())) {
                //反序列化单据
                Object inputBill = YvanUtil.jsonToObj(approveParameter.getBillJsonString(), Class.forName(billEntityType));
                // The JSON is deserialised into the class named by BillEntityType, so that class
                // must be loadable; otherwise Class.forName throws.
                if (inputBill == null) {
                    throw new RuntimeException(MessageFormat.format("单据转换失败。BillEntityType：{0}", billEntityType));
                }
                // A bill without a pk field counts as 0, e.g. stored pk 42 against a submitted
                // bill lacking pk is rejected as a mismatch.
                long inputBillPk = ReflectUtil.hasFieldName(inputBill, "pk") ? (long) ReflectUtil.getValue(inputBill, "pk") : 0L;
                if (inputBillPk != pk) {
                    throw new RuntimeException(MessageFormat.format("保存单据与原单据不一致。OriginalPk：{0}，CurrentPk：{1}", pk, inputBillPk));
                }
                //保存本次修改的单据内容
                bill = entityService.save(inputBill, billEntityType);
            }
            //查询单据
            bill = entityService.getEntityById(pk, billEntityType, true);
            //更新变量
            processEngine.getRuntimeService().setVariable(approveParameter.getProcessInstanceId(), "domain", new ObjectValueImpl(YvanUtil.entityToMap(bill)));

            //完成审核
            for (String taskId : approveParameter.getTaskIds()) {
                // Each task gets its own variable map passed to complete, so conditions evaluated
                // as the engine leaves the task can read IsApproved, AuditorId, EquipmentCode and
                // Source.
                Map<String, Object> variables = new HashMap<>();
                variables.put("IsApproved", new PrimitiveTypeValueImpl.BooleanValueImpl(approveParameter.getIsApproved()));
                variables.put("AuditorId", new PrimitiveTypeValueImpl.StringValueImpl(approveParameter.getAuditorId()));
                variables.put("EquipmentCode", new PrimitiveTypeValueImpl.StringValueImpl(approveParameter.getEquipmentCode()));
                variables.put("Source", new PrimitiveTypeValueImpl.StringValueImpl(approveParameter.getSource()));
                // The opinion object is added only when present; for a send-back it serves as the
                // target-node variable.
                if (approveParameter.getApproveOpinion() != null) {
                    //发回修改时ApproveOpinionObject作为发回修改目标节点变量
                    variables.put("ApproveOpinionObject", new ObjectValueImpl(approveParameter.getApproveOpinion()));
                }
                // SystemRejectReason is set only for a non-empty reason; the overloads above
                // always pass an empty one.
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(sysRejectReason)) {
                    variables.put("SystemRejectReason", new PrimitiveTypeValueImpl.StringValueImpl(sysRejectReason));
                }


                // Tasks are completed one by one in the order of taskIds; a failure on any task
                // rolls back the saved bill and the earlier completions.
                processEngine.getTaskService().complete(taskId, variables);
            }

            // The async record is removed in the same transaction as the completions, so it
            // remains if any completion fails.
            if (toDeleteAsyncApproveEntity != null) {
                asyncApproveEntityRepository.delete(toDeleteAsyncApproveEntity);
            }

            // The event carries the before and after bill and the action "approve" or "reject",
            // depending on IsApproved.
            if (bill != null && rebate != null && rebate.isInstance(bill)) {
                UserTaskApproveEvent event = new UserTaskApproveEvent(bill);
                event.setBeforeValue(oldBill);
                event.setAfterValue(bill);
                event.setAction(approveParameter.getIsApproved() ? "approve" : "reject");
                applicationContext.publishEvent(event);
            }
            try {
                // Notification runs on the common fork-join pool with the ids joined by commas,
                // e.g. "t1,t2". Its failures are only logged and do not affect the approval.
                CompletableFuture.runAsync(() -> processStateChangeNotificationProvider.complete(Strings.join(approveParameter.getTaskIds(), ','))).exceptionally(e1 -> {
                    log.error("Flow Portal Task Complete Error", e1);
                    return null;
                });
            } catch (Exception e) {
                //Do nothing
            }
        }
    }

    /**
     * Restarts an approval: it reads the original instance's variables, deletes that instance, and
     * starts a new one under the same definition key with the same variables and a freshly loaded
     * bill as domain.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ProcessInstance reset(ResetProcessInstance resetProcessInstance) {
        // Variables are read before the delete below, because the deleted instance's runtime
        // variables are no longer available afterwards.
        Map<String, Object> variables = processEngine.getRuntimeService().getVariables(resetProcessInstance.getOriginalProcessInstanceId());
        //StartId
        String startId = variables.get("StartId").toString();
        //BranchId
        String branchId = variables.get("branchId").toString();
        //BillTypeCode
        String billTypeCode = variables.get("billTypeCode").toString();
        //BillPk
        long billPk = Conv.NL(variables.get("BillPk"), 0L);
        //BillEntityType
        String billEntityType = variables.get("BillEntityType").toString();
        //authenticatedUserId
        String authenticatedUserId = variables.get("authenticatedUserId").toString();
        // Centralized is copied from the original instance; ModuleTag is not carried into the new
        // variable map.
        int centralized = Conv.NI(variables.get("Centralized"));

        // The bill is reloaded so the new domain reflects its current stored state rather than the
        // old snapshot.
        Object bill = entityService.getEntityById(billPk, billEntityType, true);
        String billId = ReflectUtil.hasFieldName(bill, "BillID") ? ReflectUtil.getValue(bill, "BillID").toString() : "";

        String processDefinitionKey = variables.get("processDefinitionKey").toString();//启动审批流程Key

        //删除
        DeleteProcessInstance deleteProcessInstance = new DeleteProcessInstance();
        deleteProcessInstance.setProcessInstanceId(resetProcessInstance.getOriginalProcessInstanceId());
        deleteProcessInstance.setDeleteReason("BillReseted");
        // Deletion goes through delete with reason "BillReseted" before the new instance is
        // started, within the same transaction.
        this.delete(deleteProcessInstance);
        //设置审批人
        processEngine.getIdentityService().setAuthenticatedUserId(variables.getOrDefault("authenticatedUserId", "").toString());

        // Same variable set and types as start writes, except that ModuleTag is left out.
        Map<String, Object> newVariables = new HashMap<>();
        newVariables.put("Centralized", new PrimitiveTypeValueImpl.IntegerValueImpl(centralized));//流程是否集中管控
        newVariables.put("StartId", new PrimitiveTypeValueImpl.StringValueImpl(startId)); //节点ID
        newVariables.put("branchId", new PrimitiveTypeValueImpl.StringValueImpl(branchId)); //公司ID
        newVariables.put("domain", new ObjectValueImpl(YvanUtil.entityToMap(bill)));//业务单据实体
        newVariables.put("billId", new PrimitiveTypeValueImpl.StringValueImpl(billId)); //业务单据ID(BillId)
        newVariables.put("BillPk", new PrimitiveTypeValueImpl.LongValueImpl(billPk)); //业务单据主键(Pk)
        newVariables.put("BillEntityType", new PrimitiveTypeValueImpl.StringValueImpl(billEntityType)); //业务单据实体类型
        newVariables.put("billTypeCode", new PrimitiveTypeValueImpl.StringValueImpl(billTypeCode)); //单据类型Code
        newVariables.put("processDefinitionKey", new PrimitiveTypeValueImpl.StringValueImpl(processDefinitionKey));//启动审批流程Key
        newVariables.put("authenticatedUserId", new PrimitiveTypeValueImpl.StringValueImpl(authenticatedUserId));//启动审批人

        //启动流程
        ProcessInstance processInstance = processEngine.getRuntimeService().startProcessInstanceByKey(processDefinitionKey, newVariables);

        return processInstance;

    }

    /**
     * 删除流程实例
     *
     * @param deleteProcessInstance the delete process instance
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void delete(DeleteProcessInstance deleteProcessInstance) {
        // The four false flags mean custom listeners and IO mappings run, the deletion is not
        // marked as externally triggered, and subprocesses are deleted too. An id that does not
        // exist is ignored.
        processEngine.getRuntimeService().deleteProcessInstanceIfExists(deleteProcessInstance.getProcessInstanceId(), deleteProcessInstance.getDeleteReason(), false, false, false, false);
    }

    /**
     * Not transactional itself; it calls reset on this instance, so reset's own transaction
     * annotation is not applied through this call.
     */
    @Override
    public Map<String, String> startWithValidateExpression(String startId, String processInstanceId) {
        try {
            //重启流程
            ProcessInstanceWithVariablesImpl processInstance = (ProcessInstanceWithVariablesImpl) this.reset(new ResetProcessInstance(processInstanceId, "校验表达式"));
            //查询节点配置表，获取启动节点关联所有流程的标识（KEY）
            List<String> keys = processDefinitionExtendService.getProcessDefinitionMaxVersionExtendInfosByStartId(startId).stream().map(d -> d.getProcessDefinitionKey()).distinct().collect(Collectors.toList());
            // The cast exposes the new instance's execution entity, which serves as the variable
            // context in which every condition is evaluated.
            return validateExpression(keys.toArray(new String[keys.size()]), processInstance.getExecutionEntity());
        } catch (Exception e) {
            // Any failure, including one in reset, is reported as a bad request.
            throw new InvalidRequestException(Response.Status.BAD_REQUEST, e, "校验表达式过程发生异常");
        }
    }

    /**
     * Returns messages keyed by "definitionKey-conditionText" for conditions that fail or report a
     * result, or by the bare key when a definition's conditions cannot be loaded; an empty map
     * means all passed.
     */
    private Map<String, String> validateExpression(String[] keys, DelegateExecution delegateExecution) {
        Map<String, Condition> expressions = Maps.newLinkedHashMap();
        Map<String, String> ret = Maps.newLinkedHashMap();

        for (String k : keys) {
            try {
                Map<String, Condition> exp = getAllExpressionByKey(k);
                // Prefixing with the definition key keeps equal condition texts from different
                // definitions apart, e.g. "K1-${amount > 100}".
                exp.forEach((kk, v) -> expressions.putIfAbsent(k + "-" + kk, v));
            } catch (Exception ex) {
                // The message joins the exception message and the root cause message, e.g. "x" and
                // root "y" give "xy".
                ret.putIfAbsent(k, ex.getMessage() == null ? "null" : ex.getMessage() + (ExceptionUtils.getRootCause(ex) == null ? "null" : ExceptionUtils.getRootCause(ex).getMessage()));
            }
        }

        for (String e : expressions.keySet()) {
            try {
                // ValidateExpressionCommand runs through the engine's command executor, so
                // evaluation happens inside an engine command context; any non-empty returned text
                // is recorded as a failure.
                String r = ((ServiceImpl) processEngine.getRuntimeService()).getCommandExecutor().execute(new ValidateExpressionCommand(expressions.get(e), delegateExecution));
                if (!StringUtils.isNullOrEmpty(r)) {
                    ret.putIfAbsent(e, r);
                }
            } catch (Exception ex) {
                ret.putIfAbsent(e, ex.getMessage());
            }
        }
        return ret;
    }

    private Map<String, Condition> getAllExpressionByKey(String key) {
        // Takes the latest version of the key regardless of tenant; a missing definition throws
        // here, and validateExpression records that under the key.
        ProcessDefinition def = processEngine.getRepositoryService().createProcessDefinitionQuery().processDefinitionKey(key).latestVersion().singleResult();
        return this.getAllExpression(def.getId());
    }

    /**
     * Collects every outgoing transition that carries a condition property, across all activities
     * of the definition, keyed by the condition's source text.
     */
    public Map<String, Condition> getAllExpression(String defId) {
        ProcessDefinitionEntity def = (ProcessDefinitionEntity) processEngine.getRepositoryService().getProcessDefinition(defId);
        Map<String, Condition> exps = Maps.newLinkedHashMap();
        for (ActivityImpl act : def.getActivities()) {
            for (PvmTransition tran : act.getOutgoingTransitions()) {
                if (tran.getProperties().contains(new PropertyKey("condition"))) {
                    String text = (String) tran.getProperties().get(new PropertyKey("conditionText"));
                    Condition exp = (Condition) tran.getProperties().get(new PropertyKey("condition"));
                    // Keying by text means two flows with identical condition text yield one
                    // entry, the first one found.
                    exps.putIfAbsent(text, exp);
                }
            }
        }
        return exps;
    }
}
