/*
 * Carries one summary count for a table, keyed by the numeric table id and the data source id,
 * through private fields with getters and setters.
 */
package com.ralnoro.dcm.datasources.dto;

import java.io.Serializable;

/**
 * Summary Count 
 */
public class SummaryCountDTO implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * The numeric fields start at 0 and the id starts at null until a setter is called.
	 */
	private long tableId = 0;
	private String datasourceId = null;
	private long summaryCount = 0;
	public long getTableId() {
		return tableId;
	}
	public void setTableId(long tableId) {
		this.tableId = tableId;
	}
	public String getDatasourceId() {
		return datasourceId;
	}
	public void setDatasourceId(String datasourceId) {
		this.datasourceId = datasourceId;
	}
	public long getSummaryCount() {
		return summaryCount;
	}
	public void setSummaryCount(long summaryCount) {
		this.summaryCount = summaryCount;
	}
	
}
