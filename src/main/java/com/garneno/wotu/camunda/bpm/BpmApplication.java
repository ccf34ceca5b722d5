/*
 * Starts the approval module as a Spring Boot application. It scans both the module's own packages
 * and the engine's REST package so that beans from either are picked up. It also replaces the
 * starter's Jersey configuration with one that adds three more REST resource classes.
 */
package com.garneno.wotu.camunda.bpm;

import org.camunda.bpm.engine.rest.ClassRestService;
import org.camunda.bpm.engine.rest.ProcessDefinitionAuthRestService;
import org.camunda.bpm.engine.rest.ProcessStateChangeRestService;
import org.camunda.bpm.spring.boot.starter.rest.CamundaJerseyResourceConfig;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * 审批流程模块
 */
@SpringBootApplication(scanBasePackages = {"com.garneno.wotu", "org.camunda.bpm.engine.rest"})
public class BpmApplication {

    public static void main(String[] args) {
        SpringApplication.run(BpmApplication.class, args);
    }

    /**
     * Serves the module's REST resources beside the engine's own under /engine-rest.
     */
    @Bean
    public CamundaJerseyResourceConfig camundaJerseyResourceConfig() {
        return new CamundaJerseyResourceConfig() {
            @Override
            protected void registerAdditionalResources() {
                // These three classes are registered on top of the resources the base
                // configuration already adds, so dropping a line removes that resource from the
                // REST API.
                register(ProcessDefinitionAuthRestService.class);
                register(ClassRestService.class);
                register(ProcessStateChangeRestService.class);
            }
        };
    }
}
