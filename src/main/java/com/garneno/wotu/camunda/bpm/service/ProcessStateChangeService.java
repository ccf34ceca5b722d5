/*
 * Declares the saving and reading of notification rows.
 */
package com.garneno.wotu.camunda.bpm.service;

import com.garneno.wotu.camunda.bpm.entity.ProcessStateChangeNotificationEntity;

import java.util.List;

/**
 * Stores process state-change notifications until they are sent.
 */
public interface ProcessStateChangeService {
    int saveNotifications(List<ProcessStateChangeNotificationEntity> notificationEntities);

    /**
     * Has the same list-in, int-out shape as saveNotifications; which transaction it uses is up to
     * the implementation.
     */
    int saveNotificationsWithNewTx(List<ProcessStateChangeNotificationEntity> entities);

    List<ProcessStateChangeNotificationEntity> getUnSendNotifications();
}
