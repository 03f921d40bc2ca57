/*
 * Value object with four public fields and no accessors; each field starts null until assigned.
 */
package com.ralnoro.dcm.services.common.plugins;

import java.io.Serializable;
import java.util.List;

/**
 * Product information of a plug-in.
 */
public class PluginInformationVO implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String licenseCheckType;
	public String localizedName;
	public List<String> productNums;
}
