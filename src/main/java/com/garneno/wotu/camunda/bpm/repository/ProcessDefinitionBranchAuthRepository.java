/*
 * Branch-scoped counterpart of the process definition auth repository. ProcessDefinitionBranchAuth
 * rows add a branch id to the definition and activity lookup, and two bulk JPQL updates reassign a
 * user's auth and proxy entries to another user, returning the number of changed rows.
 */
package com.garneno.wotu.camunda.bpm.repository;

import com.garneno.wotu.camunda.bpm.entity.ProcessDefinitionBranchAuth;
import com.garneno.wotu.data.jpa.DataBaseRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ProcessDefinitionBranchAuthRepository extends DataBaseRepository<ProcessDefinitionBranchAuth, String> {

    /**
     * Returns null when no enabled or disabled row matches all four values, and throws if several
     * do.
     */
    ProcessDefinitionBranchAuth findByBranchIdAndProcessDefinitionIdAndActivityIdAndEnabled(String branchId, String processDefinitionId, String activityId, boolean enabled);

    List<ProcessDefinitionBranchAuth> findProcessDefinitionBranchAuthsByBranchIdAndProcessDefinitionId(String branchId, String processDefinitionId);

    /**
     * This finder ignores both branch and enabled flag, so it throws when the same activity has
     * rows in more than one branch.
     */
    ProcessDefinitionBranchAuth findByProcessDefinitionIdAndActivityId(String processDefinitionId, String activityId);

    @Modifying
    @Query("update ProcessDefinitionBranchAuth a set a.userId=:newUserId, a.userName=:newUserName where a.userId=:originalUserId")
    int modifyAuthUser(@Param("originalUserId") String originalUserId, @Param("newUserId") String newUserId, @Param("newUserName") String newUserName);

    /**
     * Targets ProcessDefinitionBranchAuthProxy and rewrites every proxy row of the original user.
     */
    @Modifying
    @Query("update ProcessDefinitionBranchAuthProxy a set a.proxyUserId=:newUserId, a.proxyUserName=:newUserName where a.proxyUserId=:originalUserId")
    int modifyProxyUser(@Param("originalUserId") String originalUserId, @Param("newUserId") String newUserId, @Param("newUserName") String newUserName);

}
