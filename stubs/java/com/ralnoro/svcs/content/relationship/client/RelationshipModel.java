/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.content.relationship.client;

import java.util.ArrayList;
import java.util.List;

/** A resource and its links. */
public class RelationshipModel {
    private final Resource resource;
    private final List<Relationship> relationships = new ArrayList<Relationship>();

    public RelationshipModel(Resource resource) {
        this.resource = resource;
    }

    public Resource getResource() { return resource; }
    public void addRelationship(Relationship relationship) { relationships.add(relationship); }
    public List<Relationship> getRelationships() { return relationships; }
}
