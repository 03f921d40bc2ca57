/*
 * Declares the stat summarization queries offered above the persistence layer;
 * StatSummarizationPersistenceService meets it by handing each one to StatSummarizationDao.
 */
package com.ralnoro.dcm.datasources.persistence;

import com.ralnoro.dcm.datasources.dto.StatSummarizationDTO;
import com.ralnoro.dcm.datasources.dto.StatisticTypeDTO;
import com.ralnoro.dcm.datasources.dto.SummaryCountDTO;
import com.ralnoro.dcm.datasources.dto.SummaryStatsDTO;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

public interface StatSummarizationPersistenceServiceInterface {

	List<StatSummarizationDTO> getDateSummarizationListByDatasourceId(String datasourceId);
	List<StatisticTypeDTO> getAllStatisticTypes() throws ServiceException, RemoteException;
	/**
	 * The result bundles the categorical, numeric-bin and quantitative stats with the run's
	 * summary.
	 */
	SummaryStatsDTO getStatisticsForRun(long runId) throws ServiceException, RemoteException;
	List<SummaryCountDTO> getSummaryCountsForAllDataSources() throws RemoteException, ServiceException;
}
