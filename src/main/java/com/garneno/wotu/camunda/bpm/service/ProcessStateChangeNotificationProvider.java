/*
 * Declares how Camunda task and execution events become notification value objects, which are then
 * saved, sent and marked complete, with most operations returning an int count.
 */
package com.garneno.wotu.camunda.bpm.service;

import com.garneno.wotu.camunda.bpm.entity.ProcessStateChangeNotificationEntity;
import com.garneno.wotu.camunda.bpm.vo.ProcessStateChangeNotificationVo;

import java.util.List;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.DelegateTask;

public interface ProcessStateChangeNotificationProvider {
    int sendNotification(ProcessStateChangeNotificationVo data);
    int sendNotifications(List<ProcessStateChangeNotificationVo> data);

    int complete(String data);

    /**
     * A task event can yield several notifications, while an execution event plus a type string
     * yields a single one.
     */
    List<ProcessStateChangeNotificationVo> buildNotification(DelegateTask delegateTask);
    ProcessStateChangeNotificationVo buildNotification(DelegateExecution delegateExecution, String type);

    int saveNotification(List<ProcessStateChangeNotificationVo> notificationVos);

    void sendNotification(List<ProcessStateChangeNotificationEntity> notification);
}
