/*
 * Links a bill, by its pk, to the task definition and the task name its process should start from.
 * The repository finds the link by that pk.
 */
package com.garneno.wotu.camunda.bpm.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

/**
 * 单据待从特定待办启动的流程
 */
@Getter
@Setter
@Entity
public class PendingTaskEntity {
    @Id
    @GeneratedValue
    private Long pk;
    private long billPk;
    private String taskDefId;
    private String taskName;
}
