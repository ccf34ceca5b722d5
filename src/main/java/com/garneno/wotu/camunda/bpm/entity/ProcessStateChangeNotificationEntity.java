/*
 * Holds one process state-change event: its name and time, the branch, process definition,
 * instance and task, the starter and auditor, and the bill with its type and title.
 * ProcessStateChangeService saves these rows and lists the unsent ones.
 */
package com.garneno.wotu.camunda.bpm.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

/**
 * 流程状态改变通知记录
 */
@Getter
@Setter
@Entity
public class ProcessStateChangeNotificationEntity {
    @Id
    @GeneratedValue
    private Long id;
    private String applicationName;
    private String eventName;
    private Date eventTime;
    private String branchId;
    private String startId;
    private String procDefKey;
    private String procDefId;
    private String procDefName;
    private int procDefVersion;
    private String category;
    private String procInstId;
    private String taskId;
    private String taskName;
    private String taskKey;
    private String startorId;
    private String startorZiy;
    private String auditorId;
    private String auditorZiy;
    private String billId;
    private Integer billVersion;
    private String billObject;
    private String billTypeCode;
    private String billTypeName;
    private String title;
    private Integer isCenter;
    /**
     * 发送失败次数
     */
    private int error;
    private int deleteFlag;
    /**
     * 是否无忧
     */
    private int wotu;
}
