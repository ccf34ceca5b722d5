package com.garneno.wotu.camunda.bpm.service;

import com.garneno.wotu.camunda.bpm.vo.MetaInfoClass;

import java.util.List;

/**
 * Class names come from the BillEntityType variable of the historic instances whose StartId
 * variable matches.
 */
public interface ClassMetaService {
    /**
     * Loads the class and lists its non-static fields and those of its superclasses.
     */
    MetaInfoClass getClassMetaInfo(String className);

    /**
     * The metadata of each bill class of the process instances started from the given start node.
     */
    List<MetaInfoClass> getClassMetaInfos(String startId);
}
