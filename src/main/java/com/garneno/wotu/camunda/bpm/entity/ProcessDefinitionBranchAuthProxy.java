/*
 * A proxy user for one branch auditor assignment; authId holds the id of the owning
 * ProcessDefinitionBranchAuth row.
 */
package com.garneno.wotu.camunda.bpm.entity;

import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

/**
 * 机构流程定义节点审核代理人
 */
@Getter
@Setter
@Entity
public class ProcessDefinitionBranchAuthProxy {
    @Id
    private String id;
    private String authId;
    private String proxyUserId;
    private String proxyUserName;
}
