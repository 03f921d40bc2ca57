/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.content.relationship.client;

/** A typed link to a resource. */
public class Relationship {
    private final Resource resource;
    private final String type;

    public Relationship(Resource resource, String type) {
        this.resource = resource;
        this.type = type;
    }

    public Resource getResource() { return resource; }
    public String getType() { return type; }
}
