package com.ralnoro.dcm.datasources.dto;

import java.io.Serializable;

/**
 * One statistic (of a StatisticTypeDTO type) of a numeric column in a statistics summarization run.
 */
public class QuantitativeStatDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	public Double statRunId = null;
	public String columnName = null;
	/**
	 * The code of a StatisticTypeDTO, such as MEAN or MAX.
	 */
	public String statisticTypeCode = null;
	public Double statisticValue = null;
}
