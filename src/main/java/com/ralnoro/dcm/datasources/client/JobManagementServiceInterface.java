package com.ralnoro.dcm.datasources.client;

import com.ralnoro.dcm.datasources.exception.DataSourceException;
import com.ralnoro.dcm.datasources.job.DCMJobInfo;
import com.ralnoro.dcm.datasources.job.DCMJobStatusDTO;
import com.ralnoro.scheduler.model.BatchServerInfo;
import com.ralnoro.scheduler.model.SchedulerServerInfo;

import java.util.List;

/**
 * JobManagementServiceInterface is to provide job management services for DCM 
 */
public interface JobManagementServiceInterface {

    /**
     * @param type
     * @return the scheduling servers
     * @throws DataSourceException
     */
    List<SchedulerServerInfo> getSchedulingServers(int type) throws DataSourceException;
    
	/**
	 * @return the JES batch servers
	 */
    List<BatchServerInfo> getJESBatchServers() throws DataSourceException;

	/**
	 * @param jobInfo
	 * @return the job status
	 */
	DCMJobStatusDTO deployDCMJobImmediateWait(DCMJobInfo jobInfo) throws DataSourceException;

	/**
	 * @param jobInfo
	 * @return the job status
	 */
	DCMJobStatusDTO getDCMJobStatus(DCMJobInfo jobInfo) throws DataSourceException;
}
