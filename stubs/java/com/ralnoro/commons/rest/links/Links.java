/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.commons.rest.links;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A list of links. */
public class Links implements Serializable {
    private static final long serialVersionUID = 1L;

    private final List<Link> links;

    public Links() {
        this(new ArrayList<Link>());
    }

    public Links(List<Link> links) {
        this.links = links;
    }

    public int size() {
        return links.size();
    }

    public void add(Link link) {
        links.add(link);
    }

    public List<Link> getLinks() {
        return links;
    }
}
