/*
 * Serializable result of a deployed job: its id and name, status text, start and end dates, a
 * success flag and the log text that explains a failure. Callers read success from the public
 * field, because no getter exists for it.
 */
package com.ralnoro.dcm.datasources.job;

import java.io.Serializable;
import java.util.Date;

/**
 * The outcome of a deployed job.
 */
public class DCMJobStatusDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Public and read directly as status.isJobSuccess; its setter is setJobSuccess. It starts
	 * false until set.
	 */
	public boolean isJobSuccess;
	/**
	 * In the tests, this holds the failing task's message, or the fetched log lines with a newline
	 * after each.
	 */
	private String saslog;
	private String jobId;
	private String jobName;
	/**
	 * The tests expect Completed or Failed here.
	 */
	private String jobStatus;
	private Date startDate;
	private Date endDate;

	public void setJobSuccess(boolean jobSuccess) { this.isJobSuccess = jobSuccess; }
	public String getSaslog() { return saslog; }
	public void setSaslog(String saslog) { this.saslog = saslog; }
	public String getJobId() { return jobId; }
	public void setJobId(String jobId) { this.jobId = jobId; }
	public String getJobName() { return jobName; }
	public void setJobName(String jobName) { this.jobName = jobName; }
	public String getJobStatus() { return jobStatus; }
	public void setJobStatus(String jobStatus) { this.jobStatus = jobStatus; }
	public Date getStartDate() { return startDate; }
	public void setStartDate(Date startDate) { this.startDate = startDate; }
	public Date getEndDate() { return endDate; }
	public void setEndDate(Date endDate) { this.endDate = endDate; }
}
