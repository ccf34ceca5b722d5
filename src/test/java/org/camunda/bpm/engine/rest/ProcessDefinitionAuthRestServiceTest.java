/*
 * Tests the process-definition-auth REST endpoints. Saving replaces all auths of a definition, and
 * a failed save changes nothing. The tests also find the definitions an auditor is named in
 * through their own auths, proxies or branch auths, list an auditor's open tasks, and move an
 * auditor's entries and tasks to a new user. The assertions expect the deployed S2-B1 definition
 * to be named Auth, at version 1, with an audit2 task named 审核.
 */
package org.camunda.bpm.engine.rest;

import static org.assertj.core.api.Assertions.assertThat;

import com.garneno.wotu.camunda.bpm.BpmTestBase;
import com.garneno.wotu.camunda.bpm.entity.ProcessDefinitionAuth;
import com.garneno.wotu.camunda.bpm.entity.ProcessDefinitionAuthProxy;
import com.garneno.wotu.camunda.bpm.entity.ProcessDefinitionBranchAuth;
import com.garneno.wotu.camunda.bpm.repository.ProcessDefinitionBranchAuthRepository;
import com.garneno.wotu.camunda.bpm.vo.ModifyAuthAndProxyDto;
import com.garneno.wotu.camunda.bpm.vo.OperationResult;
import com.garneno.wotu.camunda.bpm.vo.ProcessDefinitionInfoOfAuditor;
import com.garneno.wotu.camunda.bpm.vo.TodoInfoOfAuditor;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class ProcessDefinitionAuthRestServiceTest extends BpmTestBase {
    private static final String PATH = "/engine-rest/process-definition-auth/";

    @Autowired
    private ProcessDefinitionBranchAuthRepository branchAuthRepository;

    /**
     * Each auth is enabled and has exactly one proxy. The ids and the proxy's authId are left
     * empty for the service to fill, as the first test checks.
     */
    private static ProcessDefinitionAuth auth(String activityId, String userId, String proxyUserId) {
        ProcessDefinitionAuth auth = new ProcessDefinitionAuth();
        auth.setActivityId(activityId);
        auth.setUserId(userId);
        auth.setEnabled(true);
        ProcessDefinitionAuthProxy proxy = new ProcessDefinitionAuthProxy();
        proxy.setProxyUserId(proxyUserId);
        auth.getProxies().add(proxy);
        return auth;
    }

    /**
     * Sets the definition id both on the auth and in the query parameter.
     */
    private OperationResult save(String definitionId, ProcessDefinitionAuth auth) {
        auth.setProcessDefinitionId(definitionId);
        return rest.postForObject(PATH + "save?processDefinitionId=" + definitionId, List.of(auth), OperationResult.class);
    }

    private ProcessDefinitionAuth[] auths(String definitionId) {
        return rest.getForObject(PATH + "getAuthsByDefId?processDefinitionId=" + definitionId, ProcessDefinitionAuth[].class);
    }

    private void branchAuth(String branchId, String activityId, String userId) {
        ProcessDefinitionBranchAuth auth = new ProcessDefinitionBranchAuth();
        // The id joins branch, activity and user, so saving the same three values again overwrites
        // the row instead of adding one.
        auth.setId(branchId + activityId + userId);
        auth.setBranchId(branchId);
        // Always tied to the S2-B1 definition.
        auth.setProcessDefinitionId(definitionId("S2-B1"));
        auth.setActivityId(activityId);
        auth.setUserId(userId);
        branchAuthRepository.save(auth);
    }

    @Test
    void saveReplacesTheDefinitionsAuthsAndAFailedSaveChangesNothing() {
        OperationResult result = save("D", auth("a", "u1", "p1"));
        assertThat(result.isSuccess()).isTrue();
        assertThat(result.getMessage()).isEqualTo("保存成功");
        ProcessDefinitionAuth saved = auths("D")[0];
        assertThat(saved.getId()).isNotBlank();
        assertThat(saved.getProxies()).singleElement().satisfies(p -> {
            assertThat(p.getId()).isNotBlank();
            assertThat(p.getAuthId()).isEqualTo(saved.getId());
        });

        // After the second save only u2 remains, so a save removes the definition's earlier auths
        // rather than adding to them.
        save("D", auth("b", "u2", "p2"));
        assertThat(auths("D")).extracting(ProcessDefinitionAuth::getUserId).containsExactly("u2");

        ProcessDefinitionAuth broken = auth("c", "u3", "p3");
        // The null proxy list makes the save fail. The failure comes back in the result rather
        // than as an HTTP error, and u2 survives, so the delete and the insert are undone
        // together.
        broken.setProxies(null);
        result = save("D", broken);
        assertThat(result.isSuccess()).isFalse();
        assertThat(result.getMessage()).isNotBlank();
        assertThat(auths("D")).extracting(ProcessDefinitionAuth::getUserId).containsExactly("u2");
    }

    @Test
    void auditorsDefinitionsComeFromTheirAuthsProxiesAndBranch() {
        save(definitionId("S2-B1"), auth("audit2", "l1", "l2"));
        branchAuth("BX", "other", "l1");
        branchAuth("BY", "other", "l1");

        // l2 appears only as a proxy, yet the definition is found along with the auth's task
        // audit2.
        ProcessDefinitionInfoOfAuditor[] byProxy = rest.getForObject(PATH + "getProcDefsByAuditorId?userId=l2", ProcessDefinitionInfoOfAuditor[].class);
        assertThat(byProxy).singleElement().satisfies(i -> {
            assertThat(i.getProcDefId()).isEqualTo(definitionId("S2-B1"));
            assertThat(i.getProcDefKey()).isEqualTo("S2-B1");
            assertThat(i.getProcDefName()).isEqualTo("Auth");
            assertThat(i.getProcDefVersion()).isEqualTo(1);
            assertThat(i.getTaskDefId()).isEqualTo("audit2");
        });
        ProcessDefinitionInfoOfAuditor[] byBranch = rest.getForObject(PATH + "getProcDefsByAuditorIdAndBranchId?userId=l1&branchId=BX", ProcessDefinitionInfoOfAuditor[].class);
        // l1 has its own auth, which has no branch, and branch auths in BX and BY. Asking for BX
        // returns the own-auth row with a null branch plus the BX row, and nothing for BY.
        assertThat(byBranch).extracting(ProcessDefinitionInfoOfAuditor::getBranchId).containsExactlyInAnyOrder(null, "BX");
    }

    @Test
    void modifyingAnAuthMovesItsUserAndRestartsTheUsersTasks() {
        save(definitionId("S2-B1"), auth("audit2", "m1", "m1"));
        branchAuth("B1", "audit2", "m1");
        // The variables match the branch auth for B1, audit2 and m1, and m1 is expected to see the
        // resulting task.
        String instanceId = engine.getRuntimeService().startProcessInstanceByKey("S2-B1",
                Map.of("branchId", "B1", "billId", "X", "billTypeCode", "T")).getId();

        TodoInfoOfAuditor[] todos = rest.getForObject(PATH + "getTodosByAuditorId?userId=m1", TodoInfoOfAuditor[].class);
        assertThat(todos).singleElement().satisfies(t -> {
            assertThat(t.getProcInstId()).isEqualTo(instanceId);
            assertThat(t.getProcDefName()).isEqualTo("Auth");
            assertThat(t.getTaskName()).isEqualTo("审核");
        });
        // m1 has no branch auth in B2, so the branch-filtered list is empty.
        assertThat(rest.getForObject(PATH + "getTodosByAuditorIdAndBranchId?userId=m1&branchId=B2", TodoInfoOfAuditor[].class)).isEmpty();

        ModifyAuthAndProxyDto dto = new ModifyAuthAndProxyDto();
        dto.setProcDefId(definitionId("S2-B1"));
        dto.setTaskDefId("audit2");
        dto.setOriginalUserId("m1");
        dto.setNewUserId("m2");
        OperationResult result = rest.postForObject(PATH + "modifyAuthAndProxy", List.of(dto), OperationResult.class);
        // Three rows changed and one task was recalculated. The checks below expect the task
        // assignee, the proxy and the branch auth to name m2 afterwards.
        assertThat(result.getMessage()).isEqualTo("变更审核人:[影响行数-3]重算节点:[成功-1个,失败-0个].");
        assertThat(task(instanceId).getAssignee()).isEqualTo("m2");
        assertThat(auths(definitionId("S2-B1"))[0].getProxies().get(0).getProxyUserId()).isEqualTo("m2");
        assertThat(branchAuthRepository.findByProcessDefinitionIdAndActivityId(definitionId("S2-B1"), "audit2").getUserId()).isEqualTo("m2");
    }
}
