/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.commons.html.wip.util;

import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Registry of REST service links: for each registry name, link relations and their paths, set from
 * the stand-in Spring file through an instance of this class.
 */
public class CommonsRestUtil {
    private static volatile Map<String, Properties> registries = new HashMap<String, Properties>();

    public void setRegistries(Map<String, Properties> registries) {
        CommonsRestUtil.registries = registries;
    }

    /** The links of a registry with their paths under baseUrl, or null for an unknown registry. */
    public static Links getRestServiceLinks(String registry, String baseUrl) {
        Properties paths = registries.get(registry);
        if (paths == null) {
            return null;
        }
        Links links = new Links();
        for (String rel : paths.stringPropertyNames()) {
            String uri = baseUrl + paths.getProperty(rel);
            links.add(new Link("GET", rel, uri, uri));
        }
        return links;
    }
}
