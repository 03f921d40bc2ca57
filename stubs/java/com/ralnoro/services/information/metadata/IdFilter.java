/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.FilterInterface;

/** Finds the object with an id. */
public class IdFilter implements FilterInterface {
    private final String id;
    private String type;

    public IdFilter(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setExplicitSearchString(String language, String search) {
        throw new UnsupportedOperationException("An id filter takes no search string");
    }

    public boolean matches(MetadataInterface object) {
        return object.getIdentifier().equals(id) && (type == null || type.equals(object.getType()));
    }
}
