/*
 * The result of describing a class; ClassMetaServiceImpl fills the map with the subclass's fields
 * first, then each superclass's.
 */
package com.garneno.wotu.camunda.bpm.vo;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * 类元数据
 */
@Getter
@Setter
public class MetaInfoClass {
    private String className;
    /**
     * 字段名到类型名，按声明顺序
     */
    private Map<String, String> fields = new LinkedHashMap<>();
}
