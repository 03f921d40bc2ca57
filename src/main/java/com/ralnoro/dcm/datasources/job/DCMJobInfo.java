package com.ralnoro.dcm.datasources.job;

import java.util.ArrayList;
import java.util.List;

/**
 * A job to deploy: its name, the SAS programs of its tasks and the server context they run on.
 */
public class DCMJobInfo {
	private String jobId;
	private String jobName;
	/**
	 * The server context the tasks run on, such as TestApp.
	 */
	private String workspaceServer;
	/**
	 * Holds one SAS program per task. There is no setter, so add programs to the list that
	 * getSasCodes returns.
	 */
	private List<String> sasCodes = new ArrayList<String>();

	public String getJobId() { return jobId; }
	public void setJobId(String jobId) { this.jobId = jobId; }
	public String getJobName() { return jobName; }
	public void setJobName(String jobName) { this.jobName = jobName; }
	public String getWorkspaceServer() { return workspaceServer; }
	public void setWorkspaceServer(String workspaceServer) { this.workspaceServer = workspaceServer; }
	public List<String> getSasCodes() { return sasCodes; }
}
