/*
 * Builds SAS macro programs that either summarize a data source's table or drop a stored summary,
 * and runs each one as an immediate job through the job management service, returning that job's
 * status. createDataSummarization reads the local user's name and turns the data source fields,
 * the date range and an optional row limit from configuration into %let assignments followed by
 * one %dcm_ds_summarize_and_record call. It wraps that text in a DCMJobInfo and deploys it.
 * deleteDataSummarization does the same with a %dcm_drop_summary call keyed by run id. List and
 * statistics lookups go straight to the persistence service, and the last-run lookups build on the
 * list it returns.
 */
package com.ralnoro.dcm.datasources.impl;

import com.ralnoro.dcm.datasources.client.DataSummarizationServiceInterface;
import com.ralnoro.dcm.datasources.dto.DataSourceDTO;
import com.ralnoro.dcm.datasources.dto.StatSummarizationDTO;
import com.ralnoro.dcm.datasources.dto.SummaryStatsDTO;
import com.ralnoro.dcm.datasources.exception.DataSourceException;
import com.ralnoro.dcm.datasources.job.DCMJobInfo;
import com.ralnoro.dcm.datasources.job.DCMJobStatusDTO;
import com.ralnoro.dcm.datasources.persistence.StatSummarizationPersistenceService;
import com.ralnoro.scheduler.model.BatchServerInfo;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import com.ralnoro.svcs.config.client.ApplicationNotFoundException;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;

/**
 * The public methods use jobService, statSummerizationService, userSessionFactory and
 * configService without checking them for null, so every setter must have been called before any
 * of those methods run.
 */
public class DataSummarizationServiceImpl implements DataSummarizationServiceInterface{
	
	private static final String className = DataSummarizationServiceImpl.class.getName();
	
	private static Logger logger =  Logger.getLogger(className);
	
	
	private JobManagementService jobService;
	private StatSummarizationPersistenceService statSummerizationService;
	
	
	private UserSessionFactory userSessionFactory;
	
	MappingJacksonHttpMessageConverter jsonMessageConverter;
	
	public UserSessionFactory getUserSessionFactory() {
		return userSessionFactory;
	}


	public void setUserSessionFactory(UserSessionFactory userSessionFactory) {
		this.userSessionFactory = userSessionFactory;
	}
	public StatSummarizationPersistenceService getStatSummerizationService() {
		return statSummerizationService;
	}


	public void setStatSummerizationService(
			StatSummarizationPersistenceService statSummerizationService) {
		this.statSummerizationService = statSummerizationService;
	}


	public JobManagementService getJobService() {
		return jobService;
	}


	public void setJobService(JobManagementService jobService) {
		this.jobService = jobService;
	}

	@Override
	public UserContextInterface getCurrentUserContext() throws RemoteException{
		return userSessionFactory.getLocalUser();
	}
	
	@Override
	public DCMJobStatusDTO createDataSummarization( DataSourceDTO ds ,String dateDesc, String collectionPeriod, String dateStart, String dateEnd){
		try{
		    UserContextInterface user = this.getCurrentUserContext();
		    String username = user.getName();
		    //generate sas code for the summarization
		    String sascode = this.generateDataSummarizationSasCode( ds, username, collectionPeriod, dateDesc, dateStart, dateEnd );
		    
		    // The job takes the data source's name and server. A null or empty server leaves the
		    // task's server context unset when the job is deployed.
		    DCMJobInfo sumjobinfo = createJob( ds.getName(), sascode, ds.getServer() );
		    
		    return this.jobService.deployDCMJobImmediateWait( sumjobinfo );
		}catch(Exception e){
			// Failures are printed and not rethrown, so callers must treat a null result as
			// failure.
			e.printStackTrace();
		}
		return null;   
	}
	
	/**
	 * delete summary by job service
	 */
	@Override
	public DCMJobStatusDTO deleteDataSummarization( long runId, String serverContextName){
		try{
		    String sascode = this.generateDeleteDSSasCode( String.valueOf(runId) );
		    
		    // The run id's decimal text serves both as the job name and as the macro argument, and
		    // the server context comes from the caller.
		    DCMJobInfo sumjobinfo = createJob( String.valueOf(runId), sascode, serverContextName );
		    
		    return this.jobService.deployDCMJobImmediateWait( sumjobinfo );
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;   
	}
	@Override
	public List<StatSummarizationDTO> getDataSummarizationList( String dataSourceId ) {
   	return this.statSummerizationService.getDateSummarizationListByDatasourceId( dataSourceId );
	}

	@Override
	public StatSummarizationDTO getLastRunSummarization( String dataSourceId ){
    	StatSummarizationDTO rtnVal=null;
    	List<StatSummarizationDTO> statSumList = getDataSummarizationList(dataSourceId );
    	if ( statSumList.size() > 0 ) {
    		rtnVal=statSumList.get( 0 );
    	}
    	return rtnVal;
    }

	@Override
   public SummaryStatsDTO getLastRunSummarizationStat( String dataSourceId ) throws RemoteException, ServiceException {
	   SummaryStatsDTO rtnVal=null;
	   StatSummarizationDTO sumDTO = this.getLastRunSummarization( dataSourceId );
	   if ( null != sumDTO) {
		    // statRunId is a boxed Long unboxed here, so the summary row must carry a run id.
		    long runId = sumDTO.statRunId.longValue();
		    rtnVal = this.getStatisticsForRun(runId);
  		    // The statistics object returned for the run also carries the summary row it came
  		    // from.
  		    rtnVal.setSummary( sumDTO );
	   }
	   return rtnVal;
   } 
 
    private BatchServerInfo getDefaultWorkspaceServer(){
    	List<BatchServerInfo> servers = null;
    	try {
    		servers = jobService.getJESBatchServers();
		} catch (DataSourceException e) {
        	logger.error( e.getMessage(), e);
		}
    	return servers.get( 0 );
    }
	
	/**
	 * Assembles the program text line by line, using the platform line separator. The %let lines
	 * come first so the macro call can refer to them as &_name.
	 */
	private String generateDataSummarizationSasCode( DataSourceDTO ds, String userName, String periodtype, String dateDesc, String dateStart, String dateEnd){
		String enter = System.getProperty("line.separator");
		StringBuilder sb = new StringBuilder();
		// The data source's own libref statement is emitted first, when present, so the library is
		// assigned before the table is referenced.
		if(ds.getLibRefStatement() != null) {
		    sb.append(ds.getLibRefStatement()+enter);
		}
		String folderPath = ds.getSbipPath().substring("SBIP://METASERVER".length(),ds.getSbipPath().lastIndexOf("(Table)"));
		String maxRowCount = getDataSummarizationMaxRowCount();
		
		sb.append("%let _dataSourceID="+ds.getGUID() +";" + enter);
		sb.append("%let _table="+ds.getLibRef() +"."+ds.getPhysicalName()+";"+ enter);
		sb.append("%let _libref="+ds.getLibRef()+";"+ enter);
		sb.append("%let _tablenm="+ds.getPhysicalName()+";"+ enter);
		// Free-text values go through quoteMacroText inside %nrstr. The GUID, libref, physical
		// name and uid are inserted as they stand.
		sb.append("%let _tableDesc=%nrstr("+quoteMacroText(ds.getDescription())+");"+ enter);
		sb.append("%let _collectionPeriod =%nrstr("+quoteMacroText(periodtype)+");"+ enter);
		sb.append("%let _tableId ="+ds.getUid()+";"+ enter);
		sb.append("%let _statsRunDesc=%nrstr("+quoteMacroText(dateDesc)+");"+ enter);
		sb.append("%let _statsRunUserName=%nrstr("+quoteMacroText(userName)+");"+ enter);
		sb.append("%let _contextStartDttm=%nrstr("+quoteMacroText(dateStart)+");"+ enter);
		sb.append("%let _contextEndDttm=%nrstr("+quoteMacroText(dateEnd)+");"+ enter);
		sb.append("%let _folderPath=%nrstr("+quoteMacroText(folderPath)+");"+ enter);
	
		// Both this %let and the obslimit argument below test the same value, so the macro
		// receives obslimit only when the variable is defined.
		if (null != maxRowCount) {
			sb.append("%let _obslimit="+maxRowCount+";"+ enter);
		}
		
		sb.append("%dcm_ds_summarize_and_record(");
		sb.append("    /* REQ */  dataSourceID= &_dataSourceID              /* data source guid or rule flow execution guid */  "+ enter);
		sb.append("    /* REQ */  ,table= &_table                            /* physical table */  "+ enter);
		sb.append("\t\t\t      ,libref=&_libref                           /* libref */    "+ enter);
		sb.append("\t\t\t      ,tablenm=&_tablenm                         /* metadata name for the table */ "+ enter);
		sb.append("\t\t          ,table_desc=&_tableDesc                    /* description of table */ "+ enter);
		
		sb.append("\t              ,collection_period_code=&_collectionPeriod /* collection period type code */   "+ enter);
		sb.append("\t              ,table_id= &_tableId                       /* metadata table id */       "+ enter);
		sb.append("               ,folderpath= &_folderPath                 /* metadata folder path */"+ enter);
		sb.append("\t\t          ,stats_run_desc=&_statsRunDesc             /* description of this summarization */   "+ enter);
		sb.append("\t              ,stats_run_user_nm=&_statsRunUserName      /* userid running this summarization */    "+ enter);
		sb.append("\t              ,context_start_dttm=&_contextStartDttm     /* start SAS datetime context value */    "+ enter);
		sb.append("\t              ,context_end_dttm=&_contextEndDttm         /* end SAS datetime context value */   "+ enter);
		if (null != maxRowCount) {
			sb.append("               ,obslimit=&_obslimit                       /* limit on summarization input size */   "+ enter);
		}
		sb.append("\t              ); ");
		return sb.toString();
	}
	
	/**
	 * Marks percent signs, parentheses and quotation marks so the text can be
	 * placed literally inside a %nrstr() macro quoting function.
	 */
	private static String quoteMacroText(String value) {
		// String.valueOf turns null into the text "null", so a missing description still yields a
		// valid %nrstr argument.
		String text = String.valueOf(value);
		StringBuilder out = new StringBuilder(text.length() + 8);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Prefixes each of % ( ) ' " with %. For example, "50% (est)" becomes "50%% %(est%)".
			if ("%()'\"".indexOf(c) >= 0) {
				out.append('%');
			}
			out.append(c);
		}
		return out.toString();
	}
	
	/**
	 * create DCMJobInfo for job deployment
	 */
	private DCMJobInfo createJob( String jobName, String sascode, String workspaceServer ){
		DCMJobInfo jobInfo = new DCMJobInfo();
		// The empty id is a placeholder. deployDCMJobImmediateWait replaces it with the id
		// returned on submission.
		jobInfo.setJobId("");
		jobInfo.setJobName( jobName);
		jobInfo.getSasCodes().add( sascode );
		jobInfo.setWorkspaceServer( workspaceServer);		
		return jobInfo;
	}
	
	/**
	 * Generate sas code which will use to delete DS. 
	 */
	private String generateDeleteDSSasCode(String runId){
		String enter = System.getProperty("line.separator");
		StringBuilder sb = new StringBuilder();
		// The run id comes from a long, so it is inserted without quoting.
		sb.append("%let _statsrunID="+ runId+";"+ enter);		
		sb.append("%dcm_drop_summary(statsrunID=&_statsrunID);");
		return sb.toString();
	}

	@Override
	public SummaryStatsDTO getStatisticsForRun(long runId) throws RemoteException, ServiceException {

		return  statSummerizationService.getStatisticsForRun(runId);
	}
	
	private ConfigurationServiceInterface configService;
	/**
	 * @return the configService
	 */
	public ConfigurationServiceInterface getConfigurationService() {
		return configService;
	}


	/**
	 * @param configurationService the configService to set
	 */
	public void setConfigurationService(
			ConfigurationServiceInterface configurationService) {
		this.configService = configurationService;
	}


	/**
	 * Returns the row limit text for the obslimit argument, or null to omit it. Null is returned
	 * when the settings or the property are missing or empty, when the value is negative or not a
	 * whole number, or when the application is not found.
	 */
	private String getDataSummarizationMaxRowCount() {
		try {
			Properties settings = getConfigurationService().getSettings("Decision Manager Common Mid 3.2");
			if (null == settings) {
				return null;
			}
			
			String maxRowCount = settings.getProperty("edm.datasource.summary.maxrowcount");
			if (null == maxRowCount || maxRowCount.length() <= 0) {
				return null;
			}
			
			// "max" in any letter case is normalized to "MAX" and passed through as-is.
			if ( maxRowCount.toUpperCase().equals("MAX")) {
				return maxRowCount.toUpperCase();
			}
			
			// Parsing only validates the value, and the original text is returned. For example,
			// "5000" gives "5000" and "-1" gives null, while "12abc" or a value beyond int range
			// throws NumberFormatException, which is logged before null is returned.
			if (Integer.parseInt(maxRowCount) < 0) {
				return null;
			}
			
			return maxRowCount;		
		} catch (ApplicationNotFoundException anfe){
			logger.warn(anfe.getMessage(),anfe);
		} catch (NumberFormatException nfe) {
			logger.warn(nfe.getMessage(),nfe);
		}
		return null;
	}
}
