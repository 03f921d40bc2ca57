/*
 * Supplies an after-throwing audit base class with a pointcut on
 * SASDecisionDataSourcesImpl.createLibrary and with the Audit record built from that call's
 * arguments and thrown exception.
 */
package com.ralnoro.dcm.datasources.audit;

import com.ralnoro.svcs.audit.aop.AbstractAuditAfterThrowingAdvice;
import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.audit.client.AuditableAction;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class FailedCreateLibAuditAdvice extends AbstractAuditAfterThrowingAdvice {

    /**
     * The pattern takes any return type and any arguments, so it matches every createLibrary
     * overload in that class, while createAuditRecord still expects a String at index 2.
     */
    @Pointcut("execution(* com.ralnoro.dcm.datasources.impl.SASDecisionDataSourcesImpl.createLibrary(..))")
    public void auditPointcut() {

    }

    @Override
    protected Audit createAuditRecord(Object target, Object[] args, Exception exception) {

        // args[2] is libName in SASDecisionDataSources.createLibrary; the cast depends on that
        // parameter order, so reordering the signature breaks this record.
        String libName = (String) args[2];
        Audit audit = initAudit(exception);
        audit.setActionType(AuditableAction.CREATE.toString());
        audit.setObjectType("Library");
        // No object id is set, so the libName argument is the only thing that identifies the
        // library in this record.
        audit.setAuditInfo("A library [" + libName + "] is created unsucessfully.");
        return audit;
    }

}
