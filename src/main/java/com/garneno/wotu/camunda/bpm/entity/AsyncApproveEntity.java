/*
 * Persists one queued approval: the process instance, auditor, verdict, device code, source,
 * opinion fields and the changed bill JSON. Its tasks are fetched eagerly and are saved and
 * deleted with it, so a task taken out of the set is deleted too.
 */
package com.garneno.wotu.camunda.bpm.entity;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.OneToMany;

import lombok.Getter;
import lombok.Setter;

/**
 * 异步审批
 */
@Getter
@Setter
@Entity
public class AsyncApproveEntity {
    @Id
    @GeneratedValue
    private Long pk;
    private String branchId;
    private String billTypeCode;
    private String startId;
    private String processInstanceId;
    private String auditorId;
    private Boolean isApproved;
    private String equipmentCode;
    private String source;
    @Lob
    private String billJsonString;
    private String approveOpinion;
    private String rtOpinion;
    private String fileUrl;
    /**
     * The join column asyncApprovePk sits on the task table, so each task row points back to its
     * approval.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER, orphanRemoval = true)
    @JoinColumn(name = "asyncApprovePk")
    private Set<AsyncTaskEntity> tasks = new LinkedHashSet<>();
}
