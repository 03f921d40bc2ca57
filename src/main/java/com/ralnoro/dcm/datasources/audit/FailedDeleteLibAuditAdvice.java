/*
 * Supplies an after-throwing audit base class with a pointcut on
 * SASDecisionDataSourcesImpl.deleteLibrary and with the failed-delete Audit record built from the
 * call's first argument and exception.
 */
package com.ralnoro.dcm.datasources.audit;

import com.ralnoro.svcs.audit.aop.AbstractAuditAfterThrowingAdvice;
import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.audit.client.AuditableAction;
import com.ralnoro.svcs.commons.ObjectIdentity;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Advice class which does auditing after an exception is thrown 
 */
@Aspect
public class FailedDeleteLibAuditAdvice extends AbstractAuditAfterThrowingAdvice {

    @Pointcut("execution(* com.ralnoro.dcm.datasources.impl.SASDecisionDataSourcesImpl.deleteLibrary(..))")
    public void auditPointcut() {

    }

    @Override
    protected Audit createAuditRecord(Object target, Object[] args, Exception exception) {

        // deleteLibrary takes the library's ObjectIdentity first, and its id identifies the
        // record; a null first argument makes this line throw NullPointerException.
        String libId = ((ObjectIdentity) args[0]).getId();
        Audit audit = initAudit(exception);
        audit.setActionType(AuditableAction.DELETE.toString());
        audit.setObjectType("Library");
        // The id is stored both as the object id and in the message text.
        audit.setObjectId(libId);
        audit.setAuditInfo("A library [" + libId + "] is deleted unsucessfully.");
        return audit;
    }
}
