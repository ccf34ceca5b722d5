/*
 * Spring Data JPA repository for ProcessDefinitionAuth rows, which tie a process definition and
 * activity to a user with an enabled flag. Finders are derived from method names, and two bulk
 * JPQL updates move one user's entries to another user.
 */
package com.garneno.wotu.camunda.bpm.repository;

import com.garneno.wotu.camunda.bpm.entity.ProcessDefinitionAuth;
import com.garneno.wotu.data.jpa.DataBaseRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ProcessDefinitionAuthRepository extends DataBaseRepository<ProcessDefinitionAuth, String> {

    /**
     * Single-result finders return null when nothing matches and throw when more than one row
     * matches.
     */
    ProcessDefinitionAuth findByProcessDefinitionIdAndActivityIdAndEnabled(String processDefinitionId, String activityId,boolean enabled);

    List<ProcessDefinitionAuth> findProcessDefinitionAuthsByProcessDefinitionId(String processDefinitionId);

    ProcessDefinitionAuth findByProcessDefinitionIdAndActivityId(String processDefinitionId, String activityId);

    /**
     * Every row of the original user is rewritten, and the return value is the number of updated
     * rows.
     */
    @Modifying
    @Query("update ProcessDefinitionAuth a set a.userId=:newUserId, a.userName=:newUserName where a.userId=:originalUserId")
    int modifyAuthUser(@Param("originalUserId") String originalUserId, @Param("newUserId") String newUserId, @Param("newUserName") String newUserName);

    /**
     * Targets ProcessDefinitionAuthProxy, not this repository's entity. Bulk updates bypass the
     * persistence context, so entities that are already loaded keep their old values.
     */
    @Modifying
    @Query("update ProcessDefinitionAuthProxy a set a.proxyUserId=:newUserId, a.proxyUserName=:newUserName where a.proxyUserId=:originalUserId")
    int modifyProxyUser(@Param("originalUserId") String originalUserId, @Param("newUserId") String newUserId, @Param("newUserName") String newUserName);

}
