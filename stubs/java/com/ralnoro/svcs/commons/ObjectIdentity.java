/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.commons;

import java.io.Serializable;

/** The type and id of an object. */
public class ObjectIdentity implements Serializable {
    private static final long serialVersionUID = 1L;
    private final int type;
    private final String id;

    public ObjectIdentity(int type, String id) {
        this.type = type;
        this.id = id;
    }

    public int getType() { return type; }
    public String getId() { return id; }
}
