/*
 * Shared base for the integration tests: it starts the application on a random port and gives
 * subclasses the REST client, engine, BpmService and repositories. The helpers build on one
 * another: bill saves a TestBill, pending records it as awaiting start, and start hands that
 * pending pk to BpmService.start. task and definitionId then query the engine.
 */
package com.garneno.wotu.camunda.bpm;

import com.garneno.wotu.camunda.bpm.entity.PendingEntity;
import com.garneno.wotu.camunda.bpm.repository.PendingRepository;
import com.garneno.wotu.camunda.bpm.service.BpmService;
import com.garneno.wotu.camunda.bpm.vo.event.StartProcessInstance;
import com.garneno.wotu.data.jpa.EntityService;
import com.garneno.wotu.mq.kafka.core.service.KafkaProducerReportService;

import org.camunda.bpm.engine.ProcessEngine;
import org.camunda.bpm.engine.runtime.ProcessInstance;
import org.camunda.bpm.engine.task.Task;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

/**
 * The one application context of all tests, with the task-arrived report and event switched on.
 */
@SpringBootTest(classes = BpmApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"camunda.bpm.kafka.taskArrivedMsg=true", "camunda.bpm.taskArrivedEvent=true"})
public abstract class BpmTestBase {
    @Autowired
    protected TestRestTemplate rest;
    @Autowired
    protected ProcessEngine engine;
    @Autowired
    protected BpmService bpmService;
    @Autowired
    protected EntityService<Long> entityService;
    @Autowired
    protected PendingRepository pendingRepository;
    @Autowired
    protected KafkaProducerReportService reports;

    protected TestBill bill(int deleteFlag) {
        TestBill bill = new TestBill();
        bill.setDeleteFlag(deleteFlag);
        // The bill is saved through EntityService under its class name and the result is cast
        // back; that saved copy carries the generated pk that pending reads.
        return (TestBill) entityService.save(bill, TestBill.class.getName());
    }

    protected Long pending(TestBill bill, String startId, String branchId, String user) {
        PendingEntity pending = new PendingEntity();
        pending.setBillPk(bill.getPk());
        pending.setStartId(startId);
        pending.setBranchId(branchId);
        // Every pending row gets bill type T and the TestBill class name, so only the start node,
        // branch and operator vary between tests.
        pending.setBillTypeCode("T");
        pending.setClassName(TestBill.class.getName());
        pending.setOpId(user);
        return pendingRepository.save(pending).getPk();
    }

    protected ProcessInstance start(TestBill bill, String startId, String branchId, String user) {
        StartProcessInstance start = new StartProcessInstance();
        start.setPendingPk(pending(bill, startId, branchId, user));
        // The pending row is saved first because start takes only its pk.
        return bpmService.start(start);
    }

    protected Task task(String processInstanceId) {
        // singleResult returns null when the instance has no active task and throws when it has
        // more than one.
        return engine.getTaskService().createTaskQuery().processInstanceId(processInstanceId).singleResult();
    }

    protected String definitionId(String key) {
        // latestVersion picks the highest deployed version of the key; an undeployed key gives
        // null, and getId then throws NullPointerException.
        return engine.getRepositoryService().createProcessDefinitionQuery().processDefinitionKey(key).latestVersion().singleResult().getId();
    }
}
