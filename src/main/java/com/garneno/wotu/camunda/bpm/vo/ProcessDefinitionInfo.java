/*
 * What BpmConfigurationServiceImpl returns: a configuration row's centralized flag, key and
 * category.
 */
package com.garneno.wotu.camunda.bpm.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * 节点流程配置信息
 */
@Getter
@Setter
public class ProcessDefinitionInfo {
    /**
     * 是否集中管控
     */
    private int centralized;
    private String procDefKey;
    private String category;
}
