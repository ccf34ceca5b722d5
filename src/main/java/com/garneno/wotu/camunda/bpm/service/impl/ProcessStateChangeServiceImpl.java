/*
 * Persists process state-change notification entities through a Spring Data repository and reads
 * back the rows that match fixed filter values. Of the two save methods, one joins any caller
 * transaction and the other always commits in a transaction of its own.
 */
package com.garneno.wotu.camunda.bpm.service.impl;

import com.garneno.wotu.camunda.bpm.entity.ProcessStateChangeNotificationEntity;
import com.garneno.wotu.camunda.bpm.repository.ProcessStateChangeNotificationEntityRepository;
import com.garneno.wotu.camunda.bpm.service.ProcessStateChangeService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Primary
public class ProcessStateChangeServiceImpl implements ProcessStateChangeService{
    @Autowired
    private ProcessStateChangeNotificationEntityRepository repository;

    @Override
    public int saveNotifications(List<ProcessStateChangeNotificationEntity> notificationEntities) {
        List<ProcessStateChangeNotificationEntity> result = repository.saveAll(notificationEntities);
        // Returns the number of saved entities, which equals the input size.
        return result.size();
    }

    /**
     * REQUIRES_NEW suspends any caller transaction and commits separately, so these rows persist
     * even if the caller later rolls back. This holds only when the method is called through the
     * Spring proxy.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Exception.class)
    @Override
    public int saveNotificationsWithNewTx(List<ProcessStateChangeNotificationEntity> entities) {
        List<ProcessStateChangeNotificationEntity> result = repository.saveAll(entities);
        return result.size();
    }

    @Override
    public List<ProcessStateChangeNotificationEntity> getUnSendNotifications() {
        // The derived query selects rows with error at least 0, deleteFlag equal to 0 and wotu
        // equal to 1.
        return repository.findByErrorGreaterThanEqualAndDeleteFlagAndWotu(0, 0, 1);
    }
}
