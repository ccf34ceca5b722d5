package com.garneno.wotu.camunda.bpm;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

/**
 * A business bill as a calling application declares it.
 */
@Getter
@Setter
@Entity
public class TestBill {
    @Id
    @GeneratedValue
    private Long pk;
    /**
     * Defaults to "BILL", the billId the listener test passes as a variable.
     */
    private String billId = "BILL";
    private int deleteFlag;
    private int lineId;
    private String workflowGuid;
}
