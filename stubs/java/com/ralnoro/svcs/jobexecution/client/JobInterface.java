/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.jobexecution.client;

import com.ralnoro.svcs.jobexecution.client.impl.SASTask;

public interface JobInterface {
    void setName(String name);

    void setExecutionType(JobExecutionType type);

    void addTask(SASTask task);
}
