package com.garneno.wotu.camunda.bpm.mapper;

import com.garneno.wotu.camunda.bpm.vo.ProcessDefinitionInfoOfAuditor;
import com.garneno.wotu.camunda.bpm.vo.TodoInfoOfAuditor;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

/**
 * Reads an auditor's process definitions and to-do rows; the parameters are "userId" and, when
 * given, "branchId".
 */
@Mapper
public interface ProcessDefinitionAuthMapper {
    /**
     * The map keys must match the placeholders in the mapped statements. Renaming a key breaks
     * both queries.
     */
    List<ProcessDefinitionInfoOfAuditor> getProcessDefinitonInfosOfAuditor(Map<String, Object> params);

    List<TodoInfoOfAuditor> getTodoInfosOfAuditor(Map<String, Object> params);
}
