/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.audit.aop;

import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.audit.client.AuditRecorderInterface;

import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Records an audit after the methods of the subclass's auditPointcut() return; a null record is
 * not logged.
 */
public abstract class AbstractAuditAfterReturningAdvice {
    @Autowired
    private AuditRecorderInterface auditRecorder;

    public abstract void auditPointcut();

    protected abstract Audit createAuditRecord(Object target, Object[] args, Object returnValue);

    @AfterReturning(pointcut = "auditPointcut()", returning = "returnValue")
    public void audit(JoinPoint joinPoint, Object returnValue) {
        Audit audit = createAuditRecord(joinPoint.getTarget(), joinPoint.getArgs(), returnValue);
        if (audit != null) {
            auditRecorder.log(audit);
        }
    }

    protected Audit initAudit() {
        return newAudit();
    }

    /** A record stamped now with the signed-in user. */
    static Audit newAudit() {
        Audit audit = new Audit();
        audit.setTimestamp(new Date());
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        audit.setUserId(authentication == null ? null : authentication.getName());
        return audit;
    }
}
