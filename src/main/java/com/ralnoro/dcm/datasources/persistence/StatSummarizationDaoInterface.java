/*
 * Declares the stat summarization lookups the DAO layer offers; StatSummarizationDao implements
 * it.
 */
package com.ralnoro.dcm.datasources.persistence;

import com.ralnoro.dcm.datasources.dto.StatSummarizationDTO;
import com.ralnoro.dcm.datasources.dto.StatisticTypeDTO;
import com.ralnoro.dcm.datasources.dto.SummaryCountDTO;
import com.ralnoro.dcm.datasources.dto.SummaryStatsDTO;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

public interface StatSummarizationDaoInterface {

    /**
     * StatSummarizationDao hands this namespace to its superclass; as an interface field it is
     * implicitly public and final as well as static.
     */
    static final String NAMESPACE_STATSUMMARIZATION = "DCMSTATSUMMARIZATION"; 
    	
    List<StatSummarizationDTO> getDateSummarizationListByDatasourceId(String datasourceId);
    StatSummarizationDTO getDateSummarizationForRunId(long runId);    
    /**
     * Checked exceptions are declared here, though StatSummarizationDao's implementation declares
     * none for this method.
     */
    List<StatisticTypeDTO> getAllStatisticTypes() throws RemoteException, ServiceException;
	SummaryStatsDTO getStatisticsForRun(long runId) throws RemoteException, ServiceException;
	List<SummaryCountDTO> getSummaryCountsForAllDataSources() throws RemoteException, ServiceException;

}
