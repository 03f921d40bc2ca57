/*
 * Supplies an after-returning audit base class with a pointcut on
 * SASDecisionDataSourcesImpl.deleteLibrary and records each completed delete, as a success or a
 * failure depending on the Boolean result.
 */
package com.ralnoro.dcm.datasources.audit;

import com.ralnoro.svcs.audit.aop.AbstractAuditAfterReturningAdvice;
import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.audit.client.AuditableAction;
import com.ralnoro.svcs.commons.ObjectIdentity;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Advice class which does auditing after a method is executed successfully
 */
@Aspect
public class SuccessfulDeleteLibAuditAdvice extends AbstractAuditAfterReturningAdvice {

    @Pointcut("execution(* com.ralnoro.dcm.datasources.impl.SASDecisionDataSourcesImpl.deleteLibrary(..))")
    public void auditPointcut() {
        
    }

    @Override
    protected Audit createAuditRecord(Object target, Object[] args, Object returnValue) {
        
        // deleteLibrary is declared to return Boolean, so a null return yields no record.
        if (!(returnValue instanceof Boolean)) {
            return null;        
        }

        Boolean resultVal = (Boolean) returnValue;
        String libId = ((ObjectIdentity) args[0]).getId();
        Audit audit = initAudit();
        audit.setActionType(AuditableAction.DELETE.toString());
        audit.setObjectType("Library");
        
        // A normal return of false is still recorded, as a failed delete with the same message the
        // after-throwing advice writes.
        if (resultVal) {
            audit.setActionSucceeded(true);
            audit.setAuditInfo("A library [" + libId + "] is deleted sucessfully.");
        } else {
            audit.setActionSucceeded(false);
            audit.setAuditInfo("A library [" + libId + "] is deleted unsucessfully.");
        }
        // The object id is set in both branches and always comes from args[0].
        audit.setObjectId(libId);
        return audit;
    }

}
