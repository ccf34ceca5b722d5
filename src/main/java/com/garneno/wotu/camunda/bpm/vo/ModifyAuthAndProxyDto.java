/*
 * Names the process definition and task, the user to replace, and the id and name of the new user.
 */
package com.garneno.wotu.camunda.bpm.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * 变更审核人参数
 */
@Getter
@Setter
public class ModifyAuthAndProxyDto {
    private String procDefId;
    private String taskDefId;
    private String originalUserId;
    private String newUserId;
    private String newUserName;
}
