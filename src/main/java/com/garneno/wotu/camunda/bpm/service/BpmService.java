package com.garneno.wotu.camunda.bpm.service;

import com.garneno.wotu.camunda.bpm.entity.AsyncApproveEntity;
import com.garneno.wotu.camunda.bpm.vo.approve.ApproveParameter;
import com.garneno.wotu.camunda.bpm.vo.event.ApproveProcessInstance;
import com.garneno.wotu.camunda.bpm.vo.event.DeleteProcessInstance;
import com.garneno.wotu.camunda.bpm.vo.event.ResetProcessInstance;
import com.garneno.wotu.camunda.bpm.vo.event.StartProcessInstance;

import java.util.Map;

import org.camunda.bpm.engine.runtime.ProcessInstance;

/**
 * 流程服务
 */
public interface BpmService {
    /**
     * Starts from a saved PendingEntity whose pk is given in startProcessInstance.pendingPk. That
     * row supplies the bill, start node, branch and operator.
     */
    ProcessInstance start(StartProcessInstance startProcessInstance);

    void push(ApproveProcessInstance approveProcessInstance);

    void push(ApproveParameter approveParameter);

    /**
     * Completes the tasks, deleting the queued approval when one is given and passing the
     * system's reject reason when it is not empty.
     */
    void push(ApproveParameter approveParameter, AsyncApproveEntity toDeleteAsyncApproveEntity, String sysRejectReason);

    ProcessInstance reset(ResetProcessInstance resetProcessInstance);

    void delete(DeleteProcessInstance deleteProcessInstance);

    /**
     * Restarts the instance and returns each condition of the start node's processes that fails
     * on it, with the failure's message.
     */
    Map<String, String> startWithValidateExpression(String startId, String processInstanceId);
}
