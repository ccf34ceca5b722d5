/*
 * Calls the class metadata REST endpoints through the inherited rest client. A lookup by class
 * name maps each own and inherited field to its type name, leaving out serialVersionUID. A JDK
 * class or an unknown name gives an empty field map rather than an error. A lookup by start id
 * lists the bill classes used by that start node's processes, here only TestBill.
 */
package org.camunda.bpm.engine.rest;

import static org.assertj.core.api.Assertions.assertThat;

import com.garneno.wotu.camunda.bpm.BpmTestBase;
import com.garneno.wotu.camunda.bpm.TestBill;
import com.garneno.wotu.camunda.bpm.event.UserTaskApproveEvent;
import com.garneno.wotu.camunda.bpm.vo.ClassDto;
import com.garneno.wotu.camunda.bpm.vo.MetaInfoClass;

import org.junit.jupiter.api.Test;

class ClassRestServiceTest extends BpmTestBase {
    /**
     * Fills only the member the called endpoint reads; the other stays null.
     */
    private static ClassDto dto(String className, String startId) {
        ClassDto dto = new ClassDto();
        dto.setClassName(className);
        dto.setStartId(startId);
        return dto;
    }

    private MetaInfoClass byName(String className) {
        return rest.postForObject("/engine-rest/class/className", dto(className, null), MetaInfoClass.class);
    }

    @Test
    void classNameListsOwnAndInheritedFieldsOfProjectClassesOnly() {
        MetaInfoClass event = byName(UserTaskApproveEvent.class.getName());
        assertThat(event.getClassName()).isEqualTo(UserTaskApproveEvent.class.getName());
        assertThat(event.getFields()).containsEntry("action", "java.lang.String")
                .containsEntry("timestamp", "long").doesNotContainKey("serialVersionUID");

        // java.util.Date does have fields, but they are expected to be left out because the class
        // is outside the project.
        MetaInfoClass date = byName("java.util.Date");
        assertThat(date.getClassName()).isEqualTo("java.util.Date");
        assertThat(date.getFields()).isEmpty();
        assertThat(byName("com.garneno.Missing").getFields()).isEmpty();
    }

    @Test
    void startIdListsTheBillClassesOfItsProcesses() {
        start(bill(0), "S1", "B1", "c-user");
        MetaInfoClass[] classes = rest.postForObject("/engine-rest/class/startId", dto(null, "S1"), MetaInfoClass[].class);

        assertThat(classes).singleElement().satisfies(c -> {
            assertThat(c.getClassName()).isEqualTo(TestBill.class.getName());
            assertThat(c.getFields()).containsEntry("pk", "java.lang.Long").containsEntry("workflowGuid", "java.lang.String");
        });
    }
}
