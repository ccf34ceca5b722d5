/*
 * Spring Data access to to-do rows, by task and by definition plus user.
 */
package com.garneno.wotu.camunda.bpm.repository;

import com.garneno.wotu.camunda.bpm.entity.ToDoEntity;
import com.garneno.wotu.data.jpa.DataBaseRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface ToDoRepository extends DataBaseRepository<ToDoEntity, Long> {
    void deleteByTaskId(String taskId);

    List<ToDoEntity> findByProcessDefinitionIdAndUserId(String processDefinitionId, String userId);
}
