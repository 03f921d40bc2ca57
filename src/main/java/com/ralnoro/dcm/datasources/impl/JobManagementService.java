/*
 * Wraps the job execution, retrieval and scheduling services in calls that build, submit and
 * inspect SAS code jobs and list servers. deployDCMJobImmediateWait turns a DCMJobInfo into one
 * SAS task per code string and submits it with submitJobAndWait. It then writes the returned id
 * back into that DCMJobInfo and passes the object to getDCMJobStatus. getDCMJobStatus folds task
 * exceptions, the first task's SAS error count and, on failure, that task's full log into a
 * DCMJobStatusDTO. Checked failures from the underlying services are logged and rethrown as
 * DataSourceException.
 */
package com.ralnoro.dcm.datasources.impl;

import com.ralnoro.dcm.datasources.client.JobManagementServiceInterface;
import com.ralnoro.dcm.datasources.exception.DataSourceException;
import com.ralnoro.dcm.datasources.job.DCMJobInfo;
import com.ralnoro.dcm.datasources.job.DCMJobStatusDTO;
import com.ralnoro.scheduler.model.BatchServerInfo;
import com.ralnoro.scheduler.model.SchedulerServerInfo;
import com.ralnoro.svcs.jobexecution.client.JobDefinitionServiceInterface;
import com.ralnoro.svcs.jobexecution.client.JobExecutionException;
import com.ralnoro.svcs.jobexecution.client.JobExecutionServiceInterface;
import com.ralnoro.svcs.jobexecution.client.JobExecutionType;
import com.ralnoro.svcs.jobexecution.client.JobInterface;
import com.ralnoro.svcs.jobexecution.client.JobResults;
import com.ralnoro.svcs.jobexecution.client.JobRetrievalServiceInterface;
import com.ralnoro.svcs.jobexecution.client.JobStatus;
import com.ralnoro.svcs.jobexecution.client.TaskResults;
import com.ralnoro.svcs.jobexecution.client.TaskStatus;
import com.ralnoro.svcs.jobexecution.client.TaskType;
import com.ralnoro.svcs.jobexecution.client.impl.SASTask;
import com.ralnoro.svcs.saslog.client.types.LogLineItemList;
import com.ralnoro.svcs.saslog.client.types.SASLogSummary;
import com.ralnoro.svcs.scheduling.client.SchedulingExceptionHolder;
import com.ralnoro.svcs.scheduling.client.SchedulingServiceInterface;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * Provide a simple interface for job management activities
 */
public class JobManagementService implements JobManagementServiceInterface {
	private static final String className = JobManagementService.class.getName();
	private static Logger logger =  Logger.getLogger(className);
	/**
	 * This value serves as the line separator given with each SAS code string and as the joiner
	 * for retrieved log lines.
	 */
	private static final String lineSeparator = "\n";
	
	private JobExecutionServiceInterface jobExecutionService;
	private JobDefinitionServiceInterface   jobDefinitionService;
	private JobRetrievalServiceInterface jobRetrievalService;
	private SchedulingServiceInterface schedulingService;

	public SchedulingServiceInterface getSchedulingService() {
		return schedulingService;
	}

	public void setSchedulingService(SchedulingServiceInterface schedulingService) {
		this.schedulingService = schedulingService;
	}

	public JobExecutionServiceInterface getJobExecutionService() {
		return jobExecutionService;
	}

	public void setJobExecutionService(
			JobExecutionServiceInterface jobExecutionService) {
		this.jobExecutionService = jobExecutionService;
	}

	public JobDefinitionServiceInterface getJobDefinitionService() {
		return jobDefinitionService;
	}

	public void setJobDefinitionService(
			JobDefinitionServiceInterface jobDefinitionService) {
		this.jobDefinitionService = jobDefinitionService;
	}

	public JobRetrievalServiceInterface getJobRetrievalService() {
		return jobRetrievalService;
	}

	public void setJobRetrievalService(
			JobRetrievalServiceInterface jobRetrievalService) {
		this.jobRetrievalService = jobRetrievalService;
	}

	@Override
   public List<SchedulerServerInfo> getSchedulingServers(int type) throws DataSourceException{
		List<SchedulerServerInfo> schedulingServers = null;
	   try {
         schedulingServers = this.schedulingService.getSchedulingServers(type);
      } catch (SchedulingExceptionHolder e) {
      	logger.error(e.getSchedulingException().getMessage(),e);
  			throw DataSourceException.convertToDataSourceException(e, e.getSchedulingException().getMessage());
      }         
      return schedulingServers;
   }

	@Override
   public List<BatchServerInfo> getJESBatchServers() throws DataSourceException{
		List<BatchServerInfo> jesBatchServers = null;
	   try {
         jesBatchServers = this.schedulingService.getBatchServers(2, 18);
      } catch (SchedulingExceptionHolder e) {
      	logger.error(e.getSchedulingException().getMessage(),e);
  			throw DataSourceException.convertToDataSourceException(e, e.getSchedulingException().getMessage());
      }         
      return jesBatchServers;
   }
	
	@Override
	public DCMJobStatusDTO deployDCMJobImmediateWait( DCMJobInfo jobInfo ) throws DataSourceException {
		
		try{
			JobInterface job = jobRetrievalService.newJob();
			job.setName(jobInfo.getJobName());
			job.setExecutionType(JobExecutionType.IMMEDIATE);
			List<String> sasCodes = jobInfo.getSasCodes();
			
			for (String sasCode: sasCodes ){
				// The task is cast to SASTask because the SAS code, identity and server-context
				// setters belong to that type.
				SASTask sasTask = (SASTask) jobRetrievalService.newTask(TaskType.SAS_CODE);
				sasTask.setSASCode(sasCode, lineSeparator);
				sasTask.setRunAsClientIdentityOnServer(true);
				String server = jobInfo.getWorkspaceServer();
				// A null or empty server leaves the task's server context unset.
				if(server != null && !server.equals("")) {
					sasTask.setServerContextName(server);
				}
				job.addTask(sasTask);
			}
			
		    String jobId = jobExecutionService.submitJobAndWait(job);
		    logger.debug("JobId : " + jobId);
		    // This must happen before getDCMJobStatus, which reads the job id from the same
		    // DCMJobInfo. The caller's object is changed as well.
		    jobInfo.setJobId(jobId);
			return getDCMJobStatus(jobInfo);
		} catch (Exception e) {
        	logger.error( e.getMessage(), e);
			throw DataSourceException.convertToDataSourceException(e, e.getMessage());
		}
	}
	
	@Override
	public DCMJobStatusDTO getDCMJobStatus( DCMJobInfo jobinfo) throws DataSourceException {
		DCMJobStatusDTO dcmJobStatus = new DCMJobStatusDTO();
		dcmJobStatus.setJobSuccess(true);
		try{
		JobStatus jobStatus = this.jobExecutionService.getJobStatus(jobinfo.getJobId());
		List<TaskStatus>  taskStatusList = jobStatus.getTaskStatus();
		
			if(taskStatusList != null){
			    Iterator<TaskStatus> taskStatusIterator =  taskStatusList.iterator();
			    
			    while (taskStatusIterator.hasNext()) {
			    	TaskStatus taskStatus = taskStatusIterator.next();
			    	// Stops at the first task carrying an exception and uses its message as the
			    	// log text.
			    	if(taskStatus.getException() != null){
			    		dcmJobStatus.setJobSuccess(false);
			    		dcmJobStatus.setSaslog(taskStatus.getException().getMessage());
						logger.debug( "SAS Exception : " +  taskStatus.getException().getMessage());
			    		break;
			    	}
			    }
			} else {
				// A null status list marks failure but leaves saslog null, so a completed job
				// still goes through the log inspection below.
				dcmJobStatus.setJobSuccess(false);
			}
		// The results are fetched only when no task exception message was recorded.
		if(jobStatus.isCompleted() && dcmJobStatus.getSaslog() == null){
			JobResults jobResults = this.jobExecutionService.getJobResults(jobinfo.getJobId());
			
	        List<TaskResults> tasks = jobResults.getTaskResults();
	        Iterator<TaskResults> taskResultsIterator = tasks.iterator();
	        
	        // Only the first task result is examined, even when the job holds several tasks.
	        if(taskResultsIterator.hasNext()){        	
            	TaskResults task = taskResultsIterator.next();     
                
                SASLogSummary logSum = task.getSASLogSummary();
                if (logSum != null){
                	LogLineItemList sasErrorList = logSum.getSASErrors();
                	if(sasErrorList != null && sasErrorList.getItems().size() > 0){
						logger.debug("SAS Errors : " +sasErrorList.getItems().size());
                		dcmJobStatus.setJobSuccess(false);
                	}
                } else {
            		// A missing log summary records a message but leaves the success flag as it
            		// was.
            		dcmJobStatus.setSaslog("No SAS Log was generated for Task " + task.getTaskID());
					logger.debug( "No SAS Log was generated for Task " + task.getTaskID());
                }

				if (!dcmJobStatus.isJobSuccess && logSum != null) {
			   		List<String> logList = this.jobExecutionService.getSASLogLines(jobinfo.getJobId(),task.getTaskName(), 1, logSum.getNumLogLines());
			   		StringBuilder sasLog = new StringBuilder();
			   		for (int i =0; i < logList.size(); i++){
			   			sasLog.append(logList.get(i));
			   			sasLog.append(lineSeparator);
			   		}
					dcmJobStatus.setSaslog(sasLog.toString());
				}
	        }		
		}
		
		dcmJobStatus.setJobId(jobinfo.getJobId());
		dcmJobStatus.setJobName(jobinfo.getJobName());
		String executionJobStatus = jobStatus.getExecutionState().getState();
		// Upper-cases the first character by using it as a replaceFirst pattern. For example,
		// "completed" becomes "Completed".
		executionJobStatus = executionJobStatus.replaceFirst(executionJobStatus.substring(0, 1), executionJobStatus.substring(0,1).toUpperCase());
		dcmJobStatus.setJobStatus(executionJobStatus);
		
		Date startedTime = jobStatus.getStartedTime();
		Date completeTime = jobStatus.getCompletedTime();
		dcmJobStatus.setStartDate(startedTime);
		dcmJobStatus.setEndDate(completeTime);
		
		return dcmJobStatus;	
		} catch (JobExecutionException e) {
        	logger.error( e.getMessage(), e);
			throw DataSourceException.convertToDataSourceException(e, e.getMessage());
		}
	
	}

}
