/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.jobexecution.client.impl;

/** A task that runs SAS code on a server context. */
public class SASTask {
    private final String name;
    private String code;
    private boolean runAsClientIdentityOnServer;
    private String serverContextName;

    public SASTask(String name) {
        this.name = name;
    }

    public void setSASCode(String code, String lineSeparator) {
        this.code = code.replace(lineSeparator, "\n");
    }

    public String getName() { return name; }
    public String getSASCode() { return code; }
    public void setRunAsClientIdentityOnServer(boolean runAs) { this.runAsClientIdentityOnServer = runAs; }
    public String getServerContextName() { return serverContextName; }
    public void setServerContextName(String serverContextName) { this.serverContextName = serverContextName; }
}
