/*
 * An engine Command that evaluates the given condition on the given execution; the CommandContext
 * it runs with is not used.
 */
package org.camunda.bpm.engine.impl.cmd;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.impl.Condition;
import org.camunda.bpm.engine.impl.interceptor.Command;
import org.camunda.bpm.engine.impl.interceptor.CommandContext;

/**
 * Evaluates a condition on an execution: null when that works, else the failure's message.
 */
public class ValidateExpressionCommand implements Command<String> {
    private final Condition condition;
    private final DelegateExecution execution;

    public ValidateExpressionCommand(Condition condition, DelegateExecution execution) {
        this.condition = condition;
        this.execution = execution;
    }

    @Override
    public String execute(CommandContext commandContext) {
        try {
            condition.evaluate(execution);
            return null;
        } catch (Exception e) {
            // Only Exception is caught, so an Error still propagates. An exception with a null
            // message also returns null, which looks the same as success.
            return e.getMessage();
        }
    }
}
