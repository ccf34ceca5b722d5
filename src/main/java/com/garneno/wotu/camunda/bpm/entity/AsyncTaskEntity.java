/*
 * One task of a queued approval, with a generated pk, linked to its parent through that parent's
 * join column.
 */
package com.garneno.wotu.camunda.bpm.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

/**
 * 异步审批的待办
 */
@Getter
@Setter
@Entity
public class AsyncTaskEntity {
    @Id
    @GeneratedValue
    private Long pk;
    private String taskId;
    private String processInstanceId;
}
