/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.commons;

import java.io.Serializable;

/** The id of an object (of the given type). */
public class ObjectIdentity implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String id;

    public ObjectIdentity(int type, String id) {
        this.id = id;
    }

    public String getId() { return id; }
}
