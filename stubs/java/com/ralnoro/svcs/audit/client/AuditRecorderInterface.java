/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.audit.client;

import java.util.Set;

public interface AuditRecorderInterface {
    void log(Audit audit);

    void log(Set<Audit> audits);
}
