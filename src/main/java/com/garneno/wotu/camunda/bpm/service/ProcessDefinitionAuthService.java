/*
 * Declares lookups of approval assignments by process definition and activity, bulk replacement of
 * a definition's assignments, auditor summaries of definitions and to-do items with an optional
 * branch filter, and reassignment of users across assignments and their proxies.
 */
package com.garneno.wotu.camunda.bpm.service;

import com.garneno.wotu.camunda.bpm.entity.ProcessDefinitionAuth;
import com.garneno.wotu.camunda.bpm.vo.ModifyAuthAndProxyDto;
import com.garneno.wotu.camunda.bpm.vo.OperationResult;
import com.garneno.wotu.camunda.bpm.vo.ProcessDefinitionInfoOfAuditor;
import com.garneno.wotu.camunda.bpm.vo.TodoInfoOfAuditor;

import java.util.List;

public interface ProcessDefinitionAuthService {

	public ProcessDefinitionAuth findByProcessDefinitionIdAndActivityIdAndEnabled(String processDefinitionId, String activityId, boolean enabled);
	public List<ProcessDefinitionAuth> findProcessDefinitionAuthsByProcessDefinitionId(String processDefinitionId);

	OperationResult save(List<ProcessDefinitionAuth> processDefinitionAuthList, String processDefinitionId);

    List<ProcessDefinitionInfoOfAuditor> getProcessDefinitonInfosOfAuditor(String userId);

    List<ProcessDefinitionInfoOfAuditor> getProcessDefinitonInfosOfAuditor(String userId, String branchId);

    List<TodoInfoOfAuditor> getTodoInfosOfAuditor(String userId);

    List<TodoInfoOfAuditor> getTodoInfosOfAuditor(String userId, String branchId);

	OperationResult modifyAuthAndProxy(List<ModifyAuthAndProxyDto> data);
}
