/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.commons.rest.links;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/** A list of links; in XML a links element of link elements. */
@XmlRootElement(name = "links")
@XmlAccessorType(XmlAccessType.FIELD)
public class Links implements Serializable {
    private static final long serialVersionUID = 1L;

    @XmlElement(name = "link")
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
