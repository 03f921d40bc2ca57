/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.commons.html.rest.wip.util;

import com.ralnoro.commons.rest.links.Links;

import javax.servlet.http.HttpServletRequest;

/** Adds a module's REST entry points to the root links. */
public interface RestEntryPointsProvider {

    enum Type { LIB, APPLICATION }

    Type getType();

    void populateEntryPoints(Links links, HttpServletRequest request);
}
