/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.audit.aop;

import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.audit.client.AuditRecorderInterface;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterThrowing;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Records an audit after the methods of the subclass's auditPointcut() throw; a null record is
 * not logged.
 */
public abstract class AbstractAuditAfterThrowingAdvice {
    @Autowired
    private AuditRecorderInterface auditRecorder;

    public abstract void auditPointcut();

    protected abstract Audit createAuditRecord(Object target, Object[] args, Exception exception);

    @AfterThrowing(pointcut = "auditPointcut()", throwing = "exception")
    public void audit(JoinPoint joinPoint, Exception exception) {
        Audit audit = createAuditRecord(joinPoint.getTarget(), joinPoint.getArgs(), exception);
        if (audit != null) {
            auditRecorder.log(audit);
        }
    }

    protected Audit initAudit(Exception exception) {
        Audit audit = AbstractAuditAfterReturningAdvice.newAudit();
        audit.setActionSucceeded(false);
        return audit;
    }
}
