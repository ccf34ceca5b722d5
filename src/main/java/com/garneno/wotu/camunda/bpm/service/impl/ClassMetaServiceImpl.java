/*
 * Describes bill classes by reflection. getClassMetaInfo collects the non-static field names and
 * type names of a class and its superclasses. getClassMetaInfos takes the historic instances whose
 * StartId variable equals the start node, reads their BillEntityType values as class names, and
 * describes each one.
 */
package com.garneno.wotu.camunda.bpm.service.impl;

import com.garneno.wotu.camunda.bpm.service.ClassMetaService;
import com.garneno.wotu.camunda.bpm.vo.MetaInfoClass;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;
import org.camunda.bpm.engine.HistoryService;
import org.camunda.bpm.engine.history.HistoricProcessInstance;
import org.camunda.bpm.engine.history.HistoricVariableInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Service
@Primary
public class ClassMetaServiceImpl implements ClassMetaService {
    @Autowired
    private HistoryService historyService;

    @Override
    @SneakyThrows
    public MetaInfoClass getClassMetaInfo(String className) {
        MetaInfoClass result = new MetaInfoClass();
        result.setClassName(className);
        // The loop ends at Object or at a null superclass; an unknown name makes Class.forName
        // throw ClassNotFoundException, which @SneakyThrows lets through undeclared.
        for (Class<?> c = Class.forName(className); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    // Subclass fields are seen first, so when a parent declares a field with the
                    // same name, the child's type is kept; type names come from Class.getName,
                    // such as java.lang.String.
                    result.getFields().putIfAbsent(field.getName(), field.getType().getName());
                }
            }
        }
        return result;
    }

    @Override
    public List<MetaInfoClass> getClassMetaInfos(String startId) {
        String[] processInstanceIds = historyService.createHistoricProcessInstanceQuery()
                .variableValueEquals("StartId", startId)
                .list().stream().map(HistoricProcessInstance::getId).toArray(String[]::new);
        List<MetaInfoClass> result = new ArrayList<>();
        // Returns the empty list at once, skipping the variable query, when no instance has the
        // start node.
        if (processInstanceIds.length == 0) {
            return result;
        }
        // Duplicate class names across instances are dropped, in first-seen order, so each class
        // is described once.
        Set<String> classNames = new LinkedHashSet<>();
        for (HistoricVariableInstance v : historyService.createHistoricVariableInstanceQuery()
                .processInstanceIdIn(processInstanceIds).variableName("BillEntityType").list()) {
            // Null values are skipped; any other value becomes a class name through toString.
            if (v.getValue() != null) {
                classNames.add(v.getValue().toString());
            }
        }
        for (String className : classNames) {
            result.add(getClassMetaInfo(className));
        }
        return result;
    }
}
