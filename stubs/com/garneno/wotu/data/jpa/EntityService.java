package com.garneno.wotu.data.jpa;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import lombok.SneakyThrows;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Stand-in for the maker's framework entity service, which no registry serves.
 * Loads and saves entities named by their class name through the JPA EntityManager.
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class EntityService<ID> {
    @PersistenceContext
    private EntityManager entityManager;

    @SneakyThrows
    public Object getEntityById(ID pk, String entityType, boolean refresh) {
        Object entity = entityManager.find(Class.forName(entityType), pk);
        if (entity != null && refresh) {
            entityManager.refresh(entity);
        }
        return entity;
    }

    public Object save(Object entity, String entityType) {
        Object saved = entityManager.merge(entity);
        entityManager.flush();
        return saved;
    }
}
