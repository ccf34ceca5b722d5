/*
 * Stores and queries per-activity approval assignments for process definitions through a JPA
 * repository, and reads auditor summaries through a mapper that takes a parameter map. Saving
 * replaces a definition's records inside one transaction and assigns ids from the Camunda
 * IdGenerator before writing. Reassignment looks up both the plain and the branch assignment for
 * each process and task definition pair, then rewrites the main user and any matching proxies in
 * place.
 */
package com.garneno.wotu.camunda.bpm.service.impl;

import com.garneno.wotu.StringUtils;
import com.garneno.wotu.camunda.bpm.entity.ProcessDefinitionAuth;
import com.garneno.wotu.camunda.bpm.entity.ProcessDefinitionAuthProxy;
import com.garneno.wotu.camunda.bpm.entity.ProcessDefinitionBranchAuth;
import com.garneno.wotu.camunda.bpm.entity.ProcessDefinitionBranchAuthProxy;
import com.garneno.wotu.camunda.bpm.mapper.ProcessDefinitionAuthMapper;
import com.garneno.wotu.camunda.bpm.repository.ProcessDefinitionAuthRepository;
import com.garneno.wotu.camunda.bpm.repository.ProcessDefinitionBranchAuthRepository;
import com.garneno.wotu.camunda.bpm.service.ProcessDefinitionAuthService;
import com.garneno.wotu.camunda.bpm.vo.ModifyAuthAndProxyDto;
import com.garneno.wotu.camunda.bpm.vo.OperationResult;
import com.garneno.wotu.camunda.bpm.vo.ProcessDefinitionInfoOfAuditor;
import com.garneno.wotu.camunda.bpm.vo.TodoInfoOfAuditor;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

import org.camunda.bpm.engine.impl.cfg.IdGenerator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Primary
public class ProcessDefinitionAuthServiceImpl implements ProcessDefinitionAuthService {

	@Autowired
	private ProcessDefinitionAuthRepository processDefinitionAuthRepository;

	@Autowired
	private ProcessDefinitionAuthMapper processDefinitionAuthMapper;

	@Autowired
	private IdGenerator idGenerator;

	@Autowired
	private ProcessDefinitionBranchAuthRepository processDefinitionBranchAuthRepository;

	@Override
	public ProcessDefinitionAuth findByProcessDefinitionIdAndActivityIdAndEnabled(String processDefinitionId,
			String activityId, boolean enabled) {
		return processDefinitionAuthRepository
				.findByProcessDefinitionIdAndActivityIdAndEnabled(processDefinitionId, activityId, enabled);
	}

	@Override
	public List<ProcessDefinitionAuth> findProcessDefinitionAuthsByProcessDefinitionId(String processDefinitionId){
		return processDefinitionAuthRepository.findProcessDefinitionAuthsByProcessDefinitionId(processDefinitionId);
	}

	/**
	 * rollbackFor = Exception.class makes checked exceptions roll back too, so deleting the old
	 * records and inserting the new ones commit together or not at all.
	 */
	@Transactional(rollbackFor = Exception.class)
	@Override
	public OperationResult save(List<ProcessDefinitionAuth> processDefinitionAuthList, String processDefinitionId) {
		// With a null id nothing is deleted and the list is only saved; with an id, every existing
		// record of that definition is removed first, so records missing from the list are
		// dropped.
		if(processDefinitionId != null){
			List<ProcessDefinitionAuth> oldAuths = findProcessDefinitionAuthsByProcessDefinitionId(processDefinitionId);
			processDefinitionAuthRepository.deleteAll(oldAuths);
		}

		// The list and each auth's proxy collection must be non-null, since both are iterated
		// directly.
		for(ProcessDefinitionAuth auth: processDefinitionAuthList){
			if(StringUtils.isBlank(auth.getId())){
				auth.setId(idGenerator.getNextId());
			}
			// A proxy gets its authId only when it receives a new id here; a proxy that already
			// has an id keeps whatever authId it carries.
			for(ProcessDefinitionAuthProxy proxy: auth.getProxies()){
				if(StringUtils.isBlank(proxy.getId())){
					proxy.setId(idGenerator.getNextId());
					proxy.setAuthId(auth.getId());
				}
			}
		}

		processDefinitionAuthRepository.saveAll(processDefinitionAuthList);
		// Flushing runs the SQL now, so a constraint failure throws inside the transaction instead
		// of after the success result is built.
		processDefinitionAuthRepository.flush();
		return new OperationResult(true, "保存成功");
	}

	@Override
	public List<ProcessDefinitionInfoOfAuditor> getProcessDefinitonInfosOfAuditor(String userId) {
		// The anonymous HashMap subclass fills the parameter map in an initializer block, and the
		// mapper receives it under the userId key.
		List<ProcessDefinitionInfoOfAuditor> infos = processDefinitionAuthMapper.getProcessDefinitonInfosOfAuditor(new HashMap<String, Object>(){{
			put("userId",userId);
		}});
		return infos;
	}

    @Override
    public List<ProcessDefinitionInfoOfAuditor> getProcessDefinitonInfosOfAuditor(String userId, String branchId) {
		// Same mapper call as the one-argument form with a branchId key added; the key is present
		// even when branchId is null.
		List<ProcessDefinitionInfoOfAuditor> infos = processDefinitionAuthMapper.getProcessDefinitonInfosOfAuditor(new HashMap<String, Object>() {{
			put("userId", userId);
			put("branchId", branchId);
		}});
		return infos;
    }

	@Override
	public List<TodoInfoOfAuditor> getTodoInfosOfAuditor(String userId) {
		// Parameters are passed the same way as for the definition query: a map holding only
		// userId.
		List<TodoInfoOfAuditor> infos = processDefinitionAuthMapper.getTodoInfosOfAuditor(new HashMap<String, Object>(){{
			put("userId", userId);
		}});
		return infos;
	}

    @Override
    public List<TodoInfoOfAuditor> getTodoInfosOfAuditor(String userId, String branchId) {
		List<TodoInfoOfAuditor> infos = processDefinitionAuthMapper.getTodoInfosOfAuditor(new HashMap<String, Object>() {{
			put("userId", userId);
			put("branchId", branchId);
		}});
		return infos;
    }

	@Transactional
	@Override
	public OperationResult modifyAuthAndProxy(List<ModifyAuthAndProxyDto> data) {
		try {
			OperationResult result = new OperationResult();
			int total = 0;
			int bCount = 0;
			// Each DTO names a process definition id and a task definition id, and both the plain
			// and the branch assignment for that pair are checked for the original user id.
			for (ModifyAuthAndProxyDto model : data) {
				ProcessDefinitionAuth auth = this.processDefinitionAuthRepository.findByProcessDefinitionIdAndActivityId(model.getProcDefId(), model.getTaskDefId());
				if (auth != null) {
					// Matches on the main user and on each proxy are counted separately, so one
					// DTO can add more than one to the count.
					if (auth.getUserId().equals(model.getOriginalUserId())) {
						auth.setUserId(model.getNewUserId());
						auth.setUserName(model.getNewUserName());
						++total;
					}
					for (ProcessDefinitionAuthProxy p : auth.getProxies()) {
						if (p.getProxyUserId().equals(model.getOriginalUserId())) {
							p.setProxyUserId(model.getNewUserId());
							p.setProxyUserName(model.getNewUserName());
							++total;
						}
					}
					if (total > 0) {
						// saveAndFlush writes the change to the database before the next DTO is
						// looked up.
						this.processDefinitionAuthRepository.saveAndFlush(auth);
					}
				}
				// Branch-level assignments go through the same steps but keep their own counter.
				ProcessDefinitionBranchAuth bAuth = this.processDefinitionBranchAuthRepository.findByProcessDefinitionIdAndActivityId(model.getProcDefId(), model.getTaskDefId());
				if (bAuth != null) {
					if (bAuth.getUserId().equals(model.getOriginalUserId())) {
						bAuth.setUserId(model.getNewUserId());
						bAuth.setUserName(model.getNewUserName());
						++bCount;
					}
					for (ProcessDefinitionBranchAuthProxy bp : bAuth.getProxies()) {
						if (bp.getProxyUserId().equals(model.getOriginalUserId())) {
							bp.setProxyUserId(model.getNewUserId());
							bp.setProxyUserName(model.getNewUserName());
							++bCount;
						}
					}
					if (bCount > 0) {
						this.processDefinitionBranchAuthRepository.saveAndFlush(bAuth);
					}
				}
			}
			result.setSuccess(true);
			// The message sums both counters; for example, total 3 and bCount 1 give 影响行数-4.
			result.setMessage(MessageFormat.format("影响行数-{0}", total+bCount));
			return result;
		} catch (Throwable r) {
			throw r;
		}
	}
}
