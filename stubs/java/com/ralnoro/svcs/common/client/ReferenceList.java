/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.common.client;

import java.util.ArrayList;
import java.util.List;

/** References to other objects; the target list is an ArrayList. */
public class ReferenceList<T> {
    private final ArrayList<T> targets;

    public ReferenceList(List<T> targets) {
        this.targets = new ArrayList<T>(targets);
    }

    public List<T> getTargetList() {
        return targets;
    }
}
