package com.garneno.wotu.camunda.bpm.vo;

/**
 * 自定义查询字段
 */
public class CustomQueryField {
}
