package com.garneno.wotu.camunda.bpm.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

/**
 * 待办记录
 */
@Getter
@Setter
@Entity
public class ToDoEntity {
    @Id
    @GeneratedValue
    private Long id;
    private String branchId;
    private Date createDate;
    private String name;
    private String type;
    private String groupId;
    private String userId;
    private String processDefinitionId;
    private String processInstanceId;
    private String executionId;
    private String taskId;
    private String taskDefKey;
    private String businessKey;
    private String billId;
    private String billTypeCode;
}
