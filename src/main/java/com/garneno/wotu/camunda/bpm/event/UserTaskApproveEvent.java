/*
 * A Spring application event carrying a bill's values before and after an approval, together with
 * the action taken.
 */
package com.garneno.wotu.camunda.bpm.event;

import lombok.Getter;
import lombok.Setter;
import org.springframework.context.ApplicationEvent;

/**
 * 单据审批事件，源为审批后的单据
 */
@Getter
@Setter
public class UserTaskApproveEvent extends ApplicationEvent {
    private Object beforeValue;
    private Object afterValue;
    /**
     * approve 或 reject
     */
    private String action;

    /**
     * ApplicationEvent rejects a null source, so the bill must not be null.
     */
    public UserTaskApproveEvent(Object bill) {
        super(bill);
    }
}
