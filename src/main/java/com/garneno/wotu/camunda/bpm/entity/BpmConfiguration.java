/*
 * Stores, for each start node and branch, the process definition key and category to use and the
 * centralized flag. The repository looks these rows up by start node and branch.
 */
package com.garneno.wotu.camunda.bpm.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

/**
 * 节点流程配置
 */
@Getter
@Setter
@Entity
public class BpmConfiguration {
    @Id
    @GeneratedValue
    private Long id;
    private String startId;
    private String branchId;
    /**
     * 是否集中管控
     */
    private int centralized;
    private String procDefKey;
    private String category;
}
