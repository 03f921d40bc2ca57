/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.common.client;

/** A reference to one object. */
public class Reference<T> {
    private final T target;

    public Reference(T target) {
        this.target = target;
    }

    public T getTarget() {
        return target;
    }
}
