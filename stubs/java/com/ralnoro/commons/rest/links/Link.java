/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.commons.rest.links;

import java.io.Serializable;

/** A hypermedia link: method, relation, URI and optional full href. */
public class Link implements Serializable {
    private static final long serialVersionUID = 1L;

    private String method;
    private String rel;
    private String uri;
    private String href;

    public Link() {
    }

    public Link(String method, String rel, String uri) {
        this(method, rel, uri, null);
    }

    public Link(String method, String rel, String uri, String href) {
        this.method = method;
        this.rel = rel;
        this.uri = uri;
        this.href = href;
    }

    public String getMethod() { return method; }
    public void setMethod(String method) { this.method = method; }
    public String getRel() { return rel; }
    public void setRel(String rel) { this.rel = rel; }
    public String getUri() { return uri; }
    public void setUri(String uri) { this.uri = uri; }
    public String getHref() { return href; }
    public void setHref(String href) { this.href = href; }
}
