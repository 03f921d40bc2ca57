package com.ralnoro.dcm.datasources.client;

import com.ralnoro.dcm.datasources.dto.DataSourceDTO;
import com.ralnoro.dcm.datasources.dto.StatSummarizationDTO;
import com.ralnoro.dcm.datasources.dto.SummaryStatsDTO;
import com.ralnoro.dcm.datasources.job.DCMJobStatusDTO;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.List;

/**
 * This is a POJO interface that provides methods for DCM data summarization.
 *
 */
public interface DataSummarizationServiceInterface {
	
    /**
     * @return the current user context
     * @throws RemoteException
     */
    UserContextInterface getCurrentUserContext() throws RemoteException;
    
	/**
	 * This method creates a statistics summarization run on demand for a data source.
	 * @param dataSourceDTO
	 * @param dateDesc
	 * @param collectionPeriod
	 * @param dateStart
	 * @param dateEnd
	 * @return
	 */
	public DCMJobStatusDTO createDataSummarization(DataSourceDTO dataSourceDTO, String dateDesc, String collectionPeriod, String dateStart, String dateEnd);

	/**
	 * This method returns a list of the statistics summarization runs that exist for a data source.
	 * @param dataSourceId
	 * @return
	 */
	public List<StatSummarizationDTO> getDataSummarizationList(String dataSourceId);
	
	/**
	 * This method returns a statistics summarization run if one exists.
	 * @param dataSourceId
	 * @return
	 */
	public StatSummarizationDTO getLastRunSummarization(String dataSourceId);
	
	/**
	 * This method returns the statistics of the last summarization run of a data source.
	 * @param dataSourceId
	 * @return
	 */
	public SummaryStatsDTO getLastRunSummarizationStat(String dataSourceId)  throws RemoteException, ServiceException;
	
	/**
	 * This method returns the statistics of a summarization run.
	 * @param statRunId
	 * @return
	 */
	public SummaryStatsDTO getStatisticsForRun(long statRunId)  throws RemoteException, ServiceException;
	
	/**
	 * This method deletes a statistics summarization run.
	 * @param statRunId
	 * @param serverContextName
	 * @return The job status information.
	 */
	public DCMJobStatusDTO deleteDataSummarization(long statRunId, String serverContextName) ;
}
