/*
 * Holds the inputs of ClassMetaService's two lookups: a class name and a start node.
 */
package com.garneno.wotu.camunda.bpm.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * 类查询参数
 */
@Getter
@Setter
public class ClassDto {
    private String className;
    private String startId;
}
