/*
 * Exposes three JAX-RS POST endpoints under /process-state-change that pass a single notification,
 * a list of notifications or a string of task ids straight to
 * ProcessStateChangeNotificationProvider and return its Integer result. No response media type is
 * declared here, so the produced type is left to the JAX-RS runtime.
 */
package org.camunda.bpm.engine.rest;

import com.garneno.wotu.camunda.bpm.service.ProcessStateChangeNotificationProvider;
import com.garneno.wotu.camunda.bpm.vo.ProcessStateChangeNotificationVo;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Path(ProcessStateChangeRestService.PATH)
public class ProcessStateChangeRestService {

    public final static String PATH = "/process-state-change";

    @Autowired
    private ProcessStateChangeNotificationProvider processStateChangeNotificationProvider;

    @POST
    @Path("/sendNotification")
    @Consumes(MediaType.APPLICATION_JSON)
    public Integer sendNotification(ProcessStateChangeNotificationVo data) {
        return processStateChangeNotificationProvider.sendNotification(data);
    }

    @POST
    @Path("/sendNotifications")
    @Consumes(MediaType.APPLICATION_JSON)
    public Integer sendNotifications(List<ProcessStateChangeNotificationVo> data) {
        return processStateChangeNotificationProvider.sendNotifications(data);
    }

    @POST
    @Path("/complete")
    @Consumes(MediaType.APPLICATION_JSON)
    public Integer complete(String taskIds) {
        // The request body is taken as one raw string; any splitting into separate task ids is
        // left to the provider.
        return processStateChangeNotificationProvider.complete(taskIds);
    }
}
