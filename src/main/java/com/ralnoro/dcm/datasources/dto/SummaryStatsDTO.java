package com.ralnoro.dcm.datasources.dto;

import java.io.Serializable;

/**
 * This is a wrapper class that wraps multiple summary stats classes and is used for returning
 * stats to the view.
 * 
 */
public class SummaryStatsDTO implements Serializable {
	private static final long serialVersionUID = -5327350259452947760L;
	
	/**
	 * Each array starts as null, not empty, after the default constructor; views must check for
	 * null before iterating.
	 */
	private CategoricalStatDTO[] characterStats;	// character stats
	/**
	 * Bins for numeric columns reuse the categorical type, so numericalBins and characterStats
	 * share one element class.
	 */
	private CategoricalStatDTO[] numericalBins;		// bin information for numerical stats
	private QuantitativeStatDTO[] numericalStats;	// numerical stats
	/**
	 * The run this set of stats belongs to; it may stay null if it is never set.
	 */
	private StatSummarizationDTO summary;			// main summary information
	
	
	/**
	 * Default Constructor
	 */
	public SummaryStatsDTO(){}


	public CategoricalStatDTO[] getCharacterStats() {
		return characterStats;
	}


	public void setCharacterStats(CategoricalStatDTO[] characterStats) {
		this.characterStats = characterStats;
	}


	public CategoricalStatDTO[] getNumericalBins() {
		return numericalBins;
	}


	public void setNumericalBins(CategoricalStatDTO[] numericalBins) {
		this.numericalBins = numericalBins;
	}


	public QuantitativeStatDTO[] getNumericalStats() {
		return numericalStats;
	}


	public void setNumericalStats(QuantitativeStatDTO[] numericalStats) {
		this.numericalStats = numericalStats;
	}


	public StatSummarizationDTO getSummary() {
		return summary;
	}


	public void setSummary(StatSummarizationDTO summary) {
		this.summary = summary;
	}
	
}
