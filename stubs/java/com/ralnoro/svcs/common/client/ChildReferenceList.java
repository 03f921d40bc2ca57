/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.common.client;

import java.util.List;

/** References to the objects an object owns. */
public class ChildReferenceList<T> extends ReferenceList<T> {

    public ChildReferenceList(List<T> targets) {
        super(targets);
    }
}
