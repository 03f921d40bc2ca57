package com.ralnoro.dcm.datasources.dto;

import java.io.Serializable;

/**
 * One category of a column in a statistics summarization run: a character value, or a bin of an
 * INTERVAL column, with its frequency.
 */
public class CategoricalStatDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	public Double statRunId = null;
	public String columnName = null;
	/**
	 * INTERVAL marks a bin of a numeric column. Other types, such as NOMINAL, mark a category of a
	 * character column.
	 */
	public String columnType = null;
	public String categoryValue = null;
	public Double frequencyCount = null;

	public String getColumnType() {
		return columnType;
	}
}
