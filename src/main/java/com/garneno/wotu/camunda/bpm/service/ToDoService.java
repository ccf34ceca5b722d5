package com.garneno.wotu.camunda.bpm.service;

import com.garneno.wotu.camunda.bpm.entity.ToDoEntity;

import java.util.List;

public interface ToDoService {
    /**
     * Returns the saved row with its generated id.
     */
    ToDoEntity save(ToDoEntity toDoEntity);

    /**
     * Removes every to-do row of the task.
     */
    void deleteByTaskId(String taskId);

    /**
     * Returns an empty list, not null, when nothing matches.
     */
    List<ToDoEntity> getTodosByProcDefIdAndUserId(String processDefinitionId, String userId);
}
