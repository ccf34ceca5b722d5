/*
 * Assigns one user as auditor of one activity of a process definition, with an enabled flag. It
 * also keeps that user's proxies, which are fetched eagerly and saved and deleted with this row,
 * so a proxy dropped from the list is deleted.
 */
package com.garneno.wotu.camunda.bpm.entity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;

import lombok.Getter;
import lombok.Setter;

/**
 * 流程定义节点审核人
 */
@Getter
@Setter
@Entity
public class ProcessDefinitionAuth {
    @Id
    private String id;
    private String processDefinitionId;
    private String activityId;
    private String userId;
    private String userName;
    private boolean enabled;
    /**
     * 代理人，其authId列由代理人自身写入
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER, orphanRemoval = true)
    @JoinColumn(name = "authId", insertable = false, updatable = false)
    private List<ProcessDefinitionAuthProxy> proxies = new ArrayList<>();
}
