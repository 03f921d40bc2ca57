package com.ralnoro.dcm.datasources.dto;

import java.io.Serializable;

/**
 * A kind of quantitative statistic, such as MEAN or MAX.
 */
public class StatisticTypeDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The key that QuantitativeStatDTO.statisticTypeCode refers to.
	 */
	public String statisticTypeCode = null;
	public String statisticTypeDesc = null;
}
