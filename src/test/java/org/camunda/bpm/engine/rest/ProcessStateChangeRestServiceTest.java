/*
 * Tests the process-state-change endpoints and service. Through REST, sending one or many
 * notifications and completing ids each answer 0. Through the service, notifications are saved
 * inside a transaction that is then marked rollback-only. Only the rows saved in a new transaction
 * survive, and the unsent query returns just those that are not deleted and have wotu 1.
 */
package org.camunda.bpm.engine.rest;

import static org.assertj.core.api.Assertions.assertThat;

import com.garneno.wotu.camunda.bpm.BpmTestBase;
import com.garneno.wotu.camunda.bpm.entity.ProcessStateChangeNotificationEntity;
import com.garneno.wotu.camunda.bpm.service.ProcessStateChangeService;
import com.garneno.wotu.camunda.bpm.vo.ProcessStateChangeNotificationVo;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.transaction.support.TransactionTemplate;

class ProcessStateChangeRestServiceTest extends BpmTestBase {
    private static final String PATH = "/engine-rest/process-state-change/";

    @Autowired
    private ProcessStateChangeService processStateChangeService;
    @Autowired
    private TransactionTemplate transactionTemplate;

    /**
     * Fills only the title and the two flags the unsent query is expected to filter on.
     */
    private static ProcessStateChangeNotificationEntity notification(String title, int deleteFlag, int wotu) {
        ProcessStateChangeNotificationEntity entity = new ProcessStateChangeNotificationEntity();
        entity.setTitle(title);
        entity.setDeleteFlag(deleteFlag);
        entity.setWotu(wotu);
        return entity;
    }

    @Test
    void notificationsAreAnsweredByTheDefaultProvider() {
        ProcessStateChangeNotificationVo vo = new ProcessStateChangeNotificationVo();
        assertThat(rest.postForObject(PATH + "sendNotification", vo, Integer.class)).isZero();
        assertThat(rest.postForObject(PATH + "sendNotifications", List.of(vo), Integer.class)).isZero();
        // The body is the raw string "1,2" sent with a JSON content type.
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        assertThat(rest.postForObject(PATH + "complete", new HttpEntity<>("1,2", headers), Integer.class)).isZero();
    }

    @Test
    void notificationsSavedInANewTransactionOutliveTheCallersRollback() {
        start(bill(0), "S1", "B1", "n-user");
        transactionTemplate.executeWithoutResult(status -> {
            assertThat(processStateChangeService.saveNotifications(List.of(notification("rolled back", 0, 1)))).isEqualTo(1);
            assertThat(processStateChangeService.saveNotificationsWithNewTx(List.of(notification("kept", 0, 1),
                    notification("deleted", 1, 1), notification("other", 0, 0)))).isEqualTo(3);
            // Rollback-only discards the outer transaction's work, including "rolled back", while
            // the new-transaction saves stay committed.
            status.setRollbackOnly();
        });

        assertThat(processStateChangeService.getUnSendNotifications())
                .extracting(ProcessStateChangeNotificationEntity::getTitle).containsExactly("kept");
    }
}
