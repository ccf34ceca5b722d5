/*
 * Carries one process state change event as a serializable bean, with fields for the process
 * definition, instance, task, people and business document. Jackson maps it to and from JSON
 * through its getters and setters. It holds no logic: each getter returns its field and each
 * setter stores the given value as is. The event time is written and read as text in the pattern
 * yyyy-MM-dd HH:mm:ss in the GMT+8 zone, so a JSON time of 08:00:00 stands for 00:00:00 UTC.
 */
package com.garneno.wotu.camunda.bpm.vo;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;

/**
 * 流程状态改变通知
 */
public class ProcessStateChangeNotificationVo implements Serializable{
	/**
	 * 注册的应用名称
	 */
	private String applicationName;
	/**
	 * 流程状态变更事件
	 */
	private String eventName;
	/**
	 * 事件时间
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
	private Date eventTime;
	/**
	 * 机构id
	 */
	private String branchId;
	/**
	 * 启动人id
	 */
	private String startId;
	/**
	 * 流程定义key
	 */
	private String procDefKey;
	/**
	 * 流程定义id
	 */
	private String procDefId;
	/**
	 * 流程定义name_
	 */
	private String procDefName;
	/**
	 * 流程版本ver_
	 */
	private int procDefVersion;
	/**
	 * 流程分类id
	 */
	private String category;
	/**
	 * 流程实例id
	 */
	private String procInstId;
	/**
	 * 待办id
	 */
	private String taskId;
	/**
	 * 待办名称
	 */
	private String taskName;
	/**
	 * 待办key
	 */
	private String taskKey;
	/**
	 * 发起人id
	 */
	private String startorId;
	/**
	 * 发起人子域
	 */
	private String startorZiy;
	/**
	 * 审核人id
	 */
	private String auditorId;
	/**
	 * 审核人子域
	 */
	private String auditorZiy;
	/**
	 * 业务id
	 */
	private String billId;
	/**
	 * 单据版本
	 */
	private Integer billVersion;
	/**
	 * 业务对象
	 */
	private String billObject;
	/**
	 * 单据类型
	 */
	private String billTypeCode;
	/**
	 * 单据名称
	 */
	private String billTypeName;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 是否中心业务
	 */
	private Integer isCenter;
	/**
	 * 是否无忧
	 */
	private Integer isWotu;

	public String getApplicationName() {
		return applicationName;
	}

	public String getEventName() {
		return eventName;
	}

	/**
	 * Returns the stored Date object itself, so a caller that changes it also changes this bean's
	 * event time.
	 */
	public Date getEventTime() {
		return eventTime;
	}

	public String getBranchId() {
		return branchId;
	}

	/**
	 * The start id is a separate property from startorId; each is set and read on its own, and
	 * nothing here keeps the two in step.
	 */
	public String getStartId() {
		return startId;
	}

	public String getProcDefKey() {
		return procDefKey;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public String getProcDefName() {
		return procDefName;
	}

	/**
	 * The version is a primitive int, so a JSON body that omits it leaves 0, and a missing version
	 * cannot be told apart from version 0.
	 */
	public int getProcDefVersion() {
		return procDefVersion;
	}

	public String getCategory() {
		return category;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public String getTaskKey() {
		return taskKey;
	}

	public String getStartorId() {
		return startorId;
	}

	public String getStartorZiy() {
		return startorZiy;
	}

	public String getAuditorId() {
		return auditorId;
	}

	public String getAuditorZiy() {
		return auditorZiy;
	}

	public String getBillId() {
		return billId;
	}

	/**
	 * Unlike the definition version, the bill version is boxed, so it stays null when it is not
	 * supplied.
	 */
	public Integer getBillVersion() {
		return billVersion;
	}

	public String getBillObject() {
		return billObject;
	}

	public String getBillTypeCode() {
		return billTypeCode;
	}

	public String getBillTypeName() {
		return billTypeName;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Boxed flag that is null when the sender leaves it out, so code that unboxes it must check
	 * for null first.
	 */
	public Integer getIsCenter() {
		return isCenter;
	}

	/**
	 * Same as the center flag: an Integer that may be null rather than defaulting to 0.
	 */
	public Integer getIsWotu() {
		return isWotu;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	/**
	 * Repeats the field's pattern and zone on the setter, which Jackson uses when reading JSON, so
	 * incoming text is parsed with the same rule that is used for output.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
	public void setEventTime(Date eventTime) {
		this.eventTime = eventTime;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public void setStartId(String startId) {
		this.startId = startId;
	}

	public void setProcDefKey(String procDefKey) {
		this.procDefKey = procDefKey;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public void setProcDefName(String procDefName) {
		this.procDefName = procDefName;
	}

	/**
	 * Takes a primitive, so a JSON null cannot be stored here the way it can for the boxed
	 * billVersion.
	 */
	public void setProcDefVersion(int procDefVersion) {
		this.procDefVersion = procDefVersion;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public void setTaskKey(String taskKey) {
		this.taskKey = taskKey;
	}

	public void setStartorId(String startorId) {
		this.startorId = startorId;
	}

	public void setStartorZiy(String startorZiy) {
		this.startorZiy = startorZiy;
	}

	public void setAuditorId(String auditorId) {
		this.auditorId = auditorId;
	}

	public void setAuditorZiy(String auditorZiy) {
		this.auditorZiy = auditorZiy;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public void setBillVersion(Integer billVersion) {
		this.billVersion = billVersion;
	}

	public void setBillObject(String billObject) {
		this.billObject = billObject;
	}

	public void setBillTypeCode(String billTypeCode) {
		this.billTypeCode = billTypeCode;
	}

	public void setBillTypeName(String billTypeName) {
		this.billTypeName = billTypeName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIsCenter(Integer isCenter) {
		this.isCenter = isCenter;
	}

	public void setIsWotu(Integer isWotu) {
		this.isWotu = isWotu;
	}
}
