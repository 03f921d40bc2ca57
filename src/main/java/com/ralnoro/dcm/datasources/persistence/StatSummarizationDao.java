/*
 * Reads stat summarization records for data sources and runs through the inherited SQL session,
 * naming each mapped statement through getNamespaceQualifiedOperation. The namespace handed to the
 * superclass constructor comes from the interface constant. Most methods return one query's rows
 * unchanged. getStatisticsForRun instead runs three queries for one run and packs their rows into
 * a single SummaryStatsDTO. The class keeps no state of its own between calls.
 */
package com.ralnoro.dcm.datasources.persistence;

import com.ralnoro.dcm.datasources.dto.CategoricalStatDTO;
import com.ralnoro.dcm.datasources.dto.QuantitativeStatDTO;
import com.ralnoro.dcm.datasources.dto.StatSummarizationDTO;
import com.ralnoro.dcm.datasources.dto.StatisticTypeDTO;
import com.ralnoro.dcm.datasources.dto.SummaryCountDTO;
import com.ralnoro.dcm.datasources.dto.SummaryStatsDTO;
import com.ralnoro.services.ServiceException;
import com.ralnoro.svcs.saslog.SASLogException;
import com.ralnoro.svcs.saslog.impl.persistence.jdbc.AbstractSqlMapSASLogDAO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StatSummarizationDao extends AbstractSqlMapSASLogDAO implements StatSummarizationDaoInterface {

    public StatSummarizationDao() {
        // Hands the interface's namespace constant to the superclass; the statement names used
        // below are looked up with it.
        super( NAMESPACE_STATSUMMARIZATION );
    }
    
    public List<StatSummarizationDTO> getDateSummarizationListByDatasourceId(String dsId){
        
    	return getSqlSession().selectList(getNamespaceQualifiedOperation("getDateSummarizationListByDatasourceId"), dsId);
    }
    
    /**
     * Uses selectOne, so more than one matching row makes the session raise an error, while
     * getStatisticsForRun reads the same statement with selectList and keeps only the first row.
     */
    public StatSummarizationDTO getDateSummarizationForRunId(long runId){
        
		return getSqlSession().selectOne(getNamespaceQualifiedOperation("getDateSummarizationForRunId"), runId);
    } 
    
    /**
     * Ignores both arguments and returns without touching the session.
     */
    public void readStarted(String arg0, Date arg1) throws SASLogException {
        //DO NOTHING
    }
    
    public List<StatisticTypeDTO> getAllStatisticTypes(){
    	
    	return getSqlSession().selectList(getNamespaceQualifiedOperation("getAllStatisticTypes"));

    }
    
    public SummaryStatsDTO getStatisticsForRun(long runId){

    	ArrayList<CategoricalStatDTO> charCatList = new ArrayList<CategoricalStatDTO>();
    	ArrayList<CategoricalStatDTO> numCatList = new ArrayList<CategoricalStatDTO>();
    	List<QuantitativeStatDTO> numQuantList = new ArrayList<QuantitativeStatDTO>();    	
    	// Default used when the run has no summarization row, so setSummary is never given null.
    	StatSummarizationDTO summary = new StatSummarizationDTO();
    	
    	//Categorical stats of INTERVAL columns are numeric bins, all others are character stats.
    	List<CategoricalStatDTO> allCatList = getSqlSession().selectList(getNamespaceQualifiedOperation("getCategoricalStatsForRun"), runId);
    	for(CategoricalStatDTO stat : allCatList){
    		// Exact, case-sensitive match: a column type of "interval" lands in the character
    		// list.
    		if(stat.getColumnType().equals("INTERVAL")){
    			numCatList.add(stat);
    		} else {
    			charCatList.add(stat);
    		}
    	}
    	
    	// Replaces the empty list created above with the list the query returns.
    	numQuantList = getSqlSession().selectList(getNamespaceQualifiedOperation("getQuantitativeStatsForRun"), runId);   
    	
        List<StatSummarizationDTO> sumList = getSqlSession().selectList(getNamespaceQualifiedOperation("getDateSummarizationForRunId"), runId);
       
        if(sumList != null && sumList.size() > 0){
        	summary = sumList.get(0);
        }
        
        SummaryStatsDTO dto =  new SummaryStatsDTO();
        // An empty list becomes a zero-length array, so the DTO's arrays are not null.
        dto.setCharacterStats(charCatList.toArray(new CategoricalStatDTO[0]));
        dto.setNumericalBins(numCatList.toArray(new CategoricalStatDTO[0]));
        dto.setNumericalStats(numQuantList.toArray(new QuantitativeStatDTO[0]));
        dto.setSummary(summary);
        
    	return dto;
    }
 
    public List<SummaryCountDTO> getSummaryCountsForAllDataSources() throws RemoteException, ServiceException {

        return getSqlSession().selectList(getNamespaceQualifiedOperation("getAllSummarizationCounts"));
    }

}
