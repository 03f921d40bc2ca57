/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.content.relationship.client;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** A resource of the relationship service: an object of a type, by id. */
public class Resource {
    private final String id;
    private final long objectType;
    private String label;
    private Date analysisDate;
    private final Map<String, String> attributes = new HashMap<String, String>();

    public Resource(String label, long objectType, String id) {
        this.label = label;
        this.objectType = objectType;
        this.id = id;
    }

    public String getId() { return id; }
    public long getObjectType() { return objectType; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public void setAnalysisDate(Date analysisDate) { this.analysisDate = analysisDate; }
    public String getAttribute(String name) { return attributes.get(name); }
    public void setAttribute(String name, String value) { attributes.put(name, value); }
}
