/*
 * Supplies an after-returning audit base class with a pointcut on
 * SASDecisionDataSourcesImpl.createLibrary and builds a successful-create Audit record from the
 * arguments and the returned library id.
 */
package com.ralnoro.dcm.datasources.audit;

import com.ralnoro.svcs.audit.aop.AbstractAuditAfterReturningAdvice;
import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.audit.client.AuditableAction;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class SuccessfulCreateLibAuditAdvice extends AbstractAuditAfterReturningAdvice {
    
    @Pointcut("execution(* com.ralnoro.dcm.datasources.impl.SASDecisionDataSourcesImpl.createLibrary(..))")
    public void auditPointcut() {
        
    }
    
    @Override
    protected Audit createAuditRecord(Object target, Object[] args, Object returnValue) {
        
        // createLibrary is declared to return String, so this branch is taken when it returns
        // null; in that case no record is built.
        if (!(returnValue instanceof String)) {
            return null;        
        }
        
        String id = (String) returnValue;
        // args[2] is libName; the message uses the name while the object id is the returned
        // id.
        String libName = (String) args[2];
        Audit audit = initAudit();
        audit.setActionType(AuditableAction.CREATE.toString());
        audit.setObjectType("Library");
        // Success is set explicitly here; the failure advice never sets this flag.
        audit.setActionSucceeded(true);
        // The returned id, for example "A5X.B1", becomes the object id, while the message shows
        // the name passed in.
        audit.setObjectId(id);
        audit.setAuditInfo("A library [" + libName + "] is created sucessfully.");
        return audit;
    }
}
