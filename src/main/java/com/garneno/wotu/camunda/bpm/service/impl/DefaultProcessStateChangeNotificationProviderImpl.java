/*
 * Gives every notification operation a no-op body: each int method returns 0, each build method
 * returns null and the entity-list send does nothing. Because of @Component, Spring registers it
 * as a bean for the provider interface. Callers that use its build methods must handle null
 * results.
 */
package com.garneno.wotu.camunda.bpm.service.impl;

import com.garneno.wotu.camunda.bpm.entity.ProcessStateChangeNotificationEntity;
import com.garneno.wotu.camunda.bpm.service.ProcessStateChangeNotificationProvider;
import com.garneno.wotu.camunda.bpm.vo.ProcessStateChangeNotificationVo;

import java.util.List;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.DelegateTask;
import org.springframework.stereotype.Component;

@Component
public class DefaultProcessStateChangeNotificationProviderImpl implements ProcessStateChangeNotificationProvider {
    @Override
    public int sendNotification(ProcessStateChangeNotificationVo data) {
        return 0;
    }

    @Override
    public int sendNotifications(List<ProcessStateChangeNotificationVo> data) {
        return 0;
    }

    @Override
    public void sendNotification(List<ProcessStateChangeNotificationEntity> entities) {

    }

    @Override
    public int complete(String data) {
        return 0;
    }

    @Override
    public List<ProcessStateChangeNotificationVo> buildNotification(DelegateTask delegateTask) {
        // Returns null rather than an empty list, so iterating the result throws.
        return null;
    }

    @Override
    public ProcessStateChangeNotificationVo buildNotification(DelegateExecution delegateExecution, String type) {
        return null;
    }

    @Override
    public int saveNotification(List<ProcessStateChangeNotificationVo> notificationVos) {
        return 0;
    }


}
