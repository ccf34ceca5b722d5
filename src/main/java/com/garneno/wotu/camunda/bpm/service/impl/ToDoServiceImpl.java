package com.garneno.wotu.camunda.bpm.service.impl;

import com.garneno.wotu.camunda.bpm.entity.ToDoEntity;
import com.garneno.wotu.camunda.bpm.repository.ToDoRepository;
import com.garneno.wotu.camunda.bpm.service.ToDoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Primary
public class ToDoServiceImpl implements ToDoService {
    @Autowired
    private ToDoRepository toDoRepository;

    @Override
    public ToDoEntity save(ToDoEntity toDoEntity) {
        // Returns the instance the repository gives back, which carries the generated id, so
        // callers should use it rather than the argument.
        return toDoRepository.save(toDoEntity);
    }

    /**
     * The derived delete needs a transaction; because any Exception, checked ones included, rolls
     * it back, a partial delete is undone.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void deleteByTaskId(String taskId) {
        toDoRepository.deleteByTaskId(taskId);
    }

    @Override
    public List<ToDoEntity> getTodosByProcDefIdAndUserId(String processDefinitionId, String userId) {
        return toDoRepository.findByProcessDefinitionIdAndUserId(processDefinitionId, userId);
    }
}
