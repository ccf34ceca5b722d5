/*
 * Turns Camunda engine events, delivered as Spring application events, into process state change
 * notifications. Each handler is picked by a SpEL condition on the event's eventName. It asks the
 * shared ProcessStateChangeNotificationProvider to build notification objects and then passes them
 * to saveNotification. Process start and end build one notification from the execution, while task
 * create, complete, delete and assignment build a list from the task. Every provider call sits in
 * a try block that logs and swallows exceptions, so a failed notification does not propagate back
 * to the event publisher.
 */
package com.garneno.wotu.camunda.bpm.listener;

import com.garneno.wotu.camunda.bpm.service.ProcessStateChangeNotificationProvider;
import com.garneno.wotu.camunda.bpm.vo.ProcessStateChangeNotificationVo;

import java.util.Arrays;
import java.util.List;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.DelegateTask;
import org.camunda.bpm.engine.impl.core.instance.CoreExecution;
import org.camunda.bpm.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * 流程状态变更通知事件监听器
 * 提供流程发起、流程结束、任务创建、任务完成、任务删除、任务分配事件监听
 *
 */
@Component
public class ProcessStateChangeNotificationListener {
    private static final Logger log = LoggerFactory.getLogger(ProcessStateChangeNotificationListener.class);

    @Autowired
    private ProcessStateChangeNotificationProvider processStateChangeNotificationProvider;

    /**
     *
     * 流程发起事件监听
     * @param execution 待分析的 ExecutionEntity 流程实例对象
     */
    @EventListener(condition = "#execution.eventName == 'start'")
    public void onProcessStart(DelegateExecution execution) {
        // Only executions whose event source is the process definition are kept, that is, the
        // start of the instance as a whole rather than of an element within it.
        if (((CoreExecution) execution).getEventSource() instanceof ProcessDefinitionEntity) {
            try {
                ProcessStateChangeNotificationVo vo = processStateChangeNotificationProvider.buildNotification(execution, "start");
                // buildNotification may return null, which means there is nothing to record. The
                // single result is wrapped in a list because saveNotification takes a list.
                if (vo != null) {
                    processStateChangeNotificationProvider.saveNotification(Arrays.asList(vo));
                }
            } catch (Exception ex) {
                log.error("流程发起事件解析异常", ex);
            }
        }
    }

    /**
     *
     * 流程结束事件监听
     * @param execution 待分析的 ExecutionEntity 流程实例对象
     */
    @EventListener(condition = "#execution.eventName=='end'")
    public void onProcessEnd(DelegateExecution execution) {
        // Same filter as onProcessStart, so only the end of the process instance as a whole is
        // reported.
        if (((CoreExecution) execution).getEventSource() instanceof ProcessDefinitionEntity) {
            try {
                ProcessStateChangeNotificationVo vo = processStateChangeNotificationProvider.buildNotification(execution, "end");
                if (vo != null) {
                    processStateChangeNotificationProvider.saveNotification(Arrays.asList(vo));
                }
            } catch (Exception ex) {
                log.error("流程结束事件解析异常", ex);
            }
        }
    }

    /**
     *
     * 任务创建事件监听
     * @param task 待分析的 TaskEntity 任务实例对象
     */
    @EventListener(condition = "#task.eventName == 'create'")
    public void onTaskCreate(DelegateTask task) {
        // Carriage returns, line feeds and tabs are stripped from the name on the task itself,
        // before the notification is built, so later readers of the task see the cleaned name too.
        // For example, "Approve\r\nOrder" becomes "ApproveOrder", and a null name stays null.
        task.setName(org.apache.commons.lang3.StringUtils.replacePattern(task.getName(), "\r|\n|\t", ""));
        try {
            // A task event can yield several notifications, so the provider returns a list that is
            // saved in one call.
            List<ProcessStateChangeNotificationVo> vos = processStateChangeNotificationProvider.buildNotification(task);
            processStateChangeNotificationProvider.saveNotification(vos);
        } catch (Exception ex) {
            log.error("任务创建事件解析异常", ex);
        }
    }

    /**
     *
     * 任务完成事件监听
     * @param task 待分析的 TaskEntity 任务实例对象
     */
    @EventListener(condition = "#task.eventName=='complete'")
    public void onTaskComplete(DelegateTask task) {
        try {
            // Complete, delete and assignment follow the same build-and-save path as creation.
            // They differ only in the event that selects them and in the logged message.
            List<ProcessStateChangeNotificationVo> vos = processStateChangeNotificationProvider.buildNotification(task);
            processStateChangeNotificationProvider.saveNotification(vos);
        } catch (Exception ex) {
            log.error("任务结束事件解析异常", ex);
        }
    }

    /**
     *
     * 任务删除事件监听
     * @param task 待分析的 TaskEntity 任务实例对象
     */
    @EventListener(condition = "#task.eventName=='delete'")
    public void onTaskDelete(DelegateTask task) {
        try {
            List<ProcessStateChangeNotificationVo> vos = processStateChangeNotificationProvider.buildNotification(task);
            processStateChangeNotificationProvider.saveNotification(vos);
        } catch (Exception ex) {
            log.error("任务删除事件解析异常", ex);
        }
    }

    /**
     *
     * 任务分配事件监听
     * @param task 待分析的 TaskEntity 任务实例对象
     */
    @EventListener(condition = "#task.eventName=='assignment'")
    public void onTaskAssignment(DelegateTask task) {
        try {
            List<ProcessStateChangeNotificationVo> vos = processStateChangeNotificationProvider.buildNotification(task);
            processStateChangeNotificationProvider.saveNotification(vos);
        } catch (Exception ex) {
            log.error("任务分配事件解析异常", ex);
        }
    }
}
