/*
 * Adds this application's REST entry-point links to a shared links list, and reports itself as an
 * APPLICATION provider.
 */
package com.ralnoro.dcm.datasources.rest;

import com.ralnoro.commons.html.rest.wip.util.RestEntryPointsProvider;
import com.ralnoro.commons.html.util.CommonsUtil;
import com.ralnoro.commons.html.wip.util.CommonsRestUtil;
import com.ralnoro.commons.rest.links.Links;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Component;

/**
 * Rest entry points
 *
 *
 */
@Component("DCMRestEndpointsProvider")
public class RestEntryPointsProviderImpl implements RestEntryPointsProvider {

    /**
     * Registry name whose REST service links are added.
     */
    static final String	DCM_REGISTRY	= "DcmWebRegistry";

	/**
	 * Default constructor
	 *
	 */
	public RestEntryPointsProviderImpl() {
		super();
	}

	@Override
	public Type getType() {
		return Type.APPLICATION;
	}

	@Override
	public void populateEntryPoints(Links links, HttpServletRequest request) {
        // Outside dev mode and with a product URL set, the links are based on that URL; otherwise
        // they are based on the request's context path.
        Links localLinks = null;

        // use the product URL unless in dev mode or it is not set
        if (!CommonsUtil.isDevModeON() && (CommonsUtil.getProductUrl() != null)) {
            localLinks = CommonsRestUtil.getRestServiceLinks(DCM_REGISTRY, CommonsUtil.getProductUrl());
        } else {
            localLinks = CommonsRestUtil.getRestServiceLinks(DCM_REGISTRY, request.getContextPath());
        }

		// A null result adds nothing, so the caller's links are left unchanged.
		if (localLinks != null) {
			links.getLinks().addAll(localLinks.getLinks());
		}
	}

}
