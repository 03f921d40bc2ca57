/*
 * Holds one statistics summarization run for a data source as public fields, with no behavior of
 * its own, and serves as the summary part of SummaryStatsDTO.
 */
package com.ralnoro.dcm.datasources.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * This is a POJO DTO class that represents a statistics summarization run.
 * 
 */
public class StatSummarizationDTO implements Serializable {
	/**
	 * The annotation suppresses the warning about the private serialization id never being read.
	 */
	@SuppressWarnings("unused")
	private static final long serialVersionUID = 1L;
	/**
	 * Every field defaults to null, so a missing value is null rather than zero.
	 */
	public Double tableId = null;
	public Date validDatetimeFrom = null;
	public Date validDatetimeTo = null;
	public String primaryTableId = null;
	// processed datasource id
	public String dataSourceId = null;
	public String tableName = null;
	public String tabbleDesc = null;
	public String folderName = null;
	public String physicalTableName = null;
	public String enginName = null;
	public String libName = null;
	public String pathName = null;
	/**
	 * The run id is a Double, while getStatisticsForRun takes a long, so callers must convert it;
	 * for example, 42.0 becomes 42.
	 */
	public Double statRunId = null;
	public Date contextStartDatetime = null;
	public Date contextEndDatetime = null;
	public String statRunDesc = null;
	public String statRunUserName = null;
	public Date processedDatetime = null;
	public Double processedCNT = null;
	public String collectionPeriodType = null;
}
