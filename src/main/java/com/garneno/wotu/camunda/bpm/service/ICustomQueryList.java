package com.garneno.wotu.camunda.bpm.service;

import com.garneno.wotu.camunda.bpm.vo.CustomQueryField;
import com.garneno.wotu.mvc.PageResult;

import java.util.List;

/**
 * Custom task-list queries that can join other tables by task id and filter by branch and extra
 * fields.
 */
public interface ICustomQueryList {
	/**
	 * 代办列表
	 * @param userId 代办人id
	 * @param joinTableTaskIdField 其他待关联表taskId字段名
	 * @param branchIds 机构集合，不传代表全体机构
	 * @param customQueryFields 自定义查询字段
	 */
    List getToDoList(String userId, String joinTableTaskIdField, List<String> branchIds, List<CustomQueryField> customQueryFields);

	/**
	 * 归档列表
	 * @param userId 已办人id
	 * @param joinTableTaskIdField 其他待关联表taskId字段名
	 * @param pageNum 第几页
	 * @param pageSize 分页大小
	 * @param branchIds 机构集合，不传代表全
	 * @param customQueryFields 自定义查询字段
	 */
	PageResult getCompletionList(String userId, String joinTableTaskIdField, int pageNum, int pageSize, List<String> branchIds, List<CustomQueryField> customQueryFields);

	/**
	 * Returns an empty PageResult unless an implementation overrides it, so callers always get a
	 * non-null page.
	 */
	default PageResult getLaunchList(String userId, String startId, int pageNum, int pageSize, List<CustomQueryField> conditions) {
		return new PageResult();
	}

	/**
	 * Returns an empty PageResult unless an implementation overrides it, in the same way as
	 * getLaunchList.
	 */
	default PageResult getDoneList(String userId, String startId, int pageNum, int pageSize, List<CustomQueryField> conditions) {
		return new PageResult();
	}
}
