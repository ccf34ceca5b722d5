/*
 * A success flag with a message, built either empty or with both values through the Lombok
 * constructors.
 */
package com.garneno.wotu.camunda.bpm.vo;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 操作结果
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class OperationResult {
    private boolean success;
    private String message;
}
