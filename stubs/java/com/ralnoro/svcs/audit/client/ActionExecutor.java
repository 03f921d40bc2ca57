/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.audit.client;

public class ActionExecutor {
    private String executorName;
    private String executorType;

    public void setExecutorName(String executorName) { this.executorName = executorName; }
    public void setExecutorType(String executorType) { this.executorType = executorType; }
}
