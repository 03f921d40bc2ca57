package com.ralnoro.dcm.datasources.rest;

import com.ralnoro.commons.html.rest.wip.util.RestEntryPointsProvider;
import com.ralnoro.commons.rest.links.Links;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping({ "", "/rest" })
public class RootController {

	@Autowired(required = false)
	private List<RestEntryPointsProvider> providers;

	@RequestMapping(method = RequestMethod.GET, produces = { "application/json", "application/xml" })
	@ResponseBody
	public Links getTopLevelEntryPoints(HttpServletRequest request) {
		// the spring container should have pulled in all the ones that
		// implement the interface
		if (providers == null) {
			return null;
		}

		Links links = new Links();

		// first lib then application providers

		for (RestEntryPointsProvider provider : providers) {
			if (provider != null && provider.getType() == RestEntryPointsProvider.Type.LIB) {
				provider.populateEntryPoints(links, request);
			}
		}

		for (RestEntryPointsProvider provider : providers) {
			if (provider != null && provider.getType() == RestEntryPointsProvider.Type.APPLICATION) {
				provider.populateEntryPoints(links, request);
			}
		}

		return links;
	}

	  /**
	*
	* produce as a string the request url with a trailing slash
	*
	* @param request
	* @return whole URL with trailing slash
	*/

	public static String appendTrailingSlashToUrl(HttpServletRequest request) {
		return appendTrailingSlash(request.getRequestURL().toString());
	}

	/**
	*
	* produce as a string the request uri with a trailing slash
	*
	* @param request
	* @return context + URI with trailing slash
	*/

	public static String appendTrailingSlashToUri(HttpServletRequest request) {
		return appendTrailingSlash(request.getRequestURI());
	}

	/**
	*
	* @param uri
	* @return the uri appended with a '/' - will NOT replace multiple continuous ones with a single one - i.e. ///,
	* just one extra. Good enough
	*/

	private static String appendTrailingSlash(String uri) {
		if (uri.endsWith("/")) {
			return uri;
		}
		return uri + "/";
	}

	/**
	*
	* produce as a string the request url with a trailing slash removed
	*
	* @param request
	* @return whole URL with trailing slash removed
	*/

	public static String removeTrailingSlashToUrl(HttpServletRequest request) {
		return removeTrailingSlash(request.getRequestURL().toString());
	}

	/**
	*
	* produce as a string the request uri with a trailing slash removed
	*
	* @param request
	* @return context + URI with trailing slash removed
	*/

	public static String removeTrailingSlashToUri(HttpServletRequest request) {
		return removeTrailingSlash(request.getRequestURI());
	}

	/**
	*
	* @param uri
	* @return the uri with the trailing '/' removed
	*/

	private static String removeTrailingSlash(String uri) {
		// Removes only one trailing slash, so "a//" becomes "a/"; "/" becomes the empty string.
		if (uri.endsWith("/")) {
			return uri.substring(0, uri.length() - 1);
		}
		return uri;
	}

}
