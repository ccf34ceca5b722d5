package org.camunda.bpm.engine.rest;

import com.garneno.wotu.camunda.bpm.entity.ProcessDefinitionAuth;
import com.garneno.wotu.camunda.bpm.entity.ToDoEntity;
import com.garneno.wotu.camunda.bpm.service.ProcessDefinitionAuthService;
import com.garneno.wotu.camunda.bpm.service.ToDoService;
import com.garneno.wotu.camunda.bpm.vo.ModifyAuthAndProxyDto;
import com.garneno.wotu.camunda.bpm.vo.OperationResult;
import com.garneno.wotu.camunda.bpm.vo.ProcessDefinitionInfoOfAuditor;
import com.garneno.wotu.camunda.bpm.vo.TodoInfoOfAuditor;

import java.text.MessageFormat;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.camunda.bpm.engine.ProcessEngine;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Produces(MediaType.APPLICATION_JSON)
@Path(ProcessDefinitionAuthRestService.PATH)
public class ProcessDefinitionAuthRestService {
    public final static String PATH = "/process-definition-auth";

    @Autowired
    private ProcessEngine processEngine;
    @Autowired
    private ProcessDefinitionAuthService processDefinitionAuthService;
    @Autowired
    private ToDoService toDoService;

    @GET
    @Path("/getAuthsByDefId")
    @Produces(MediaType.APPLICATION_JSON)
    public List<ProcessDefinitionAuth> getByProcessDefinitionId(@QueryParam("processDefinitionId") String processDefinitionId) {
        return processDefinitionAuthService.findProcessDefinitionAuthsByProcessDefinitionId(processDefinitionId);
    }

    @POST
    @Path("/save")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public OperationResult save(List<ProcessDefinitionAuth> processDefinitionAuthList, @QueryParam("processDefinitionId") String processDefinitionId) {
        try {
            // Any exception from the save becomes a failed OperationResult carrying the exception
            // message instead of propagating to the caller.
            return processDefinitionAuthService.save(processDefinitionAuthList,processDefinitionId);
        } catch (Exception e) {
            return new OperationResult(false, e.getMessage());
        }
    }

    @GET
    @Path("/getProcDefsByAuditorId")
    @Produces(MediaType.APPLICATION_JSON)
    public List<ProcessDefinitionInfoOfAuditor> getProcessDefinitonInfosOfAuditor(@QueryParam("userId") String userId) {
        return processDefinitionAuthService.getProcessDefinitonInfosOfAuditor(userId);
    }

    @GET
    @Path("/getTodosByAuditorId")
    @Produces(MediaType.APPLICATION_JSON)
    public List<TodoInfoOfAuditor> getTodoInfosOfAuditor(@QueryParam("userId") String userId) {
        return processDefinitionAuthService.getTodoInfosOfAuditor(userId);
    }

    @GET
    @Path("/getProcDefsByAuditorIdAndBranchId")
    @Produces(MediaType.APPLICATION_JSON)
    public List<ProcessDefinitionInfoOfAuditor> getProcDefsByAuditorIdAndBranchId(@QueryParam("userId") String userId, @QueryParam("branchId") String branchId) {
        // Uses the service overload that also takes a branch id; an absent branchId parameter
        // arrives as null and is passed on unchanged.
        return processDefinitionAuthService.getProcessDefinitonInfosOfAuditor(userId,branchId);
    }

    @GET
    @Path("/getTodosByAuditorIdAndBranchId")
    @Produces(MediaType.APPLICATION_JSON)
    public List<TodoInfoOfAuditor> getTodosByAuditorIdAndBranchId(@QueryParam("userId") String userId, @QueryParam("branchId") String branchId) {
        return processDefinitionAuthService.getTodoInfosOfAuditor(userId,branchId);
    }

    @POST
    @Path("/modifyAuthAndProxy")
    @Produces(MediaType.APPLICATION_JSON)
    public OperationResult modifyAuthAndProxy(List<ModifyAuthAndProxyDto> data) {
        OperationResult result = new OperationResult();
        StringBuilder sb = new StringBuilder();
        OperationResult op = processDefinitionAuthService.modifyAuthAndProxy(data);
        sb.append(MessageFormat.format("变更审核人:[{0}]",op.getMessage()));
        // Each entry appends its own restart summary, so two entries give a message of the 变更审核人
        // part followed by two 重算节点 parts.
        for (ModifyAuthAndProxyDto d:data){
            try {
                List<ToDoEntity> todos = toDoService.getTodosByProcDefIdAndUserId(d.getProcDefId(), d.getOriginalUserId());
                int successCount = 0;
                int failureCount = 0;
                // restart each todo's activity so its assignees are recalculated
                for (ToDoEntity todo:todos){
                    try{
                        processEngine.getRuntimeService().createProcessInstanceModification(todo.getProcessInstanceId())
                                .cancelAllForActivity(todo.getTaskDefKey())
                                .startBeforeActivity(todo.getTaskDefKey())
                                .execute();
                        successCount ++;
                    }
                    catch (Exception ex){
                        failureCount ++;
                    }
                }
                sb.append(MessageFormat.format("重算节点:[成功-{0}个,失败-{1}个].",successCount,failureCount));
            }
            catch (Exception ex){
                sb.append(MessageFormat.format("重算节点异常:[{0}].",ex.getMessage()));
            }
        }
        // Success mirrors only the auditor change, so failed restarts appear in the message but do
        // not mark the result as unsuccessful.
        result.setSuccess(op.isSuccess());
        result.setMessage(sb.toString());

        return result;
    }
}
