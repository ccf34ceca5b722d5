/*
 * Records a bill waiting for its process to start: the bill's pk and class, start node, branch,
 * bill type and operator. BpmTestBase saves one and passes its pk to start.
 */
package com.garneno.wotu.camunda.bpm.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

/**
 * 待启动流程的单据
 */
@Getter
@Setter
@Entity
public class PendingEntity {
    @Id
    @GeneratedValue
    private Long pk;
    private long billPk;
    private String startId;
    private String branchId;
    private String billTypeCode;
    private String className;
    private String opId;
}
