/*
 * Passes each query straight through to a StatSummarizationDao held in one field, with no caching,
 * checks or changes to the results. The DAO is injected with setStatSummarizationDao, and callers
 * get exactly the lists and DTOs it returns.
 */
package com.ralnoro.dcm.datasources.persistence;

import com.ralnoro.dcm.datasources.dto.StatSummarizationDTO;
import com.ralnoro.dcm.datasources.dto.StatisticTypeDTO;
import com.ralnoro.dcm.datasources.dto.SummaryCountDTO;
import com.ralnoro.dcm.datasources.dto.SummaryStatsDTO;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

public class StatSummarizationPersistenceService implements
		StatSummarizationPersistenceServiceInterface {

	/**
	 * Starts null, so setStatSummarizationDao must run before any query method, or that call
	 * throws NullPointerException.
	 */
	private StatSummarizationDao _dao = null;
	
	public StatSummarizationDao getStatSummarizationDao(){
		return _dao;
	}
	
	public void setStatSummarizationDao(StatSummarizationDao _dao) {
		this._dao = _dao;
	}

	@Override
	public List<StatSummarizationDTO> getDateSummarizationListByDatasourceId(
			String datasourceId) {
		return _dao.getDateSummarizationListByDatasourceId(datasourceId);
	}

	public List<StatisticTypeDTO> getAllStatisticTypes() throws ServiceException, RemoteException{
		return _dao.getAllStatisticTypes();
	}
	
	/**
	 * All three stat queries for the run happen inside this one DAO call.
	 */
	public SummaryStatsDTO getStatisticsForRun(long runId) throws ServiceException, RemoteException{
		return _dao.getStatisticsForRun(runId);
	}
	
	public List<SummaryCountDTO> getSummaryCountsForAllDataSources() throws RemoteException, ServiceException{
		return _dao.getSummaryCountsForAllDataSources();
	}
}
