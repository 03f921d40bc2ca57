/* Stand-in for a platform service (not part of this project): plain, in memory. */
package com.ralnoro.svcs.audit.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/** Keeps each audit record and writes it to the log. */
public class AuditRecorder implements AuditRecorderInterface {
    private static final Logger LOG = Logger.getLogger(AuditRecorder.class);
    private final List<Audit> records = new ArrayList<Audit>();

    public synchronized void log(Audit audit) {
        records.add(audit);
        LOG.info("Audit: " + audit);
    }

    public synchronized void log(Set<Audit> audits) {
        for (Audit audit : audits) {
            log(audit);
        }
    }

    public synchronized List<Audit> getRecords() {
        return new ArrayList<Audit>(records);
    }
}
