/* Stand-in for a platform service (not part of this project): plain, in memory. */
package com.ralnoro.svcs.content.relationship.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Resources, by type and id, and the typed links from each. */
public class RelationshipService {
    private final Map<String, Resource> resources = new LinkedHashMap<String, Resource>();
    private final Map<Resource, List<Relationship>> links = new LinkedHashMap<Resource, List<Relationship>>();

    private static String key(long type, String id) {
        return type + ":" + id;
    }

    public synchronized Resource getResource(long type, String id) {
        return resources.get(key(type, id));
    }

    public synchronized Resource createResource(String label, long type, String id) {
        Resource resource = new Resource(label, type, id);
        resources.put(key(type, id), resource);
        return resource;
    }

    public synchronized void updateResource(Resource resource) {
        resources.put(key(resource.getObjectType(), resource.getId()), resource);
    }

    public synchronized void deleteResource(Resource resource) {
        removeAllRelationships(resource);
        resources.remove(key(resource.getObjectType(), resource.getId()));
    }

    /** The links from the resource, or null when it has none. */
    public synchronized RelationshipModel getRelationships(Resource resource) {
        List<Relationship> from = links.get(resource);
        if (from == null || from.isEmpty()) {
            return null;
        }
        RelationshipModel model = new RelationshipModel(resource);
        for (Relationship relationship : from) {
            model.addRelationship(relationship);
        }
        return model;
    }

    /**
     * The links of the given types between the resource and resources of the given object types:
     * with FROM, the resources that link to it; with TO, those it links to.
     */
    public synchronized RelationshipModel getRelationships(Resource resource, List<String> types,
            RelationshipDirection direction, List<Long> objectTypes) {
        RelationshipModel model = new RelationshipModel(resource);
        for (Map.Entry<Resource, List<Relationship>> entry : links.entrySet()) {
            for (Relationship relationship : entry.getValue()) {
                Resource other = direction == RelationshipDirection.FROM ? entry.getKey() : relationship.getResource();
                boolean linked = direction == RelationshipDirection.FROM ? relationship.getResource() == resource
                        : entry.getKey() == resource;
                if (linked && types.contains(relationship.getType()) && objectTypes.contains(other.getObjectType())) {
                    model.addRelationship(new Relationship(other, relationship.getType()));
                }
            }
        }
        return model;
    }

    public synchronized void addRelationships(RelationshipModel model) {
        List<Relationship> from = links.get(model.getResource());
        if (from == null) {
            from = new ArrayList<Relationship>();
            links.put(model.getResource(), from);
        }
        for (Relationship relationship : model.getRelationships()) {
            if (!contains(from, relationship)) {
                from.add(relationship);
            }
        }
    }

    private static boolean contains(List<Relationship> list, Relationship relationship) {
        for (Relationship existing : list) {
            if (existing.getResource() == relationship.getResource() && existing.getType().equals(relationship.getType())) {
                return true;
            }
        }
        return false;
    }

    public synchronized void replaceRelationships(RelationshipModel model) {
        links.remove(model.getResource());
        addRelationships(model);
    }

    /** Removes the links from the resource and to it. */
    public synchronized void removeAllRelationships(Resource resource) {
        links.remove(resource);
        for (List<Relationship> from : links.values()) {
            for (int i = from.size() - 1; i >= 0; i--) {
                if (from.get(i).getResource() == resource) {
                    from.remove(i);
                }
            }
        }
    }

    public synchronized List<Resource> getResourcesByType(long[] objectTypes) {
        List<Resource> found = new ArrayList<Resource>();
        for (Resource resource : resources.values()) {
            for (long type : objectTypes) {
                if (resource.getObjectType() == type) {
                    found.add(resource);
                }
            }
        }
        return found;
    }
}
