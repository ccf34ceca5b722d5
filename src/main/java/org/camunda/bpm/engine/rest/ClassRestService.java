/*
 * Exposes JAX-RS POST endpoints under /class that return class metadata through an injected
 * ClassMetaService. The single-class endpoint looks up metadata only for names that start with one
 * of two prefixes. For any other name, or when the lookup throws, it returns an object that holds
 * only the requested name.
 */
package org.camunda.bpm.engine.rest;

import com.garneno.wotu.camunda.bpm.service.ClassMetaService;
import com.garneno.wotu.camunda.bpm.vo.ClassDto;
import com.garneno.wotu.camunda.bpm.vo.MetaInfoClass;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Produces(MediaType.APPLICATION_JSON)
@Path(ClassRestService.PATH)
public class ClassRestService {
    public final static String PATH = "/class";

    @Autowired
    private ClassMetaService classMetaService;

    @POST
    @Path("/className")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public MetaInfoClass getClassMetaInfo(ClassDto clazz) {
        try {
            // If the class name is null, startsWith throws, and the catch below then returns a
            // result whose name is null.
            if (clazz.getClassName().startsWith("jzt") || clazz.getClassName().startsWith("com.garneno"))
                return classMetaService.getClassMetaInfo(clazz.getClassName());
            else {
                MetaInfoClass result = new MetaInfoClass();
                result.setClassName(clazz.getClassName());
                return result;
            }
        }
        catch (Exception ex) {
            MetaInfoClass result = new MetaInfoClass();
            result.setClassName(clazz.getClassName());
            return result;
        }
    }

    @POST
    @Path("/startId")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public List<MetaInfoClass> getClassMetaInfos(ClassDto clazz) {
        // Passes the start id straight to the service with no fallback, so any exception it throws
        // reaches the caller.
        return classMetaService.getClassMetaInfos(clazz.getStartId());
    }
}
