/*
 * Describes the data source plugin to the DCM plugin framework by filling a PluginInformationVO
 * with a fixed id, license check type, product numbers and display name.
 */
package com.ralnoro.dcm.datasources.client;

import com.ralnoro.dcm.services.common.plugins.DcmPlugin;
import com.ralnoro.dcm.services.common.plugins.PluginInformationVO;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class DCMFlexDCMPlugin implements DcmPlugin {

	/**
	 * getApplicationName returns this constant unchanged.
	 */
	public static final String DECISION_MANAGER_COMMON_MID_COMPONENT_NAME = "Decision Manager Common Mid 3.2";
	private static Logger logger = Logger	.getLogger(DCMFlexDCMPlugin.class);

	public DCMFlexDCMPlugin() {

	}

	
	/**
	 * A new value object is built on every call, so callers may change it without affecting one
	 * another.
	 */
	public PluginInformationVO getProductInformation() {
		PluginInformationVO dcmPluginVO = new PluginInformationVO();
		dcmPluginVO.id = "com.ralnoro.dcm.datasources.DataSourcePlugin";
		dcmPluginVO.licenseCheckType = "any";
		// The list holds exactly two product number strings, in the order they are added.
		dcmPluginVO.productNums = new ArrayList<String>();
		dcmPluginVO.productNums.add("814");
		dcmPluginVO.productNums.add("531");
		dcmPluginVO.localizedName = "DCM Change ME";
		return dcmPluginVO;
	}

	
	public String getApplicationName() {
		return DECISION_MANAGER_COMMON_MID_COMPONENT_NAME;
	}

}
