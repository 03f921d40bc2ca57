package com.ralnoro.dcm.services.common.plugins;

/**
 * A product plug-in: says which product it belongs to and which application it is.
 */
public interface DcmPlugin {
	/**
	 * The product details: id, license check type, localized name and product numbers.
	 */
	PluginInformationVO getProductInformation();

	String getApplicationName();
}
